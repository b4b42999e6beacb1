/*
 * Persists a customer's visit-data search history as one JSON string in SharedPreferences, with a
 * separate preferences file for each pair of customer code and template id. Gson writes the list
 * and reads it back as VisitDataSummary objects.
 */
package com.talnodex.hqyx.custom.visitdata.repository;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.custom.visitdata.entity.VisitDataSummary;
import com.talnodex.user.common.PrefsHelper;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

class SearchHistoryStore {

    static List<VisitDataSummary> loadHistory(String customerCode, String templateId) {
        // The file name embeds both codes, so a null code becomes the text null in the name.
        SharedPreferences sharedPreferences = PrefsHelper.getPreferences(SOSApplication.getAppContext(),
                "custom_visit_data_search_history_" + customerCode + "_templateId_" + templateId);
        List<VisitDataSummary> visitDataSummaries = new ArrayList<>();
        String result = PrefsHelper.getString(sharedPreferences, "search_history");
        // Missing history and unparsable JSON both end in an empty list: the parse error is
        // printed and data stays null.
        if (!TextUtils.isEmpty(result)) {
            List<VisitDataSummary> data = null;
            try {
                data = new Gson().fromJson(result, new TypeToken<List<VisitDataSummary>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data != null) {
                visitDataSummaries.addAll(data);
            }
        }
        return visitDataSummaries;
    }

    static void saveHistory(String customerCode, String templateId, List<VisitDataSummary> data) {
        SharedPreferences sharedPreferences = PrefsHelper.getPreferences(SOSApplication.getAppContext(),
                "custom_visit_data_search_history_" + customerCode + "_templateId_" + templateId);
        String jsonString = "";
        if (!CollectionUtils.isEmpty(data)) {
            // An empty list stores an empty string, which loadHistory reads back as no history.
            jsonString = new Gson().toJson(data);
        }
        PrefsHelper.putString(sharedPreferences, "search_history", jsonString);
    }
}
