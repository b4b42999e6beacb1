/*
 * Filters every employee from employeeRepo for the group named by the "group_id" label in the
 * application's group map. It drops null entries, the signed-in user's IM login id and current
 * group members, and returns the rest as menu items. It returns an empty list when the group is
 * not in the map. It works like ExcludeGroupEmployeeSource, but over the full employee list
 * instead of the authorized one.
 */
package com.talnodex.treesift.datapicker.loader;

import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.treesift.datapicker.contract.PickerState;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NonMemberEmployeeSource extends TreeDataPickerPresenter {
    public NonMemberEmployeeSource(PickerState state) {
        super(state);
    }

    @Override
    protected List<MenuItem> applyCheckState(List<MenuItem> single) {
        String imLoginId = UserInfo.getUserInfo().getImLoginId();
        String groupId = view.getLabelFor("group_id");
        IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
        if (group == null) {
            return new ArrayList<>();
        }
        Set<String> memberIdSet = group.getMemberIdSet();
        List<Employee> employeeList = employeeRepo.getAllEmployees();

        if (!CollectionUtils.isEmpty(employeeList)) {
            // In this reverse index loop, each remove(i) shifts only entries already visited, so
            // no employee is skipped. The uid comparisons happen only after the null check.
            for (int i = employeeList.size() - 1; i >= 0; i--) {
                Employee employee = employeeList.get(i);
                if (employee == null) {
                    employeeList.remove(i);
                } else {
                    if (employee.getUid().equals(imLoginId)) {
                        employeeList.remove(i);
                        continue;
                    }
                    if (memberIdSet.contains(employee.getUid())) {
                        employeeList.remove(i);
                        continue;
                    }
                }
            }
        }

        return itemConverter.toEmployeeItems(employeeList);
    }


}
