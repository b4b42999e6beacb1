/*
 * Keeps search history for each key in shared preferences as a JSON list of strings, newest first.
 */
package com.talnodex.fromcrm.util;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.lib.common.utils.AppContextProvider;
import com.talnodex.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {

    private static SharedPreferences prefs = PreferenceUtil.getPreferences();
    private static Gson gson = AppContextProvider.getGson();

    public static List<String> getHistory(String key) {
        String savedValue = prefs.getString(key, "");
        List<String> result = gson.fromJson(savedValue, new TypeToken<List<String>>() {
        }.getType());
        // A missing or cleared entry makes fromJson return null, which becomes an empty list here.
        if (result == null) result = new ArrayList<>();
        return result;
    }

    public static void addHistory(String key, String item) {
        List<String> savedValue = getHistory(key);
        // Removing an earlier copy first moves a repeated search to the front rather than storing
        // it twice: adding a to [b, a] gives [a, b].
        savedValue.remove(item);
        savedValue.add(0, item);
        prefs.edit().putString(key, gson.toJson(savedValue)).apply();
    }

    public static void clearHistory(String key) {
        // Writing an empty string rather than removing the key still reads back as an empty list
        // through getHistory.
        prefs.edit().putString(key, "").apply();
    }
}
