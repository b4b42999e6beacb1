/*
 * Defines the three filters of the work record filter panel and turns the panel's result map back
 * into a CustomerWorkRecordFilter. The two halves share fixed slot numbers. Slot 0 is the schedule
 * type list, slot 1 the employee scope picker and slot 2 the report time range. buildQuery reads
 * the result map by those same integer keys, so moving a slot on one side requires moving it on
 * the other.
 */
package com.talnodex.customer.detail.workrecord;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.commonfilters.filter.FilterData;
import com.talnodex.commonfilters.filter.ListFilterData;
import com.talnodex.commonfilters.filter.OrganizationFilterData;
import com.talnodex.commonfilters.filter.TimeChooseFilterData;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.mgm.R;
import com.talnodex.employee.util.DepartmentUtil;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkRecordFilterBuilder {

    /**
     * Slot order is type list (0), employee scope (1), time range (2), whatever the local variable
     * names say.
     */
    public List<FilterData> buildFilterItems() {
        List<FilterData> list = new ArrayList<>();
        FilterData timeFilter = buildTypeFilter(0);
        list.add(timeFilter);
        FilterData empFilter = buildEmployeeFilter(1);
        list.add(empFilter);
        FilterData typeFilter = buildTimeFilter(2);
        list.add(typeFilter);
        return list;
    }

    /**
     * Multi-select list whose item codes are the strings 1 to 5. These codes are what extractCodes
     * later copies into the query's schedule types.
     */
    private FilterData buildTypeFilter(int index) {
        ListFilterData data = new ListFilterData();
        data.setMultipleSelected(true);
        data.setIndex(index);
        data.setTitle(StringResources.getString(R.string.richengleixing));
        // 1：拜访；2：会议；3：任务；4：培训；5：客户跟进客户；

        List<ListFilterData.Item> items = new ArrayList<>();
        data.setItems(items);

        ListFilterData.Item type;
        type = new ListFilterData.Item();
        type.name = StringResources.getString(R.string.baifang);
        type.code = "1";
        items.add(type);

        type = new ListFilterData.Item();
        type.name = StringResources.getString(R.string.huiyi);
        type.code = "2";
        items.add(type);

        type = new ListFilterData.Item();
        type.name = StringResources.getString(R.string.renwu);
        type.code = "3";
        items.add(type);

        type = new ListFilterData.Item();
        type.name = StringResources.getString(R.string.peixun);
        type.code = "4";
        items.add(type);

        type = new ListFilterData.Item();
        type.name = StringResources.getString(R.string.genjinjilu);
        type.code = "5";
        items.add(type);
        return data;
    }

    /**
     * Employee scope picker whose selectable scopes come from the current user's F_CUSTOMER
     * function scopes; departments are not shown in it.
     */
    private FilterData buildEmployeeFilter(int index) {
        OrganizationFilterData data = new OrganizationFilterData();
        data.setValue(StringResources.getString(R.string.suoyouyuangong));
        data.setType("customer");
        data.setUpTitle(StringResources.getString(R.string.quanxianfanweinei));
        List<DataScope> dataScopes = new ArrayList<>();
        data.setTitle(StringResources.getString(R.string.huibaorenyuan));
        data.setShowDepts(false);
        // addAll puts the scopes into a new list, so later changes to this list do not touch the
        // one getFunctionScopes returned.
        dataScopes.addAll(AuthorityManager.getInstance().getFunctionScopes("F_CUSTOMER"));
        data.setScopeList(dataScopes);
        data.setIndex(index);
        return data;
    }

    /**
     * Both timestamps start at 0, which fillTimeRange reads as no limit on that end.
     */
    private FilterData buildTimeFilter(int index) {
        TimeChooseFilterData data = new TimeChooseFilterData();
        data.setStartTimeStamp(0);
        data.setEndTimeStamp(0);
        data.setIndex(index);
        data.setTitle(StringResources.getString(R.string.huibaoshijian));
        return data;
    }

    /**
     * Reads the panel result by the same slot indices buildFilterItems assigned. map.get(index)
     * autoboxes the int, so the map's keys must be Integers for a lookup to match.
     */
    public CustomerWorkRecordFilter buildQuery(Map map) {
        CustomerWorkRecordFilter workRecordFilter = new CustomerWorkRecordFilter();
        workRecordFilter.setScheduleTypes(extractCodes(map, 0));
        fillSelectedFilters(workRecordFilter, map, 1);
        fillTimeRange(workRecordFilter, map, 2);
        return workRecordFilter;
    }

    /**
     * Returns null, not an empty list, when the slot holds no items, so the query's schedule types
     * stay null when no type is chosen. Null items are skipped, so selecting the items with codes
     * 1 and 3 gives [1, 3].
     */
    private List<String> extractCodes(Map map, int index) {
        List<String> strings = null;
        ArrayList<ListFilterData.Item> list = (ArrayList<ListFilterData.Item>) map.get(index);
        if (!CollectionUtils.isEmpty(list)) {
            strings = new ArrayList<>();
            for (ListFilterData.Item item : list) {
                if (item != null) {
                    strings.add(item.code);
                }
            }
        }
        return strings;
    }

    /**
     * Expects the employee slot to be a map holding a list of selected code strings under the key
     * select; empty strings in it are dropped.
     */
    private void fillSelectedFilters(CustomerWorkRecordFilter filter, Map map, int deptCodesIndex) {
        HashMap<String, Object> employee = (HashMap<String, Object>) map.get(deptCodesIndex);
        // "select": List<String>
        List<String> selected = (List<String>) employee.get("select");
        List<String> empCodes = new ArrayList<>();
        List<String> deptCodes = new ArrayList<>();
        if (!CollectionUtils.isEmpty(selected)) {
            for (String code : selected) {
                if (!TextUtils.isEmpty(code)) {
                    // Codes for which DepartmentUtil.hasDepartment returns true go to empCodes and
                    // all others to deptCodes.
                    if (DepartmentUtil.hasDepartment(code)) {
                        empCodes.add(code);
                    } else {
                        deptCodes.add(code);
                    }
                }
            }
            // Each list is set on the filter only when it is non-empty, so an empty selection
            // leaves both employee and department codes unset.
            if (!CollectionUtils.isEmpty(empCodes)) {
                filter.setEmpCodes(empCodes);
            }
            if (!CollectionUtils.isEmpty(deptCodes)) {
                filter.setDeptCodes(deptCodes);
            }
        }
    }

    /**
     * Expects the time slot map to hold Long values under startTimestamp and endTimestamp, where 0
     * on either means that end is open.
     */
    private void fillTimeRange(CustomerWorkRecordFilter filter, Map map, int timeIndex) {
        HashMap<String, Object> time = (HashMap<String, Object>) map.get(timeIndex);
        Long startTimeStamp = (Long) time.get("startTimestamp");
        Long endTimeStamp = (Long) time.get("endTimestamp");
        // A time type of 0 and a range are set only when at least one end is set; with both at 0
        // the filter carries no time condition.
        if (startTimeStamp != 0l || endTimeStamp != 0l) {
            filter.setTimeType("0");
            filter.setStartTime(String.valueOf(startTimeStamp));
            // An open end becomes the current time, so a start of 1000 with end 0 sends start 1000
            // and end TimeUtils.now(). An open start is sent as 0.
            endTimeStamp = endTimeStamp == 0 ? TimeUtils.now() : endTimeStamp;
            filter.setEndTime(String.valueOf(endTimeStamp));
        }
    }

}
