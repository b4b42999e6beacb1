/*
 * Returns only the first picked item, as a one-element EmployeeBrief list under
 * ORG_TREE_SIFT_PARAMS_RESULT with RESULT_OK. isEmployee is "0" for an item with children and "1"
 * otherwise, and later items are ignored.
 */
package com.talnodex.treesift.datapicker.activity;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.plugin.config.EmployeeBrief;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 只返回第一个选中项
 */
public class SingleOrgResultHandler extends BasePickerAction {
    @Override
    public void updateItems(List<MenuItem> menuItems) {
        // Expects at least one item, since get(0) throws IndexOutOfBoundsException on an empty
        // list.
        final MenuItem midify = menuItems.get(0);
        ArrayList<EmployeeBrief> employeeBriefs = new ArrayList<>();
        EmployeeBrief briefEach;
        briefEach = new EmployeeBrief();
        briefEach.setCode(midify.getCode());
        briefEach.setName(midify.getName());
        briefEach.setIsEmployee(midify.isHasChild() ? "0" : "1");
        employeeBriefs.add(briefEach);

        Intent data = new Intent();
        data.putExtra("ORG_TREE_SIFT_PARAMS_RESULT", employeeBriefs);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
