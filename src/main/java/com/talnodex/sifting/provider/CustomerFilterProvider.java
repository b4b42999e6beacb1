/*
 * Supplies the filter groups for customer lists. One is a customer-level group read through a
 * local query; the other is an employee group built from saved filter settings, added only when
 * enabled. Every call to getFilterGroups rebuilds the groups from scratch, so each built item
 * starts with its selected flag false. Each group begins with an item coded "0", and every item
 * carries the group key that CustomerFilterAdapter.removeByCode matches. Helpers turn chosen
 * employee codes or menu entries into items that are already selected. openSubAgendaFilters starts
 * a screen whose result comes back under request code 100.
 */
package com.talnodex.sifting.provider;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.geo.LocalQueryHelper;
import com.talnodex.mgm.R;
import com.talnodex.sifting.fragment.FilterDataSource;
import com.talnodex.sifting.model.FilterGroup;
import com.talnodex.sifting.model.FilterItem;
import com.talnodex.visit.activity.SubAgendaFiltersActivity;
import com.talnodex.visit.remote.FilterSettingsManager;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerFilterProvider implements FilterDataSource {

    /**
     * While this is true, the employee group is left out even when ApiUrls enables it.
     */
    private boolean             hideEmployeeFilter = true; // 是否隐藏员工的标签
    private LocalQueryHelper    queryHelper = null;
    /**
     * Returned as is by getSelectedItems, and starts empty.
     */
    private List<FilterItem> items = new ArrayList<FilterItem>();

    public CustomerFilterProvider()
    {
        this.queryHelper = new LocalQueryHelper(null);
    }

    @Override
    public List<FilterGroup> getFilterGroups() {
        return buildGroups();
    }

    @Override
    public List<FilterItem> getSelectedItems(){
        return items;
    }

    /**
     * 获得过滤分组
     */
    private List<FilterGroup> buildGroups() {

        List<FilterGroup> groups = new ArrayList<FilterGroup>();

        // 客户等级
        FilterGroup customerFilterGroup = new FilterGroup();
        customerFilterGroup.setName(StringResources.getString(R.string.kehufenlei));
        // The same key serves as the local query name and as the group key of the leading level
        // item.
        customerFilterGroup.setCode("cust_levels");
        List<FilterItem> customerLevels = buildLevelItems();
        customerFilterGroup.setItems(customerLevels);
        groups.add(customerFilterGroup);
        // 员工
        if (ApiUrls.isEmployeeFilterEnabled()&& !hideEmployeeFilter) {
            FilterGroup filterGroupEx = new FilterGroup();
            filterGroupEx.setName(StringResources.getString(R.string.xuanzeyuangong));
            filterGroupEx.setCode("employeeCode");
            List<FilterItem> filterItems = buildEmployeeItems();
            filterGroupEx.setItems(filterItems);
            groups.add(filterGroupEx);
        }

        return groups;
    }

    private List<FilterItem> buildLevelItems() {
        // Rows come back ordered by order_num and then by text. The leading item is inserted at
        // index 0 afterwards so that it always comes first.
        List<FilterItem> list = queryHelper.queryItems("cust_levels", "order_num asc,text asc");

        FilterItem normal = new FilterItem();
        normal.setGroupKey("cust_levels");
        normal.setSelected(false);
        normal.setName(StringResources.getString(R.string.buxiandengji));
        normal.setCode("0");
        normal.setDesc(StringResources.getString(R.string.kehudengji));
        list.add(0, normal);
        return list;
    }


    private List<FilterItem> buildEmployeeItems() {
        List<FilterItem> list = new ArrayList<FilterItem>();

        FilterItem item = new FilterItem();
        item.setGroupKey("employeeCode");
        item.setIconRes(R.drawable.work_icon_search);
        item.setSelected(false);
        item.setName(StringResources.getString(R.string.chazhaorenyuan));
        item.setCode("0");
        item.setDesc(StringResources.getString(R.string.renyuan));
        list.add(item);

        // Entries that are not valid JSON objects are logged and skipped, so one bad entry does
        // not drop the rest.
        JSONArray array = FilterSettingsManager.loadFilterArray(2);
        int length = array.length();
        for (int i = 0; i < length; i++) {
            String s = array.optString(i);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                FilterItem tempItem = new FilterItem();
                tempItem.setGroupKey("employeeCode");
                tempItem.setSelected(false);
                // Only an isDefault value of exactly "1" counts as default, and a default entry
                // gets a marker appended to its shown name.
                boolean isDefalut = "1".equals(jsonObject.optString("isDefault")) ? true : false;
                if (isDefalut) {
                    tempItem.setName(jsonObject.optString("name") + " (默认)");
                } else {
                    tempItem.setName(jsonObject.optString("name"));
                }

                List<String>codes = FilterSettingsManager.getGroupEmployeeCodes(jsonObject);
                // Joins the member codes with commas and drops the trailing one. For example,
                // codes [e1, e2] build "e1,e2," and end as "e1,e2"; an empty list leaves the code
                // empty.
                String con = "";
                for (int j = 0; j < codes.size(); j++)
                {
                    con = con + codes.get(j) + ",";
                }
                if (con.length() > 0) {
                    con = con.substring(0, con.length() - 1);
                }
                tempItem.setCode(con);
                tempItem.setDesc(StringResources.getString(R.string.renyuan));
                list.add(tempItem);
            }
        }

        return list;
    }


    /**
     * Builds one selected employee item whose code uses the same comma-joined format as
     * buildEmployeeItems. For example, ["a", "b"] gives code "a,b", and an empty list gives an
     * empty code.
     */
    public FilterItem createSelectedEmployee(List<String> selectedCodes, String name) {
        String conCodes = "";
        for (String code : selectedCodes)
        {
            conCodes = conCodes + code + ",";
        }
        if (conCodes.length() > 0) {
            conCodes = conCodes.substring(0, conCodes.length() - 1);
        }

        FilterItem item = new FilterItem();
        item.setGroupKey("employeeCode");
        item.setSelected(true);
        item.setName(name);
        item.setCode(conCodes);
        item.setDesc(StringResources.getString(R.string.renyuan));
        return item;
    }

    /**
     * org选项转filterItem
     */
    public List<FilterItem> toFilterItems(List<MenuItem> menuItems) {
        List<FilterItem> result = new ArrayList<FilterItem>();
        for (MenuItem orgData : menuItems) {
            FilterItem item = new FilterItem();
            item.setGroupKey("employeeCode");
            item.setSelected(true);
            item.setName(orgData.getName());
            item.setCode(orgData.getCode());
            // Entries with children get the bumen description and leaf entries get the renyuan
            // one. In both cases the menu code is copied unchanged into the employeeCode group.
            if (orgData.isHasChild()) {
                item.setDesc(StringResources.getString(R.string.bumen));
            } else {
                item.setDesc(StringResources.getString(R.string.renyuan));
            }
            result.add(item);
        }
        return result;
    }


    /**
     * 打开筛选页，结果通过请求码100返回
     * @param activity
     */
    public void openSubAgendaFilters(final Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, SubAgendaFiltersActivity.class);
        intent.putExtra("PARAM_USEDIN", 2);
        // The result reaches the given activity's onActivityResult with request code 100, which
        // that activity has to check for.
        activity.startActivityForResult(intent, 100);
    }
}
