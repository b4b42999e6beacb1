/*
 * Ignores the incoming items. It returns the employees whose uid is in the non-owner id set of the
 * IM group named by the view's group_id label; an unknown group gives an empty list.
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

public class GroupMembersLoader extends TreeDataPickerPresenter {

    public GroupMembersLoader(PickerState view) {
        super(view);
    }

    @Override
    protected List<MenuItem> applyCheckState(List<MenuItem> items) {
        String groupId = view.getLabelFor("group_id");
        IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
        if(group == null){
            return new ArrayList<>();
        }
        Set<String> ids = group.getNotOwnerIdSet();
        List<Employee> employees = employeeRepo.findAll();

        // Iterates backwards so removing by index skips nothing; the removals apply to the list
        // findAll returned.
        for(int i = employees.size() - 1; i >= 0; i--){
            if(!ids.contains(employees.get(i).getUid())){
                employees.remove(i);
            }
        }

        return itemConverter.toEmployeeItems(employees);
    }

}
