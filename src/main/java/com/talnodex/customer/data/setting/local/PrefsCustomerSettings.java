/*
 * Persists the customer settings in a SharedPreferences file named "customer_setting_" plus the
 * user id, keeping the level flag as a boolean and the custom options as Gson JSON. getInstance
 * returns one instance per logged-in user and replaces it when the uid changes. The preferences
 * object itself is opened lazily on first use.
 */
package com.talnodex.customer.data.setting.local;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.customer.data.setting.CustomerSettings;
import com.talnodex.customer.data.entity.CustomOption2;
import com.talnodex.data.UserInfo;
import com.talnodex.user.common.PrefsHelper;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PrefsCustomerSettings implements CustomerSettings {
    /**
     * CachedCustomerSettings compares this object by identity, so replacing it here also makes
     * that cache rebuild.
     */
    public static PrefsCustomerSettings instance;


    /**
     * This singleton is rebuilt when the logged-in user differs from the one it was built for.
     */
    public static CustomerSettings getInstance() {

        String currentUid = UserInfo.getUserInfo().getUid();
        if (instance == null || !TextUtils.equals(instance.uid, currentUid)) {
            synchronized (PrefsCustomerSettings.class) {
                if (instance == null || !TextUtils.equals(instance.uid, currentUid)) {
                    instance = new PrefsCustomerSettings();
                }
            }
        }
        return instance;

    }

    private SharedPreferences prefs;

    /**
     * Captured once when the instance is created; getInstance compares it with the current uid.
     */
    private final String uid = UserInfo.getUserInfo().getUid();

    /**
     * Double-checked lazy creation under the instance lock; later calls reuse the same preferences
     * object.
     */
    private SharedPreferences getPrefs() {
        if (prefs == null) {
            synchronized (this) {
                if (prefs == null) {
                    prefs = PrefsHelper.getPrefs(SOSApplication.getAppContext(),
                            "customer_setting_" + uid);
                }
            }
        }
        return prefs;
    }

    private static final String KEY_NEED_CUSTOMER_LEVEL = "is_need_customer_level_on_new_customer";
    private static final String KEY_CUSTOM_OPTIONS = "customer_filter_data_custom_options";

    @Override
    public boolean isNeedCustomerLevel() {
        return PrefsHelper.getBoolean(getPrefs(),
                KEY_NEED_CUSTOMER_LEVEL);
    }

    @Override
    public void setNeedCustomerLevel(boolean need) {
        PrefsHelper.putBoolean(getPrefs(), KEY_NEED_CUSTOMER_LEVEL,
                need);
    }

    @Override
    public void setCustomOptions(List<CustomOption2> options) {
        // Null or empty input is stored as an empty JSON array, so after any write the key holds a
        // list.
        if (CollectionUtils.isEmpty(options)) {
            options = new ArrayList<>();
        }
        String json = new Gson().toJson(options);
        PrefsHelper.putString(getPrefs(), KEY_CUSTOM_OPTIONS, json);
    }

    @Override
    public List<CustomOption2> getCustomOptions() {
        // Never returns null: a missing, empty or unparseable value gives an empty list, and parse
        // errors are printed.
        String json = PrefsHelper.getString(getPrefs(), KEY_CUSTOM_OPTIONS);
        List<CustomOption2> list = null;
        try {
            list = new Gson().fromJson(json, new TypeToken<List<CustomOption2>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
