/*
 * Builds the visit-data filter bar items and turns the filter screen's result map back into a
 * FilterParams. The map is keyed by filter index, so the indices that buildFilterItems gives
 * createPersonFilter (0) and createTimeFilter (1) must match the ones parseFilterParams reads. A
 * time range is kept only when one of its ends is non-zero, and the chosen people are joined into
 * one comma-separated code string.
 */
package com.talnodex.hqyx.custom.visitdata.filter;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.commonfilters.filter.FilterData;
import com.talnodex.commonfilters.filter.ScheduleOrganizationIntentFilterData;
import com.talnodex.commonfilters.filter.TimeChooseFilterData;
import com.talnodex.mgm.R;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.treesift.datapicker.ListAndSearchDataPickerActivity;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitDataFilters {

    public static List<FilterData> buildFilterItems(boolean createPerson) {
        ArrayList<FilterData> filterDataList = new ArrayList<>();
        if (createPerson) {
            // The time filter keeps index 1 even when the person filter is left out, which matches
            // the key parseFilterParams reads for time.
            filterDataList.add(createPersonFilter(0));
        }
        filterDataList.add(createTimeFilter(1));
        return filterDataList;
    }

    public static FilterParams parseFilterParams(Map dataMap) {
        FilterParams params = new FilterParams();
        fillTimeRange(params, dataMap, 1);
        fillDeptIds (params, dataMap, 0);
        return params;
    }

    private static ScheduleOrganizationIntentFilterData createPersonFilter(int index) {
        ScheduleOrganizationIntentFilterData organizationData = new
                ScheduleOrganizationIntentFilterData();
        organizationData.setValue("");
        organizationData.setHasSelf(true);
        organizationData.setTitle(StringResources.getString(R.string.huibaoren));//汇报人
        List<DataScope> mScopeList = new ArrayList<>();
        // Scopes from both functions are merged into one list; an entry present in both appears
        // twice.
        mScopeList.addAll(AuthorityManager.getInstance().getFunctionScopes("F_CONTACT"));
        mScopeList.addAll(AuthorityManager.getInstance().getFunctionScopes("F_SCHEDULE"));
        organizationData.setScopeList(mScopeList);
        organizationData.setIndex(index);
        organizationData.setRequestCode(3301);
        organizationData.setClazz(ListAndSearchDataPickerActivity.class);
        return organizationData;
    }

    private static FilterData createTimeFilter(int index) {
        TimeChooseFilterData timeChooseFilterData = new TimeChooseFilterData();
        timeChooseFilterData.setTitle(StringResources.getString(R.string.huibaoshijian));//汇报时间
        // Zero start and end mean no time is chosen, which fillTimeRange also treats as no range.
        timeChooseFilterData.setStartTimeStamp(0);
        timeChooseFilterData.setEndTimeStamp(0);
        timeChooseFilterData.setIndex(index);
        return timeChooseFilterData;
    }

    /**
     * 确定是使用一个时间段
     */
    private static void fillTimeRange(FilterParams params, Map dataMap, int index) {
        params.startTime = null;
        params.endTime = null;
        if (!CollectionUtils.isEmpty(dataMap)) {
            // The key comes from autoboxing index to an Integer, so the map must be keyed by
            // Integer for the lookup to hit.
            Object mapObj = dataMap.get(index);
            if (mapObj != null && mapObj instanceof HashMap) {
                @SuppressWarnings("unchecked")
                HashMap<String, Long> map = (HashMap<String, Long>) mapObj;
                if (!CollectionUtils.isEmpty(map)) {
                    Long startTimeStamp = map.get("startTimestamp");
                    Long endTimeStamp = map.get("endTimestamp");
                    // Example: a start of 1000 and an end of 0 set startTime to 1000 and endTime
                    // to 0, while both zero leave both fields null.
                    if (startTimeStamp != 0 || endTimeStamp != 0) {
                        params.startTime = startTimeStamp;
                        params.endTime = endTimeStamp;
                    }
                }
            }
        }
    }

    private static void fillDeptIds (FilterParams params, Map dataMap, int index) {
        params.selectedIds = null;
        // Unchecked cast: the entry at index 0 must be a list of MenuItem.
        List<MenuItem> list = (List<MenuItem>) dataMap.get(index);
        if (list != null && list.size() > 0) {
            int filterSize = list.size();
            StringBuilder selectIds = new StringBuilder();
            for (int i = 0; i < filterSize; ++i) {
                MenuItem filterData = list.get(i);
                selectIds.append(filterData.getCode()).append(',');
            }
            // Drops the trailing comma, so codes A and B give "A,B". The list is known to be
            // non-empty here, so there is always one comma to remove.
            selectIds.deleteCharAt(selectIds.length() - 1);
            String selectedIds = selectIds.toString();
            params.selectedIds = selectedIds;
        }
    }
}
