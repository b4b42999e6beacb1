/*
 * Lists every employee except the signed-in user, matched by uid, as menu items. applyCheckState
 * ignores its argument, and SelfEntrySource builds on its result.
 */
package com.talnodex.treesift.datapicker.loader;

import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.treesift.datapicker.contract.PickerState;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public class EmployeeSource extends TreeDataPickerPresenter {
    public EmployeeSource(PickerState state) {
        super(state);
    }

    @Override
    protected List<MenuItem> applyCheckState(List<MenuItem> items) {
        List<Employee> employeeList = employeeRepo.getAllEmployees();
        for (Employee item : employeeList) {
            // Only the first matching employee is removed. The break ends the for-each before its
            // iterator advances past the removal.
            if (UserInfo.getUserInfo().getUid().equals(item.getUid())) {
                employeeList.remove(item);
                break;
            }
        }
        return itemConverter.toEmployeeItems(employeeList);
    }

}
