/*
 * Lists employees who are not yet members of a chat group. It looks up the group named by the
 * view's "group_id" label in the application group map. It then filters the authorized employees
 * from ContactManager, dropping null entries, the signed-in user (by IM login id) and anyone in
 * the group's member set. An unknown group gives an empty list.
 */
package com.talnodex.treesift.datapicker.loader;

import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.treesift.datapicker.contract.PickerState;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ExcludeGroupEmployeeSource extends TreeDataPickerPresenter {
    public ExcludeGroupEmployeeSource(PickerState state) {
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
        // The authorized employees are copied into a new ArrayList, so the removals below change
        // only the copy.
        List<Employee> employeeList = new ArrayList<>(ContactManager.checkUserChanged().getAuthorizedEmployees());

        if (!CollectionUtils.isEmpty(employeeList)) {
            // Backward iteration keeps the remaining indices valid while entries are removed. The
            // uid checks run only after the null check.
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
                    }
                }
            }
        }
        return itemConverter.toEmployeeItems(employeeList);
    }


}
