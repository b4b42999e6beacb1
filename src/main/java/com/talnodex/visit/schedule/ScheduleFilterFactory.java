/*
 * Builds the schedule list's filter bar and turns the user's selections back into a VisitFilter.
 * createFilterList puts the type and status lists at indexes 0 and 1. For the execution view it
 * also adds a wrapper holding the person picker at index 2 and the saved custom-range group at
 * index 3. parseFilterParams reads a map keyed by those same indexes. The custom-range options
 * come from FilterSettingsManager.loadFilterArray(1), and resetCheckedItems reloads them while
 * keeping the earlier check marks.
 */
package com.talnodex.visit.schedule;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.commonfilters.filter.FilterData;
import com.talnodex.commonfilters.filter.ListFilterData;
import com.talnodex.commonfilters.filter.ScheduleFilterData;
import com.talnodex.commonfilters.filter.ScheduleOrganizationIntentFilterData;
import com.talnodex.commonfilters.filter.SettingOptionFilter;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.treesift.datapicker.ListAndSearchDataPickerActivity;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.visit.VisitFilter;
import com.talnodex.visit.activity.SubAgendaFiltersEditActivity;
import com.talnodex.visit.remote.FilterSettingsManager;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleFilterFactory {
    /**
     * Each key is an Integer index matching createFilterList, and a null or empty map yields a
     * VisitFilter with nothing set. The keys are handled in order 0 to 3. So codes resolved from a
     * saved range under key 3 are added after key 2 has already set the employee and organization
     * lists.
     */
    public static VisitFilter parseFilterParams(Map params) {
        VisitFilter filter = new VisitFilter();
        if (params == null || params.size() <= 0) {
            return filter;
        }
        if (params.containsKey(0)) {
            List<ListFilterData.Item> typeList = (List<ListFilterData.Item>) params.get(0);
            if (typeList != null && typeList.size() > 0) {
                ArrayList<String> types = new ArrayList<String>();
                for (ListFilterData.Item item : typeList) {
                    if (!TextUtils.isEmpty(item.code)) {
                        types.add(item.code);
                    }
                }
                filter.setTypes(types);
            }
        }
        if (params.containsKey(1)) {

            List<ListFilterData.Item> statusList = (List<ListFilterData.Item>) params.get(1);
            if (statusList != null && statusList.size() > 0) {
                // Status is single-select, so only the first item counts. An empty code or "-1"
                // leaves the status unset.
                String code = statusList.get(0).code;
                if (!TextUtils.isEmpty(code) && !"-1".equals(code)) {
                    filter.setStatus(statusList.get(0).code);
                }
            }
        }
        if (params.containsKey(2)) {
            List<MenuItem> empList = (List<MenuItem>) params.get(2);
            if (empList != null && empList.size() > 0) {
                List<String> empCodes = new ArrayList<>();
                List<String> orgCodes = new ArrayList<>();
                // Departments and people arrive mixed in one list and are split by isDepartment.
                // Example: [dept D1, emp E1, emp E2] gives orgCodes [D1] and empCodes [E1, E2].
                for (int i = 0, len = empList.size(); i < len; i++) {
                    MenuItem item = empList.get(i);
                    if (item.isDepartment()) {// 部门
                        orgCodes.add(item.getCode());
                    } else {
                        empCodes.add(item.getCode());
                    }
                }
                filter.setEmpCodeList(empCodes);
                filter.setOrgCodeList(orgCodes);
            }
        }
        if (params.containsKey(3)) {
            List<ListFilterData.Item> settingList = (List<ListFilterData.Item>) params.get(3);
            if (null != settingList && settingList.size() > 0) {
                String settingCode = settingList.get(0).code;
                if (!TextUtils.isEmpty(settingCode)) {
                    try {
                        // 解析展示 option code
                        JSONArray jArray = FilterSettingsManager.loadFilterArray(1);
                        // Finds the saved setting whose code equals the selected one. Entries
                        // stored as strings instead of objects are parsed, and unparseable ones
                        // are skipped. Each item code is checked first as a department, then as an
                        // employee, and a code that matches neither is dropped. The loop stops at
                        // the first matching setting, and if none matches nothing is added.
                        if (jArray != null) {
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jSetting = jArray.optJSONObject(i);
                                if (null == jSetting) {
                                    try {
                                        jSetting = new JSONObject(jArray.optString(i));
                                    } catch (JSONException e) {
                                        continue;
                                    }
                                }
                                String code = jSetting.optString("code");
                                if (settingCode.equals(code)) {
                                    JSONArray itemJson = jSetting.optJSONArray("items");
                                    for (int j = 0; itemJson != null && j < itemJson.length(); j++) {
                                        String itemCode = itemJson.optString(j);
                                        if (null != DepartmentMenuManager.getDepartmentSource().findDepartment(itemCode)) {
                                            filter.addOrgCode(itemCode);
                                        } else if (null != DepartmentMenuManager.getEmployeeSource().findEmployee(itemCode)) {
                                            filter.addEmpCode(itemCode);
                                        }
                                    }

                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return filter;
    }

    /**
     * Reloads the options from storage and carries the check marks over by code. First every
     * reloaded item is unchecked, including the defaults that loadCustomFilterOptions checks. Each
     * item then takes isChecked from an old item with the same non-empty code. Example: old [A
     * checked, B] and reloaded [A, C default] give A checked and C unchecked. If the old list has
     * the same code twice, the later one wins.
     */
    public static void resetCheckedItems(SettingOptionFilter filter) {
        if (filter == null) return;
        List<ListFilterData.Item> newFilters = loadCustomFilterOptions();
        if (newFilters == null || newFilters.size() <= 0) {
            filter.getItems().clear();
            return;
        }
        for (ListFilterData.Item item : newFilters) {
            item.isChecked = false;
        }
        List<ListFilterData.Item> oldFilters = filter.getItems();
        if (oldFilters != null) {
            for (ListFilterData.Item oldItem : oldFilters) {
                for (ListFilterData.Item item : newFilters) {
                    if (!TextUtils.isEmpty(item.code) && oldItem != null && item.code.equals(oldItem.code)) {
                        item.isChecked = oldItem.isChecked;
                    }
                }
            }
        }
        filter.setItems(newFilters);
    }

    /**
     * Expects the list built by createFilterList(true): index 2 must be a ScheduleFilterData, or
     * the cast throws ClassCastException. The two-entry list from createFilterList(false) returns
     * at the size check.
     */
    public static void resetNestedFilter(List<FilterData> data) {
        if (data == null) return;
        if (data.size() < 3) return;
        FilterData filterData = data.get(2);
        if (filterData == null) return;
        ScheduleFilterData scheduleFilterData = (ScheduleFilterData) filterData;
        SettingOptionFilter filter = scheduleFilterData.getWithSettingListFilterData();
        if (filter == null) return;
        resetCheckedItems(filter);
    }

    public static ArrayList<FilterData> createFilterList(boolean isExec) {
        ArrayList<FilterData> data = new ArrayList<>();
        data.add(createTypeFilter(0));
        data.add(createStatusFilter(1));
        // No index is set on this wrapper here; its two children carry indexes 2 and 3.
        if (isExec) {
            ScheduleFilterData execFilter = new ScheduleFilterData();
            execFilter.setScheduleOrganizationIntentFilterData(createPersonFilter(2));
            SettingOptionFilter settingOptions = createCustomFilterGroup(3);
            execFilter.setWithSettingListFilterData(settingOptions);
            data.add(execFilter);
        }
        return data;
    }

    /**
     * Single-select group. 3303 is the request code used when opening
     * SubAgendaFiltersEditActivity.
     */
    private static SettingOptionFilter createCustomFilterGroup(int index) {
        SettingOptionFilter navigationMyCustomFilterList = new SettingOptionFilter();
        navigationMyCustomFilterList.setIndex(index);
        navigationMyCustomFilterList.setMultipleSelected(false);
        navigationMyCustomFilterList.setTitle(StringResources.getString(R.string.shaixuanfanwei));
        navigationMyCustomFilterList.setSettingClazz(SubAgendaFiltersEditActivity.class);
        navigationMyCustomFilterList.setSettingRequestCode(3303);
        navigationMyCustomFilterList.setItems(loadCustomFilterOptions());
        return navigationMyCustomFilterList;
    }

    /**
     * Each stored element is read as a string and parsed into a JSONObject, and elements that fail
     * to parse are logged and skipped. A setting with isDefault "1" starts checked and flagged as
     * default, and every other setting starts unchecked. The list always ends with an
     * ActivityOption coded "-2" with request code 3302, so it has at least one entry even when no
     * settings are stored.
     */
    public static List<ListFilterData.Item> loadCustomFilterOptions() {
        List<ListFilterData.Item> list = new ArrayList<ListFilterData.Item>();
        ListFilterData.Item item = new ListFilterData.Item();

        JSONArray jArray = FilterSettingsManager.loadFilterArray(1);
        for (int i = 0, len = jArray.length(); i < len; i++) {
            String sSetting = jArray.optString(i);
            JSONObject jSetting = null;
            try {
                jSetting = new JSONObject(sSetting);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (null == jSetting) {
                continue;
            }
            item = new ListFilterData.Item();

            item.code = jSetting.optString("code");
            if ("1".equals(jSetting.optString("isDefault"))) {// 是默认的自定义项
                item.name = jSetting.optString("name");
                item.isDefault = true;
                item.isChecked = true;
            } else {
                item.name = jSetting.optString("name");
                item.isDefault = false;
                item.isChecked = false;

            }

            list.add(item);
        }

        // 添加“增加自定义”功能 选项
        SettingOptionFilter.ActivityOption activityItem = new SettingOptionFilter.ActivityOption();
        activityItem.code = "-2";
        activityItem.name = StringResources.getString(R.string.tianjiazidingyi);
        activityItem.setRequestCode(3302);
        list.add(activityItem);

        return list;
    }

    /**
     * The picker's allowed scope is the F_CONTACT scopes followed by the F_SCHEDULE scopes.
     * Duplicates between the two are kept. 3301 routes the picker's result back.
     */
    private static ScheduleOrganizationIntentFilterData createPersonFilter(int index) {
        ScheduleOrganizationIntentFilterData intentFilter = new ScheduleOrganizationIntentFilterData();
        intentFilter.setValue("");
        intentFilter.setTitle(StringResources.getString(R.string.richengzhixingren));
        List<DataScope> scopeList = new ArrayList<DataScope>();
        scopeList.addAll(AuthorityManager.getInstance().getFunctionScopes("F_CONTACT"));
        scopeList.addAll(AuthorityManager.getInstance().getFunctionScopes("F_SCHEDULE"));
        intentFilter.setScopeList(scopeList);
        intentFilter.setIndex(index);
        intentFilter.setRequestCode(3301);
        intentFilter.setClazz(ListAndSearchDataPickerActivity.class);
        return intentFilter;
    }

    /**
     * The "12" entry is left out when FeatureSwitch.isEnabled() is true, so the list has six items
     * instead of seven. parseFilterParams passes whichever code is picked straight into the
     * filter.
     */
    private static FilterData createStatusFilter(int index) {
        ListFilterData filterData = new ListFilterData();
        filterData.setIndex(index);
        filterData.setMultipleSelected(false);
        filterData.setTitle(StringResources.getString(R.string.richengzhuangtai));
        List<ListFilterData.Item> itemList = new ArrayList<>();
        ListFilterData.Item item1 = new ListFilterData.Item();
        item1.code = "11";
        item1.name = StringResources.getString(R.string.wuhuibao);
        itemList.add(item1);
        if (!FeatureSwitch.isEnabled()) {
            ListFilterData.Item item2 = new ListFilterData.Item();
            item2.code = "12";
            item2.name = StringResources.getString(R.string.youhuibao);
            itemList.add(item2);
        }
        ListFilterData.Item item3 = new ListFilterData.Item();
        item3.code = "6";
        item3.name = StringResources.getString(R.string.baifangzhong);
        itemList.add(item3);

        ListFilterData.Item item4 = new ListFilterData.Item();
        item4.code = "7";
        item4.name = StringResources.getString(R.string.yibaifang);
        itemList.add(item4);

        ListFilterData.Item item5 = new ListFilterData.Item();
        item5.code = "2";
        item5.name = StringResources.getString(R.string.weiwancheng);
        itemList.add(item5);

        ListFilterData.Item item6 = new ListFilterData.Item();
        item6.code = "3";
        item6.name = StringResources.getString(R.string.schedule_complete);
        itemList.add(item6);

        ListFilterData.Item item7 = new ListFilterData.Item();
        item7.code = "1";
        item7.name = StringResources.getString(R.string.yichexiao);
        itemList.add(item7);
        filterData.setItems(itemList);
        return filterData;
    }

    /**
     * Multi-select list shown in the order 1, 5, 2, 3, 4, so code 5 appears second rather than
     * last.
     */
    private static FilterData createTypeFilter(int index) {
        ListFilterData filterData = new ListFilterData();
        filterData.setIndex(index);
        filterData.setMultipleSelected(true);
        filterData.setTitle(StringResources.getString(R.string.richengleixing));
        List<ListFilterData.Item> itemList = new ArrayList<>();
        ListFilterData.Item item1 = new ListFilterData.Item();
        item1.code = "1";
        item1.name = StringResources.getString(R.string.baifang);
        itemList.add(item1);
        ListFilterData.Item item6 = new ListFilterData.Item();
        item6.code = "5";
        item6.name = StringResources.getString(R.string.xianlubaifang);
        itemList.add(item6);
        ListFilterData.Item item2 = new ListFilterData.Item();
        item2.code = "2";
        item2.name = StringResources.getString(R.string.renwu);
        itemList.add(item2);

        ListFilterData.Item item3 = new ListFilterData.Item();
        item3.code = "3";
        item3.name = StringResources.getString(R.string.huiyi);
        itemList.add(item3);

        ListFilterData.Item item4 = new ListFilterData.Item();
        item4.code = "4";
        item4.name = StringResources.getString(R.string.peixun);
        itemList.add(item4);
        filterData.setItems(itemList);
        return filterData;
    }
}
