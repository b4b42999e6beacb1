/*
 * Builds department-picker data shaped by two things: the value from threadFlag.get() and a root
 * department named by the view's button text. getCachedOrLoadItems returns all employee items for
 * the button-text code. buildBreadcrumb returns the path from the top department down to the
 * current one, and loadChildren fills the level shown under a code. Both department methods treat
 * code "-1" specially and branch on the same flag and root, so the path and the child level they
 * produce line up.
 */
package com.talnodex.treesift.datapicker.loader;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.contract.PickerState;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DepartmentPathSource extends TreeDataPickerPresenter {


    public DepartmentPathSource(PickerState state) {
        super(state);
    }

    @Override
    protected List<MenuItem> getCachedOrLoadItems() {
        String pmCode = view.getButtonText();
        return itemConverter.getAllEmployeeItems(pmCode, true);
    }

    @NonNull
    @Override
    protected List<MenuItem> buildBreadcrumb(io.reactivex.SingleEmitter<SelectionResult> e, String code) {
        List<MenuItem> list = new ArrayList<>();
        try {
            // An empty code falls back to the signed-in user's enterprise code, so the path is
            // built from the top organisation.
            if (TextUtils.isEmpty(code)) {
                code = UserInfo.getUserInfo().getEntCode();
            }

            // For code "-1" the path is a single expandable placeholder item with code and parent
            // code "0", named by the xuanzebumen string.
            if ("-1".equals(code)) {
                MenuItem selectDept = new MenuItem();
                selectDept.setCode("0");
                selectDept.setParentCode("0");
                selectDept.setName(StringResources.getString(R.string.xuanzebumen));
                selectDept.setExpandable(true);
                list.add(selectDept);
            } else {
                Department current = departmentRepo.findByCode(code);
                Boolean flag = threadFlag.get();
                // When the flag is true the path starts one level above the department for code.
                // Otherwise it moves up only when code is the parent code of the button-text root
                // department.
                if (flag) {
                    current = current.getParent();
                } else {
                    Department root = departmentRepo.findByCode(view.getButtonText());
                    if (root != null && code.equals(root.getParentCode())) {
                        current = root.getParent();
                    }
                }
                // With no starting department, the path is just the enterprise department.
                if (current == null) {
                    list.add(itemConverter.toSimpleOrgItem(departmentRepo.findByCode(UserInfo.getUserInfo().getEntCode())));
                } else {
                    MenuItem curMenuItem = itemConverter.toSimpleOrgItem(current);
                    list.add(curMenuItem);

                    // walk up to the top-level department, then put the path in root-first order
                    Department department = current;
                    String parentCode = department.getParentCode();
                    // Example: D3 with parent D2, D2 with parent D1, and D1 with parent "-1"
                    // collects [D3, D2, D1], which is reversed to [D1, D2, D3]. The loop stops on
                    // an empty parent code or "-1".
                    while (!TextUtils.isEmpty(parentCode) && !"-1".equals(parentCode)) {
                        department = departmentRepo.findByCode(parentCode);
                        MenuItem parent = itemConverter.toSimpleOrgItem(department);
                        list.add(parent);
                        parentCode = department.getParentCode();
                    }

                    Collections.reverse(list);
                }
            }
        } catch (Exception e1) {
            e.onError(e1);
        }

        return list;
    }

    @Override
    protected void loadChildren(List<MenuItem> items, String code) {
        if ("-1".equals(code)) {
            items.add(itemConverter.toOrgItem(departmentRepo.findByCode(UserInfo.getUserInfo().getEntCode())));
        } else {
            Boolean flag = threadFlag.get();
            Department department = departmentRepo.findByCode(code);
            if (flag) {
                items.add(itemConverter.toSimpleOrgItem(department));
            } else {
                Department root = departmentRepo.findByCode(view.getButtonText());
                if (root != null && code.equals(root.getParentCode())) {
                    items.add(itemConverter.toSimpleOrgItem(root));
                } else {
                    List<Department> children = departmentRepo.findChildren(code);
                    items.addAll(itemConverter.toSimpleOrgItems(children));
                }
            }
        }
    }
}
