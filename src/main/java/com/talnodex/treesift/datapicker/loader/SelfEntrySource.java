/*
 * Takes the list from EmployeeSource, which drops the signed-in user by uid. It then appends the
 * employee found by the signed-in user's employee code, so the user's own entry comes last.
 */
package com.talnodex.treesift.datapicker.loader;

import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.treesift.datapicker.contract.PickerState;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public class SelfEntrySource extends EmployeeSource {

    public SelfEntrySource(PickerState state) {
        super(state);
    }

    @Override
    protected List<MenuItem> applyCheckState(List<MenuItem> items) {
        items = super.applyCheckState(items);
        Employee selfEntry = employeeRepo.findByCode(UserInfo.getUserInfo().getEmpCode());
        MenuItem selfEntryItem = itemConverter.toEmployeeItem(selfEntry);
        items.add(selfEntryItem);
        return items;
    }
}
