/*
 * Supplies the single product-category filter group: a leading item coded "0", followed by
 * recently used categories read from preferences as JSON. Categories picked in
 * ProductTypeSelectActivity come back as a comma-separated code string. parseCodes turns that
 * string into new selected items, while selectByCodes merges it into an existing list. saveRecent
 * writes the chosen categories back as the new recent list. buildGroups marks a rebuilt item
 * selected when the items field holds an equal item, so setItems must be called before
 * getFilterGroups for selections to show.
 */
package com.talnodex.sifting.provider;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.db.dao.ProductTypeDao;
import com.talnodex.db.entity.ProductType;
import com.talnodex.mgm.R;
import com.talnodex.product.activity.ProductTypeSelectActivity;
import com.talnodex.sifting.fragment.FilterDataSource;
import com.talnodex.sifting.model.FilterGroup;
import com.talnodex.sifting.model.FilterItem;
import com.talnodex.util.NoProguard;
import com.talnodex.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductFilterProvider implements FilterDataSource {

    /**
     * setItems stores the caller's list itself, and getSelectedItems returns that same reference.
     */
    private List<FilterItem> items   = new ArrayList<FilterItem>();


    @Override
    public List<FilterGroup> getFilterGroups() {
        return buildGroups();
    }

    public void setItems(List<FilterItem> selectedItems){
        items = selectedItems;
    }

    @Override
    public List<FilterItem> getSelectedItems() {
        return items;
    }
    /**
     * 获得过滤分组
     */
    public List<FilterGroup> buildGroups() {

        List<FilterGroup> groups = new ArrayList<FilterGroup>();

        FilterGroup filterGroup = new FilterGroup();
        filterGroup.setName(StringResources.getString(R.string.chanpinfenlei));
        List<FilterItem> filterItems = buildProductItems();
        for (FilterItem item : filterItems)
        {
            // contains relies on FilterItem.equals, so a freshly built item counts as selected
            // whenever it equals one of the stored selections.
            if(items.contains(item))
                item.setSelected(true);
        }
        filterGroup.setItems(filterItems);
        groups.add(filterGroup);
        return groups;
    }

    public List<FilterItem> buildProductItems() {
        List<FilterItem> list = new ArrayList<FilterItem>();

        FilterItem item = new FilterItem();
        item.setGroupKey("classic");
        item.setIconRes(R.drawable.product_filter_select);
        item.setSelected(false);
        item.setName(StringResources.getString(R.string.xuanzefenlei));
        item.setCode("0");
        item.setDesc(StringResources.getString(R.string.fenlei));
        list.add(item);

        // The stored value is expected to be a JSON object with a "recently" array, the same shape
        // saveRecent writes.
        String result = PreferenceUtil.getRecentProductTypes();

        if (!TextUtils.isEmpty(result))
        {
            try
            {
                Gson gson = new Gson();
                JSONObject object = new JSONObject(result);
                JSONArray array = object.getJSONArray("recently");
                for (int i = 0; i < array.length(); i++) {
                    FilterItem tempItem = new FilterItem();

                    // Gson maps each array element onto RecentFilterItem's fields by name, and
                    // only name and code are used here.
                    RecentFilterItem rItem = gson.fromJson(array.get(i).toString(), RecentFilterItem.class);

                    tempItem.setGroupKey("classic");
                    tempItem.setSelected(false);
                    tempItem.setName(rItem.getName());
                    tempItem.setCode(rItem.getCode());
                    tempItem.setDesc(StringResources.getString(R.string.fenlei));
                    list.add(tempItem);
                }
            } catch (JSONException e) {
                // A JSON error stops reading but keeps the items already added, so the returned
                // list always holds at least the leading item.
                e.printStackTrace();
            }
        }
        return list;
    }



    /**
     * 保存最近使用分类
     */
    public void saveRecent(List<FilterItem> filterItems) {
        // Null or empty input leaves the stored recent list untouched, while a non-empty list
        // replaces it completely.
        if(filterItems == null  ||filterItems.size()==0 )
        {
            return;
        }
        JSONObject params = new JSONObject();
        JSONArray usedArray = new JSONArray();
        try {
            for (FilterItem item : filterItems) {
                // The leading item coded "0" is never saved, so a list holding only that item
                // stores an empty recently array.
                if(item.getCode().equals("0"))
                {
                    continue;
                }
                RecentFilterItem rItem = new RecentFilterItem();
                rItem.setName(item.getName());
                rItem.setCode(item.getCode());
                rItem.setLable(item.getDesc());
                // Going through Gson and back into a JSONObject keeps the stored keys equal to
                // RecentFilterItem's field names: name, code and lable.
                String json = new Gson().toJson(rItem);
                JSONObject jsonObject = new JSONObject(json);
                usedArray.put(jsonObject);
            }

            params.put("recently", usedArray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // If a JSON error interrupts the loop, params has no recently key and "{}" is stored;
        // buildProductItems then reads that as no recent items.
        PreferenceUtil.setRecentProductTypes(params.toString());
    }

    public void openProductSelect(final Activity activity,List<FilterItem>items){
        Intent intent = new Intent();
        intent.setClass(activity, ProductTypeSelectActivity.class);
        String selectedCode = joinSelectedCodes(items); // 选择的产品类型编号 逗号隔开
        intent.putExtra("flag_select_filter_items", selectedCode);
        intent.putExtra("isMult", true);
        // The picked codes come back to the activity's onActivityResult under request code 121.
        activity.startActivityForResult(intent, 121);
    }

    private String joinSelectedCodes(List<FilterItem>items){
        String clsName = "";
        // Only items with the selected flag set are joined. For example, selected codes "3" and
        // "7" build "3,7," and end as "3,7". A null or empty list, or a list with nothing
        // selected, gives an empty string.
        if(items!=null&&items.size()>0) {
            StringBuilder sb = new StringBuilder();
            for (FilterItem item : items)
            {
                if (item.isSelected())
                {
                    sb.append(item.getCode()).append(",");
                }
            }
            String sbString = sb.toString();
            // A single selected item with an empty code leaves just "," (length 1), which fails
            // this check, so the result stays empty.
            if (!TextUtils.isEmpty(sbString) && sbString.length() > 1) {
                clsName = sbString.substring(0, sbString.length() - 1);

            }
        }
        return clsName;
    }

    /**
     * 解析code名称 以逗号隔开
     */
    public List<FilterItem> parseCodes(String jsonClsCodes)
    {
        List<FilterItem>     newItems = new ArrayList<>();
        ProductTypeDao producttypeDao = new ProductTypeDao();
        if (!TextUtils.isEmpty(jsonClsCodes)) {
            // Codes with no matching product type are dropped, so "a,x,b" with x unknown gives two
            // items. Each item's name comes from the stored product type, not from the input.
            String[] jsonClsCodes1 = jsonClsCodes.split(",");
            for(String clscode : jsonClsCodes1)
            {
                ProductType classinfo = producttypeDao.getByCode(clscode);
                if (classinfo != null) {
                    FilterItem filterItem = new FilterItem();
                    filterItem.setSelected(true);
                    filterItem.setGroupKey("classic");
                    filterItem.setCode(classinfo.getCode());
                    filterItem.setDesc(StringResources.getString(R.string.fenlei));
                    filterItem.setName(classinfo.getName());
                    newItems.add(filterItem);
                }
            }
        }
        return newItems;
    }

    /**
     * 根据code名称 更新当前item的选中状态 以逗号隔开
     *
     * @param items
     * @param jsonClsCodes
     */
    public void selectByCodes(List<FilterItem> items, String jsonClsCodes)
    {
        // Every existing item is cleared first, so only codes named in jsonClsCodes end up
        // selected. Each known code's item is replaced by a fresh selected one, or appended when
        // it is not yet in the list.
        ProductTypeDao producttypeDao = new ProductTypeDao();
        if(items!=null&&items.size()>0) {
            for(FilterItem item : items) {
                item.setSelected(false);
            }
        }
        if (!TextUtils.isEmpty(jsonClsCodes))
        {
            String[] jsonClsCodes1 = jsonClsCodes.split(",");
            for(String clscode : jsonClsCodes1)
            {
                ProductType classinfo = producttypeDao.getByCode(clscode);
                if (classinfo != null) {
                    FilterItem filterItem = new FilterItem();
                    filterItem.setSelected(true);
                    filterItem.setGroupKey("classic");
                    filterItem.setCode(classinfo.getCode());
                    filterItem.setDesc(StringResources.getString(R.string.fenlei));
                    filterItem.setName(classinfo.getName());
                    replaceOrAddItem(items, filterItem);
                }
            }
        }
    }

    /**
     * 查找并替换
     */
    private void replaceOrAddItem(List<FilterItem> items, FilterItem item) {
        // Only the first equal element is replaced, and it is replaced in place, so list order is
        // kept.
        boolean contains = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                items.set(i, item);
                contains = true;
                break;
            }
        }
        if (!contains) {
            items.add(item);
        }
    }

    /**
     * Its field names are the JSON keys that saveRecent writes and buildProductItems reads, so
     * renaming a field changes the stored format.
     */
    @NoProguard
    class RecentFilterItem
    {

        private String name; // 分类名称
        private String code; // 分类编号
        private String lable; // 分类描述

        public void setLable(String lable)
        {
            this.lable = lable;
        }

        public String getCode()
        {
            return code;
        }

        public void setCode(String code)
        {
            this.code = code;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }
    }

}
