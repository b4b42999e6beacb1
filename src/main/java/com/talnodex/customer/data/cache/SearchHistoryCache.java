/*
 * Keeps one user's customer search history as a single JSON list under the key "search_history" in
 * a preferences file named per uid. The singleton is replaced when the logged-in uid changes.
 * Reads always return a new list, and writes replace the whole stored list.
 */
package com.talnodex.customer.data.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.customer.data.entity.CustomerRecord;
import com.talnodex.data.UserInfo;
import com.talnodex.user.common.PrefsHelper;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryCache {

    private static volatile SearchHistoryCache instance;
    /**
     * Declared before prefs so that its initializer, which runs first in textual order, supplies
     * the uid used in the preferences file name.
     */
    private String uid = UserInfo.getUserInfo().getUid();

    public static SearchHistoryCache getInstance() {
        if (instance == null || !instance.isCurrentUser()) {
            synchronized (SearchHistoryCache.class) {
                if (instance == null || !instance.isCurrentUser()) {
                    instance = new SearchHistoryCache();
                }
            }
        }
        return instance;
    }

    private boolean isCurrentUser() {
        return uid.equals(UserInfo.getUserInfo().getUid());
    }

    private final SharedPreferences prefs = PrefsHelper.getPrefs(SOSApplication.getAppContext(), "customer_search_history_" + uid);

    /**
     * Never returns null: missing, empty or unparseable JSON gives an empty list, and parse errors
     * are printed.
     */
    public List<CustomerRecord> getHistory() {
        List<CustomerRecord> list = new ArrayList<>();
        String json = PrefsHelper.getString(prefs, "search_history");
        if (!TextUtils.isEmpty(json)) {
            List<CustomerRecord> records = null;
            try {
                records = new Gson().fromJson(json, new TypeToken<List<CustomerRecord>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (records != null) {
                list.addAll(records);
            }
        }
        return list;
    }

    /**
     * A null or empty list is stored as an empty string, which getHistory reads back as no
     * history.
     */
    public void saveHistory(List<CustomerRecord> records) {
        String json;
        if (!CollectionUtils.isEmpty(records)) {
            json = new Gson().toJson(records);
        } else {
            json = "";
        }
        PrefsHelper.putString(prefs, "search_history", json);
    }

}
