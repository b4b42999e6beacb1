/*
 * Supplies the flat employee list for one picker variant. applyCheckState ignores its argument and
 * loads every employee from employeeRepo. It then drops the signed-in user, matched by IM login
 * id, and the employee whose uid equals the view's "mLaunchApplyCode" label, and converts the rest
 * to menu items.
 */
package com.talnodex.treesift.datapicker.loader;

import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.treesift.datapicker.contract.PickerState;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public class ApplyCandidateSource extends TreeDataPickerPresenter {

    public ApplyCandidateSource(PickerState state) {
        super(state);
    }

    @Override
    protected List<MenuItem> applyCheckState(List<MenuItem> single) {
        String imLoginId = UserInfo.getUserInfo().getImLoginId();
        List<Employee> employees = employeeRepo.getAllEmployees();
        String itemId = view.getLabelFor("mLaunchApplyCode");
        // Walking backwards means each remove(i) only shifts entries already checked, so no
        // employee is skipped.
        for (int i = employees.size() - 1; i >= 0; i--) {
            Employee employee = employees.get(i);
            if (employee.getUid().equals(imLoginId) || employee.getUid().equals(itemId)) {
                employees.remove(i);
            }
        }
        return itemConverter.toEmployeeItems(employees);
    }
}
