/*
 * Builds the ordered filter descriptors for a project list screen and decodes the selections a
 * filter UI hands back. buildFilters assembles an archive-status list, a customer picker launched
 * as an activity, an owner chooser added only when hasFunction("F_PROJECT") is false, and a time
 * chooser, each with a fixed index. The static getters read a selection map keyed by position,
 * cast the value to the shape their filter stores, and turn it into a comma-joined code string, a
 * status code or a timestamp. Each getter must be given the position of a filter with the matching
 * value shape, or its cast throws ClassCastException.
 */
package com.talnodex.work.filter;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.commonfilters.filter.FilterData;
import com.talnodex.commonfilters.filter.IntentFilterData;
import com.talnodex.commonfilters.filter.ListFilterData;
import com.talnodex.commonfilters.filter.OrganizationFilterData;
import com.talnodex.commonfilters.filter.TimeChooseFilterData;
import com.talnodex.db.entity.Employee;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.deprecated._customernew.activity.CustomerSelectFromNetActivity;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.entity.ItemModel;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkFilterFactory {

    /**
     * The indexes are fixed per builder rather than taken from list order. When the owner filter
     * is skipped, the list holds three entries: archive at 0, customer at 1 and sort at 3, so
     * index 2 is simply absent.
     */
    public static List<FilterData> buildFilters() {
        List<FilterData> filterDataList = new ArrayList<>();
        filterDataList.add(buildArchiveFilter());
        filterDataList.add(buildCustomerFilter());

        //有项目的查看权限，则不应该显示我的项目筛选
        if (!WorkPermissionUtils.hasFunction("F_PROJECT")) {
            filterDataList.add(buildOwnerFilter());
        }

        filterDataList.add(buildSortFilter());
        return filterDataList;
    }

    /**
     * Single-select list with two codes. "1" is both checked and default, so the screen starts on
     * that entry. "2" is the other choice. getArchiveStatus decodes these same two codes.
     */
    private static ListFilterData buildArchiveFilter() {
        ListFilterData filterData = new ListFilterData();
        filterData.setIndex(0);
        filterData.setMultipleSelected(false);
        filterData.setTitle(com.talnodex.StringResources.getString(R.string.xiangmuzhuangtai));

        List<ListFilterData.Item> itemList = new ArrayList<>();
        ListFilterData.Item itemIncomplete = new ListFilterData.Item();
        itemIncomplete.code = "1";
        itemIncomplete.name = com.talnodex.StringResources.getString(R.string.no_archive);
        itemIncomplete.isChecked = true;
        itemIncomplete.isDefault = true;
        itemList.add(itemIncomplete);

        ListFilterData.Item itemCompleted = new ListFilterData.Item();
        itemCompleted = new ListFilterData.Item();
        itemCompleted.code = "2";
        itemCompleted.name = com.talnodex.StringResources.getString(R.string.archive);
        itemList.add(itemCompleted);

        filterData.setItems(itemList);
        return filterData;
    }

    /**
     * Selecting opens CustomerSelectFromNetActivity with an empty parameter map. The label shown
     * before any choice is the R.string.quanbu text. Unlike the other titles, the name is a
     * literal, not a resource.
     */
    private static IntentFilterData buildCustomerFilter() {
        IntentFilterData intentFilterData = new IntentFilterData();
        intentFilterData.setName("关联客户");
        intentFilterData.setValue(com.talnodex.StringResources.getString(R.string.quanbu));
        intentFilterData.setIndex(1);
        intentFilterData.setParams(new HashMap<String, String>());
        intentFilterData.setClazz(CustomerSelectFromNetActivity.class);
        return intentFilterData;
    }

    /**
     * The chooser's scope list is filled with every data scope AuthorityManager returns for
     * F_PROJECT. It starts showing the R.string.wode text, with type "customer".
     */
    private static OrganizationFilterData buildOwnerFilter() {
        OrganizationFilterData organizationFilterData = new OrganizationFilterData();
        organizationFilterData.setValue(com.talnodex.StringResources.getString(R.string.wode));
        organizationFilterData.setType("customer");
        organizationFilterData.setIndex(2);
        List<DataScope> dataScopes = new ArrayList<>();

        //获取全部项目的访问数据权限
        dataScopes.addAll(AuthorityManager.getInstance().getFunctionScopes("F_PROJECT"));

        organizationFilterData.setScopeList(dataScopes);
        return organizationFilterData;
    }

    /**
     * Only the index is set here; all other settings keep TimeChooseFilterData's own defaults.
     */
    private static TimeChooseFilterData buildSortFilter() {
        TimeChooseFilterData filterData = new TimeChooseFilterData();
        filterData.setIndex(3);
        return filterData;
    }

    @SuppressWarnings("unchecked")
    public static String getArchiveStatus(Map selecItemMap, int position) {
        String archiveStatus = "1";
        ArrayList<ListFilterData.Item> archiveItems = (ArrayList<ListFilterData.Item>)selecItemMap.get(position);
        if (archiveItems != null) {
            if (!archiveItems.isEmpty() && "2".equals(archiveItems.get(0).code)) {
                archiveStatus = "2";
            }
            else {
                archiveStatus = "1";
            }
        }
        return archiveStatus;
    }

    @SuppressWarnings("unchecked")
    public static String getSelectedUserCodes(Map selecItemMap, int position) {
        List<String> ownerCodes = new ArrayList<>();
        HashMap<String, ArrayList<String>> selectedMap = (HashMap<String, ArrayList<String>>) selecItemMap.get(position);
        if (selectedMap != null) {
            ArrayList<String> selectedCodes = selectedMap.get("select");
            for (String code : selectedCodes) {
                Employee emp = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, code);
                if (emp != null && !ownerCodes.contains(code)) {
                    ownerCodes.add(code);
                }
            }
        }
        return WorkPermissionUtils.joinWithSeparator(ownerCodes, ',');
    }

    @SuppressWarnings("unchecked")
    public static String getSelectedCustomerCodes(Map selecItemMap, int position) {
        List<String> customerCodes = new ArrayList<>();
        HashMap<String, ArrayList<String>> selectedMap = (HashMap<String, ArrayList<String>>) selecItemMap.get(position);
        if (selectedMap != null) {
            ArrayList<String> selectedCodes = selectedMap.get("select");
            for (String code : selectedCodes) {
                if (DepartmentMenuManager.getInstance().findByCode(code) != null && !customerCodes.contains(code)) {
                    customerCodes.add(code);
                }
            }
        }
        return WorkPermissionUtils.joinWithSeparator(customerCodes, ',');
    }

    @SuppressWarnings("unchecked")
    public static String getItemNames(Map selecItemMap, int position) {
        ArrayList<ItemModel> selections = (ArrayList<ItemModel>) selecItemMap.get(position);
        String result = "";
        if (selections != null) {
            for (int i = 0; i < selections.size(); i++) {
                if (i == selections.size() - 1) {
                    result += selections.get(i).getCode();
                }
                else {
                    result += selections.get(i).getCode() + ",";
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static long getStartTimestamp(Map selecItemMap, int position) {
        HashMap<String, Long> selectedMap = (HashMap<String, Long>) selecItemMap.get(position);
        return selectedMap.get("startTimestamp");
    }

    @SuppressWarnings("unchecked")
    public static long getEndTimestamp(Map selecItemMap, int position) {
        HashMap<String, Long> selectedMap = (HashMap<String, Long>) selecItemMap.get(position);
        return selectedMap.get("endTimestamp");
    }
}
