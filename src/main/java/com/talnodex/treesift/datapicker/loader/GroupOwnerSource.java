/*
 * Lists as menu items the employees whose uid is in the group's not-owner id set, for the group
 * named by the view's "group_id" label. The argument is ignored, and an unknown group gives an
 * empty list.
 */
package com.talnodex.treesift.datapicker.loader;

import com.talnodex.application.SOSApplication;
import com.talnodex.db.entity.Employee;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.treesift.datapicker.contract.PickerState;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GroupOwnerSource extends TreeDataPickerPresenter {
    public GroupOwnerSource(PickerState state) {
        super(state);
    }

    @Override
    protected List<MenuItem> applyCheckState(List<MenuItem> single) {
        String groupId = view.getLabelFor("group_id");
        IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
        if (group == null) {
            return new ArrayList<>();
        }
        Set<String> notOwnerIdSet = group.getNotOwnerIdSet();

        List<Employee> employees = employeeRepo.getAllEmployees();
        // Keeps only employees whose uid is in notOwnerIdSet and removes the rest. Walking
        // backwards stops the index removals from skipping entries.
        for (int i = employees.size() - 1; i >= 0; i--) {
            if (!notOwnerIdSet.contains(employees.get(i).getUid())) {
                employees.remove(i);
            }
        }

        return itemConverter.toEmployeeItems(employees);
    }

}
