/*
 * Returns the picked org-tree items as EmployeeBrief records under ORG_TREE_SIFT_PARAMS_RESULT
 * with RESULT_OK. When the host reports isRecursive, each picked item that has children is
 * replaced by what DepartmentMenuManager.listChildren returns for its code, and other items pass
 * through unchanged. Otherwise items map one to one.
 */
package com.talnodex.treesift.datapicker.activity;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.plugin.config.EmployeeBrief;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取子孙的人员
 */
public class OrgTreeRecursiveHandler extends BasePickerAction {

    @Override
    public void updateItems(List<MenuItem> menuItems) {
        ArrayList<EmployeeBrief> employeeBriefs = new ArrayList<>();
        EmployeeBrief briefEach;
        if (this.host.isRecursive()) {
            List<MenuItem> tmp = new ArrayList<>();
            for (MenuItem item : menuItems) {
                if (item.isHasChild()) {
                    addChildMembers(item, tmp);
                } else {
                    tmp.add(item);
                }
            }
            for (MenuItem each : tmp) {
                briefEach = new EmployeeBrief();
                briefEach.setCode(each.getCode());
                briefEach.setName(each.getName());
                // isEmployee is "0" for items with children and "1" otherwise, so after expansion
                // a child that itself has children is still marked "0".
                briefEach.setIsEmployee(each.isHasChild() ? "0" : "1");

                employeeBriefs.add(briefEach);
            }
        } else {
            for (MenuItem each : menuItems) {
                briefEach = new EmployeeBrief();
                briefEach.setCode(each.getCode());
                briefEach.setName(each.getName());
                briefEach.setIsEmployee(each.isHasChild() ? "0" : "1");
                employeeBriefs.add(briefEach);
            }
        }
        Intent data = new Intent();
        data.putExtra("ORG_TREE_SIFT_PARAMS_RESULT", employeeBriefs);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * Appends to the caller's list instead of returning a new one, so several departments
     * accumulate into the same tmp list.
     */
    public void addChildMembers(MenuItem item, List<MenuItem> menuItems) {
        List<MenuItem> members = DepartmentMenuManager.getInstance().listChildren(item.getCode(), true);
        menuItems.addAll(members);
    }
}
