/*
 * Builds a picker page inside an RxJava Single. For a non-empty key it pairs the inherited
 * breadcrumb with that key's sub-departments and, unless the title is "1", the key department's
 * sorted employees. For an empty key it shows a "0" placeholder path over the enterprise
 * department. The anchor is the preselected items in mode and the passed items otherwise, and it
 * is returned as the selection.
 */
package com.talnodex.treesift.datapicker.loader;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.contract.PickerState;
import com.talnodex.util.SortKeyComparator;
import com.talnodex.widget.popMenu.item.MenuItem;

import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DepartmentSearchLoader extends TreeDataPickerPresenter {

    public DepartmentSearchLoader(PickerState view) {
        super(view);
    }
    @Override
    protected io.reactivex.Single<SelectionResult> buildTreeData(final String key, final List<MenuItem> items, final boolean mode) {

        return io.reactivex.Single.create(new SingleOnSubscribe<SelectionResult>() {
            @Override
            public void subscribe(io.reactivex.SingleEmitter<SelectionResult> e) {
                List<MenuItem> path = new ArrayList<>();
                List<MenuItem> nodes = new ArrayList<>();
                List<MenuItem> preselectedItems = getPreselectedItems();
               final List<MenuItem> anchor = mode ? preselectedItems : items;
                if (!TextUtils.isEmpty(key)) {
                    path = buildBreadcrumb(e, key);
                    // At "-1" the only department row is the enterprise department, with its name
                    // resolved.
                    if ("-1".equals(key)) {
                        MenuItem root = itemConverter.toOrgItem(departmentRepo.findByCode(UserInfo.getUserInfo().getEntCode()));
                        itemConverter.resolveName(root);
                        nodes.add(root);
                    } else {
                        List<Department> temp = departmentRepo.findChildren(key);
                        List<MenuItem> mis = itemConverter.toSimpleOrgItems(temp);
                        for (MenuItem node : mis) {
                            itemConverter.resolveName(node);
                        }
                        nodes.addAll(mis);
                    }
                    // Employees are read only for a real department key, and never for title "1".
                    if (!"-1".equals(key) && !"1".equals(view.getTitle())) {
                        Department dept = departmentRepo.findByCode(key);
                        List<Employee> employees = dept.getEmployees();
                        List<MenuItem> empls = itemConverter.toEmployeeItems(employees);
                        Collections.sort(empls, new SortKeyComparator());
                        nodes.addAll(empls);
                    }
                    // Only the first row found in anchor is marked checked, even when several
                    // match; the others keep their state.
                    for (MenuItem node : nodes) {
                        if (anchor.contains(node)) {
                            node.setHasCheckedPart(false);
                            node.setHasChecked(true);
                            break;
                        }
                    }
                } else {
                    // An empty key makes a synthetic "0" entry, named by the xuanzebumen string,
                    // the whole path, and the enterprise department the single row; nothing is
                    // marked checked.
                    MenuItem root = new MenuItem();
                    root.setCode("0");
                    root.setParentCode("0");
                    root.setName(StringResources.getString(R.string.xuanzebumen));
                    root.setHasChild(true);
                    path.add(root);
                    root = itemConverter.toOrgItem(departmentRepo.findByCode(UserInfo.getUserInfo().getEntCode()));
                    nodes.add(root);
                }
                SelectionResult result = new SelectionResult();
                result.items = path;
                result.displayItems = nodes;
                result.selectedItems = anchor;
                e.onSuccess(result);
            }
        });
    }

}
