/*
 * Supplies the picker's starting items. It uses the inherited SelfEntrySource logic unless the
 * view's "delete" or "deleteCommon" label is "true"; in that case it uses the employees whose
 * codes are listed in the "delMembers" label.
 */
package com.talnodex.treesift.datapicker.loader;

import com.talnodex.db.entity.Employee;
import com.talnodex.treesift.datapicker.contract.PickerState;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.Arrays;
import java.util.List;

public class DeletedMembersLoader extends SelfEntrySource {

    public DeletedMembersLoader(PickerState view) {
        super(view);
    }

    @Override
    protected List<MenuItem> applyCheckState(List<MenuItem> items) {
        boolean deleteAll = "true".equals(view.getLabelFor("delete"));
        boolean reSetGroup = "true".equals(view.getLabelFor("deleteCommon"));
        final String _codes = view.getLabelFor("delMembers");
        List<MenuItem> temp;
        if ((!deleteAll) && (!reSetGroup)) {
            temp = super.applyCheckState(items);
        } else {
            // Expects a non-null delMembers label once either flag is set; e.g. "a,b" splits into
            // the codes [a, b].
            List<String> _codeList = Arrays.asList(_codes.split(","));
            List<Employee> employees = employeeRepo.findByCodes(_codeList);
            temp = itemConverter.toEmployeeItems(employees);
        }
        return temp;
    }

}
