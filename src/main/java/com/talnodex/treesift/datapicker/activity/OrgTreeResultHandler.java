/*
 * Returns every picked item, person or department, as an EmployeeBrief with code, name and an
 * isEmployee flag under ORG_TREE_SIFT_PARAMS_RESULT with RESULT_OK, then finishes.
 */
package com.talnodex.treesift.datapicker.activity;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.plugin.config.EmployeeBrief;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回选中的员工和部门信息
 */
public class OrgTreeResultHandler extends BasePickerAction {

    @Override
    public void updateItems(List<MenuItem> menuItems) {
        ArrayList<EmployeeBrief> employeeBriefs = new ArrayList<>();
        EmployeeBrief briefEach;
        for (MenuItem each : menuItems) {
            briefEach = new EmployeeBrief();
            briefEach.setCode(each.getCode());
            briefEach.setName(each.getName());
            // Departments are the items with children, so a department D and a person P give
            // briefs D "0" and P "1".
            briefEach.setIsEmployee(each.isHasChild() ? "0" : "1");
            employeeBriefs.add(briefEach);
        }
        Intent data = new Intent();
        data.putExtra("ORG_TREE_SIFT_PARAMS_RESULT", employeeBriefs);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

}
