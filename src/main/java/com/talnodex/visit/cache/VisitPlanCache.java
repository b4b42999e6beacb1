/*
 * Stores the customers selected for a visit plan as a JSON list in a per-user SharedPreferences
 * file. getSelectedCustomers reads and parses the list. saveSelectedCustomers writes it, or clears
 * the file when the list is empty, and clearSelectedCustomers wipes the file.
 */
package com.talnodex.visit.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.user.common.PrefsHelper;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.entity.CustomerVisitItem;

import java.util.ArrayList;
import java.util.List;

public class VisitPlanCache {

    private SharedPreferences prefs;

    /**
     * The file is resolved once per instance, so it stays bound to the uid seen on the first call.
     */
    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PrefsHelper.getPrefs(SOSApplication.getAppContext(), Const.BASE_NAME + UserInfo.getUserInfo().getUid());
        }
        return prefs;
    }


    /**
     * Returns a new non-null list; missing JSON, a parse failure and an empty parsed list all give
     * an empty result.
     */
    public List<CustomerVisitItem> getSelectedCustomers() {
        List<CustomerVisitItem> ret = new ArrayList<>();

        String json = PrefsHelper.getString(getPrefs(), Const.SP_KEY_SELECTED_CUSTOMER);
        if (!TextUtils.isEmpty(json)) {
            List<CustomerVisitItem> list = null;
            try {
                list = new Gson().fromJson(json, new TypeToken<List<CustomerVisitItem>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!CollectionUtils.isEmpty(list)) {
                ret.addAll(list);
            }
        }
        return ret;
    }


    public void saveSelectedCustomers(List<CustomerVisitItem> entries) {
        if (!CollectionUtils.isEmpty(entries)) {
            String json = new Gson().toJson(entries);
            PrefsHelper.putString(getPrefs(), Const.SP_KEY_SELECTED_CUSTOMER, json);
        } else {
            clearSelectedCustomers();
        }
    }


    public void clearSelectedCustomers() {
        // Clears the whole per-user file, which in this class holds only the selected-customer
        // key.
        PrefsHelper.clear(getPrefs());
    }


    private interface Const {
        String BASE_NAME = "visit_plan_cache_";
        String SP_KEY_SELECTED_CUSTOMER = "selected_customer";
    }
}
