/*
 * Builds the picker's items from the comma-separated codes in the project_members label, skipping
 * the code equal to the current user's IM login id and ignoring the items passed in.
 */
package com.talnodex.treesift.datapicker.loader;

import android.text.TextUtils;

import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.treesift.datapicker.contract.PickerState;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class ProjectMembersLoader extends TreeDataPickerPresenter {

    public ProjectMembersLoader(PickerState view) {
        super(view);
    }

    /**
     * 剔除当前用户所属员工
     */
    @Override
    protected List<MenuItem> applyCheckState(List<MenuItem> items) {
        String codes = view.getLabelFor("project_members");
        List<String> memberCodes = new ArrayList<>();
        List<MenuItem> temp;
        // An empty or missing label yields an empty list; e.g. "u1,u2,me" with login id "me" looks
        // up only u1 and u2.
        if (!TextUtils.isEmpty(codes)) {
            String[] seq = codes.split(",");
            for (String code : seq) {
                if (!code.equals(UserInfo.getUserInfo().getImLoginId())) {
                    memberCodes.add(code);
                }
            }
            List<Employee> employees = employeeRepo.findByCodes(memberCodes);
            temp = itemConverter.toEmployeeItems(employees);
        } else {
            temp = new ArrayList<>(0);
        }

        return temp;
    }

}
