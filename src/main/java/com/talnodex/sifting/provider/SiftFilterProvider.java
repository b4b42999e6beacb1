/*
 * Supplies the filter groups for customer and employee selection and persists their recent
 * choices. Each getFilterGroups call rebuilds the groups from preferences. The customer group is
 * always built, and the employee group only when ApiUrls.isEmployeeFilterEnabled() is true; each
 * starts with a code "0" search entry followed by the saved recents. The open methods start a
 * customer picker with request 1025 and a DataPickerPage with request 300, and the to* and sync
 * methods turn their results into selected FilterItems for SiftingFragment. saveRecent and
 * loadRecent form a round trip through PreferenceUtil, storing a JSON object that holds one array
 * under a given name.
 */
package com.talnodex.sifting.provider;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.deprecated._customernew.activity.CustomerSelectFromNetActivity;
import com.talnodex.entity.ItemModel;
import com.talnodex.mgm.R;
import com.talnodex.sifting.model.FilterGroup;
import com.talnodex.sifting.model.FilterItem;
import com.talnodex.sifting.fragment.FilterDataSource;
import com.talnodex.treesift.datapicker.activity.DataPickerPage;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiftFilterProvider implements FilterDataSource {

    /**
     * Returned as-is by getSelectedItems. It is checked with contains when groups are built, so
     * marking depends on FilterItem.equals.
     */
    private List<FilterItem> selectedItems = new ArrayList<>();

    private List<FilterGroup> buildGroups() {
        List<FilterGroup> list = new ArrayList<>();

        FilterGroup customerGroup = new FilterGroup();
        customerGroup.setTitle("选择客户");
        customerGroup.setType("project_filter_customer_type");
        customerGroup.setItems(buildCustomerFilters());
        list.add(customerGroup);

        if (ApiUrls.isEmployeeFilterEnabled()){
            FilterGroup filterGroup = new FilterGroup();
            filterGroup.setTitle("选择员工");
            filterGroup.setType("project_filter_dept_type");
            filterGroup.setItems(buildDeptFilters());
            list.add(filterGroup);
        }

        return list;
    }

    private List<FilterItem> buildCustomerFilters() {
        List<FilterItem> filterItems = new ArrayList<>();
        // The search entry gets code "0", which the fragment treats as the trigger for
        // openCustomerSelect. The preference key and JSON name are the same ones submitSelections
        // saves with.
        List<FilterItem> loadCustomerItems = loadRecent("project_customer_filter_recently", "project_filter_customer_type", "查找客户", "0","查找客户", "jsonname_project_recently_customer");
        for (FilterItem item : loadCustomerItems) {
            if (selectedItems.contains(item)) {
                item.setSelected(true);
            }
        }
        filterItems.addAll(loadCustomerItems);
        return filterItems;
    }

    private List<FilterItem> buildDeptFilters() {
        List<FilterItem> filterItems = new ArrayList<>();
        // Same layout as the customer group but with the employee type. Its code "0" entry makes
        // the fragment call openDataPicker.
        List<FilterItem> loadDeptTabItems = loadRecent("project_dept_filter_recently", "project_filter_dept_type", "查找人员", "0","查找人员", "jsonname_project_recently_dept");
        for (FilterItem item : loadDeptTabItems) {
            if (selectedItems.contains(item)) {
                item.setSelected(true);
            }
        }
        filterItems.addAll(loadDeptTabItems);
        return filterItems;
    }

    @Override
    public List<FilterGroup> getFilterGroups() {
        // New item objects are built on each call, so flags set on an earlier result carry over
        // only through selectedItems.
        return buildGroups();
    }

    @Override
    public List<FilterItem> getSelectedItems() {
        return selectedItems;
    }

    public void openCustomerSelect(Activity activity, List<FilterItem> filterItems) {
        // Only each item's code and value reach the picker, as the ItemModel code and name. The
        // fragment passes its customer chips here.
        ArrayList<ItemModel> itemModels = new ArrayList<>();
        for (FilterItem item : filterItems) {
            ItemModel itemModel = new ItemModel();
            itemModel.setCode(item.getCode());
            itemModel.setName(item.getValue());
            itemModels.add(itemModel);
        }
        Intent intent = new Intent();
        intent.setClass(activity, CustomerSelectFromNetActivity.class);
        intent.putParcelableArrayListExtra("selected_customers", itemModels);
        activity.startActivityForResult(intent, 1025);
    }

    public void openDataPicker(Activity context) {
        // Request 300 is the code SiftingFragment.onActivityResult matches for the employee
        // picker's result.
        DataPickerPage.startPicker(context, null, null, 300, true);
    }

    /**
     * Replaces the first element equal to item, keeping its position, or appends item when none is
     * equal. For example, [S, A] with a new A gives [S, A'], and with B gives [S, A, B].
     */
    private void addOrReplace(List<FilterItem> aimList, FilterItem item) {
        boolean replace = false;
        for (int index = 0; index < aimList.size(); index++) {
            if (aimList.get(index).equals(item)) {
                aimList.set(index, item);
                replace = true;
                break;
            }
        }
        if (!replace) {
            aimList.add(item);
        }
    }

    /**
     * Clears every flag in filterItems first, so options not among the returned customers end up
     * deselected, and with no returned customers it stops there. filterItems must not be null when
     * itemModels is non-empty, because addOrReplace iterates it.
     */
    public void syncCustomerSelection(List<FilterItem> filterItems, ArrayList<ItemModel> itemModels) {
        if (filterItems != null && filterItems.size() > 0) {
            for (FilterItem item : filterItems) {
                item.setSelected(false);
            }
        }
        if (itemModels == null || itemModels.size() == 0) {
            return;
        }
        for (ItemModel model : itemModels) {
            FilterItem filterItem = new FilterItem();
            filterItem.setSelected(true);
            filterItem.setType("project_filter_customer_type");
            filterItem.setCode(model.getCode());
            filterItem.setName("查找客户");
            filterItem.setValue(model.getName());
            addOrReplace(filterItems, filterItem);
        }
    }

    /**
     * Builds the same items as syncCustomerSelection, but into a new list for the chip strip.
     * itemModels must not be null.
     */
    public List<FilterItem> toCustomerItems(ArrayList<ItemModel> itemModels) {
        List<FilterItem> customerItems = new ArrayList<>();
        for (ItemModel model : itemModels) {
            FilterItem item = new FilterItem();
            item.setSelected(true);
            item.setType("project_filter_customer_type");
            item.setCode(model.getCode());
            item.setName("查找客户");
            item.setValue(model.getName());
            customerItems.add(item);
        }
        return customerItems;
    }

    public List<FilterItem> toDeptItems(List<MenuItem> deptItems) {
        List<FilterItem> filterDeptItems = new ArrayList<>();
        for (MenuItem item : deptItems) {
            FilterItem filterItem = new FilterItem();
            filterItem.setType("project_filter_dept_type");
            filterItem.setSelected(true);
            filterItem.setValue(item.getName());
            filterItem.setCode(item.getCode());
            // The name records whether the picked entry is a department or a person.
            if (item.isDepartment()) {
                filterItem.setName("部门");
            } else {
                filterItem.setName("人员");
            }
            filterDeptItems.add(filterItem);
        }
        return filterDeptItems;
    }

    /**
     * Writes the items under the filterEndpoint preference as a JSON object of the form {preKey:
     * [entries]}. Code "0" entries are skipped, and a null or empty list returns without writing,
     * which keeps the earlier value. Each entry stores the item's value in its code field, the
     * item's code in its label field, and the item's extra; selection flags are not saved. On a
     * JSONException the error is printed and the object built so far is still written.
     */
    public void saveRecent(String filterEndpoint, String preKey, List<FilterItem> recents) {
        if (recents == null || recents.size() == 0) {
            return;
        }
        Gson gson = new Gson();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (FilterItem item : recents) {
                if(item.getCode().equals("0")){
                    continue;
                }
                RecentEntry recentEntry = new RecentEntry();
                recentEntry.setCode(item.getValue());
                recentEntry.setLabel(item.getCode());
                recentEntry.setExtra(item.getExtra());
                String data = gson.toJson(recentEntry);
                jsonArray.put(new JSONObject(data));
            }
            jsonObject.put(preKey, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PreferenceUtil.putString(filterEndpoint, jsonObject.toString());
    }

    /**
     * Always returns the search entry first, built from the given type, value, code and name with
     * the search icon. It is followed by one unselected item per stored entry: the stored code
     * becomes the value, the stored label becomes the code, and the stored extra becomes the name,
     * reversing saveRecent's mapping. A missing preference yields only the search entry. A JSON
     * error, including a missing jsonKey, stops the reading but keeps the items added so far.
     */
    public List<FilterItem> loadRecent(String filterEndpoint, String type, String value, String code, String name, String jsonKey) {
        List<FilterItem> recentItems = new ArrayList<>();

        FilterItem filterItem = new FilterItem();
        filterItem.setType(type);
        filterItem.setIcon(R.drawable.work_icon_search);
        filterItem.setSelected(false);
        filterItem.setValue(value);
        filterItem.setCode(code);
        filterItem.setName(name);

        recentItems.add(filterItem);
        String data = PreferenceUtil.getString(filterEndpoint);
        if(!TextUtils.isEmpty(data)){
            try {
                Gson gson = new Gson();
                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = jsonObject.getJSONArray(jsonKey);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String json = jsonArray.get(i).toString();
                    RecentEntry recentEntry = gson.fromJson(json, RecentEntry.class);
                    FilterItem item = new FilterItem();
                    item.setType(type);
                    item.setSelected(false);
                    item.setValue(recentEntry.getCode());
                    item.setCode(recentEntry.getLabel());
                    item.setName(recentEntry.getExtra());
                    recentItems.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return recentItems;
    }


    // Stored as JSON; the serialized keys are kept as "b", "c" and "d".
    class RecentEntry {
        @SerializedName("b")
        private String label;
        @SerializedName("c")
        private String code;
        @SerializedName("d")
        private String extra;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

    }

}
