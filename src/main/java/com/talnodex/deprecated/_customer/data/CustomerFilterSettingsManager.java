/*
 * Overrides filter saving so the filter groups are stored as Gson JSON under the
 * ExtendedFilterSettings preference key.
 */
package com.talnodex.deprecated._customer.data;

import com.talnodex.lib.common.utils.AppContextProvider;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.visit.activity.SubAgendaFiltersActivity;
import com.talnodex.visit.remote.FilterSettingsManager;

import java.util.List;

/**
 * The customer screens' filter groups (entity 2), kept under ExtendedFilterSettings.
 */
public class CustomerFilterSettingsManager extends FilterSettingsManager {

    @Override
    public void saveFilters(List<SubAgendaFiltersActivity.SubAgendaFilterGroup> filters) {
        // apply() writes to disk asynchronously, and the new JSON replaces whatever was stored
        // under that key.
        PreferenceUtil.getPreferences().edit()
                .putString("ExtendedFilterSettings", AppContextProvider.getGson().toJson(filters)).apply();
    }
}
