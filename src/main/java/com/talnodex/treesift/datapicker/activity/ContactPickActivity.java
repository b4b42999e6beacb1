/*
 * Collects a finished pick into two static lists shared by all instances: allPicked keeps the
 * selection as given, and pickedItems holds it with each department replaced by its sifted
 * members. Both lists grow across calls until finishPicker, clearCache or clearSelection empties
 * them; the remaining getters are aliases.
 */
package com.talnodex.treesift.datapicker.activity;

import android.content.Intent;
import android.app.Activity;

import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class ContactPickActivity extends BasePickerAction {

    public static List<MenuItem> pickedItems = new ArrayList<MenuItem>();
    public static List<MenuItem> allPicked = new ArrayList<MenuItem>();


    @Override
    public void updateItems(List<MenuItem> items) {
        // Items are appended rather than replaced, so a second call before clearing adds to the
        // first.
        allPicked.addAll(items);
        List<MenuItem> itemList = new ArrayList<>();
        for (MenuItem item : items) {
            if (item.isHasChild()) {//从部门中选出的人员
                addChildMembers(item, itemList);
            } else {
                itemList.add(item);
            }
        }
        pickedItems.addAll(itemList);
        Intent data = new Intent();
        getActivity().setResult(Activity.RESULT_CANCELED, data);
        getActivity().finish();
    }

    public void addChildMembers(MenuItem item, List<MenuItem> itemList) {
        List<String> scopeList = new ArrayList<String>();
        scopeList.add("F_CONTACT");
        // A department's members come from getSiftedItems for its code, limited to the F_CONTACT
        // scope.
        itemList.addAll(DepartmentMenuManager.getMenuBuilder().getSiftedItems(item.getCode(), true, null, scopeList));//子集
    }

    @Override
    public void finishPicker() {
        super.finishPicker();
        pickedItems.clear();
        allPicked.clear();
    }

    public static void clearCache() {
        pickedItems.clear();
        allPicked.clear();
    }

    public static List<MenuItem> getPickedItems() {
        return pickedItems;
    }

    public static List<MenuItem> getAllPicked() {
        return allPicked;
    }

    public static List<MenuItem> getSelectedUsers() {
        return getPickedItems();
    }

    public static List<MenuItem> getCheckedItems() {
        return getAllPicked();
    }

    public static void clearSelection() {
        clearCache();
    }

}
