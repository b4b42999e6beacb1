/*
 * Supplies department-tree picker data on top of DepartmentPathLoader, using an AuthorityTree
 * built once in the constructor from the state's selected data scopes and excluded keys. The
 * tree-data, mark-selected and path overrides just delegate to the superclass; only
 * buildChildNodes differs. When the view title is "1" it returns department nodes only, chosen by
 * code "-1", the threadFlag value and the button-text root. For any other title it returns the
 * AuthorityTree chain children of the code, sorted, followed in most cases by that department's
 * employees, sorted.
 */
package com.talnodex.treesift.datapicker.loader;

import android.text.TextUtils;

import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.treesift.datapicker.contract.PickerState;
import com.talnodex.treesift.filter.AuthorityTree;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.SortKeyComparator;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DepartmentTreeSource extends DepartmentPathLoader {
    /**
     * 组织结构树的指引方针, 指示如何构造树结构
     */
    AuthorityTree treeSearchIndex;

    /**
     * The constructor runs rebuildAuthorities and then buildChains before returning, so the index
     * is ready before any buildChildNodes call reads getChainOf. The view title is passed into the
     * tree as well.
     */
    public DepartmentTreeSource(PickerState state) {
        super(state);
        this.treeSearchIndex = new AuthorityTree(departmentRepo, employeeRepo, view.getTitle());
        List<DataScope> datas = state.getSelectedEntities();
        List<String> disableCodes = state.getExcludedKeys();
        this.treeSearchIndex.rebuildAuthorities(datas, disableCodes);
        this.treeSearchIndex.buildChains();
    }

    @Override
    protected io.reactivex.Single<SelectionResult> buildTreeData(String code, List<MenuItem> singleSelectList, boolean isExpend) {
        return super.buildTreeData(code, singleSelectList, isExpend);
    }

    @Override
    protected void markSelected(List<MenuItem> dataList, List<MenuItem> selected) {
        super.markSelected(dataList, selected);
    }

    @Override
    protected List<MenuItem> buildDepartmentPath(String code, boolean unitTest, List<MenuItem> selectedItems, io.reactivex.SingleEmitter<SelectionResult> e) {
        return super.buildDepartmentPath(code, unitTest, selectedItems, e);
    }

    @Override
    protected List<MenuItem> buildChildNodes(String code, boolean loadAll, List<MenuItem> selectedItems) {
        List<MenuItem> itemsData = new ArrayList<>();
        if ("1".equals(view.getTitle())) {
            // Code "-1" yields just the enterprise department, with its name resolved.
            if ("-1".equals(code)) {
                MenuItem rootItem = itemConverter.toOrgItem(departmentRepo.findByCode(UserInfo.getUserInfo().getEntCode()));
                itemConverter.resolveName(rootItem);
                itemsData.add(rootItem);
            } else {
                if (TextUtils.isEmpty(code)) {
                    code = UserInfo.getUserInfo().getEntCode();
                }
                Boolean flag = threadFlag.get();
                // A null flag counts as true, so by default the node for code itself is returned
                // rather than its children.
                boolean branchFlag = flag == null ? true : flag;
                Department department = departmentRepo.findByCode(code);
                if (branchFlag) {
                    MenuItem menuItem = itemConverter.toOrgItem(department);
                    itemConverter.resolveName(menuItem);
                    itemsData.add(menuItem);
                } else {
                    // The root department comes from the button text, or from the enterprise code
                    // when that text is empty. If code is the root's parent, only the root is
                    // shown.
                    Department rootDepartment = departmentRepo.findByCode(TextUtils.isEmpty(view.getButtonText()) ? UserInfo.getUserInfo().getEntCode() : view.getButtonText());
                    if (rootDepartment != null && code.equals(rootDepartment.getParentCode())) {
                        MenuItem menuItem = itemConverter.toOrgItem(rootDepartment);
                        itemConverter.resolveName(menuItem);
                        itemsData.add(menuItem);
                    } else {
                        List<Department> departments = departmentRepo.findChildren(code);
                        List<MenuItem> items = itemConverter.toOrgItems(departments);
                        // Each child gets resolveName, as the single-node branches do.
                        for (MenuItem menuItem : items) {
                            itemConverter.resolveName(menuItem);
                        }
                        itemsData.addAll(items);
                    }
                }
            }
        } else {
            if (loadAll) {
                // With nothing selected, loadAll shows just the enterprise department.
                if (!CollectionUtils.isEmpty(selectedItems)) {
                    // Only the last selected item's parent code is checked. A "-1" there puts the
                    // enterprise department in place of the chain children, whatever code is.
                    if ("-1".equals(selectedItems.get(selectedItems.size() - 1).getParentCode())) {
                        itemsData.add(itemConverter.toOrgItem(departmentRepo.findByCode(UserInfo.getUserInfo().getEntCode())));
                    } else {
                        if ("-1".equals(code)) {
                            itemsData.add(itemConverter.toOrgItem(departmentRepo.findByCode(UserInfo.getUserInfo().getEntCode())));
                        } else {
                            // Children come from the authority chain rather than
                            // departmentRepo.findChildren, and are ordered with SortKeyComparator.
                            List<Department> departments = treeSearchIndex.getChainOf(code);
                            List<MenuItem> childrenItems = itemConverter.toOrgItems(departments);
                            Collections.sort(childrenItems, new SortKeyComparator());
                            itemsData.addAll(childrenItems);
                        }
                    }
                    // The department's employees follow its sub-departments, and each group is
                    // sorted separately. No employees are added for code "-1".
                    if (!"1".equals(view.getTitle()) && !"-1".equals(code)) {
                        Department department = departmentRepo.findByCode(code);
                        List<Employee> employeeList = department.getEmployees();
                        List<MenuItem> employeeItems = itemConverter.toEmployeeItems(employeeList);
                        Collections.sort(employeeItems, new SortKeyComparator());
                        itemsData.addAll(employeeItems);
                    }
                } else {
                    itemsData.add(itemConverter.toOrgItem(departmentRepo.findByCode(UserInfo.getUserInfo().getEntCode())));
                }
            } else {
                // Without loadAll, the chain children and the department's employees are listed
                // for code directly, with no "-1" branch.
                List<Department> departments =
                        treeSearchIndex.getChainOf(code);
                List<MenuItem> childrenItems = itemConverter.toOrgItems(departments);
                Collections.sort(childrenItems, new SortKeyComparator());
                itemsData.addAll(childrenItems);
                if (!"1".equals(view.getTitle())) {
                    Department department = departmentRepo.findByCode(code);
                    List<Employee> employeeList = department.getEmployees();
                    List<MenuItem> employeeItems = itemConverter.toEmployeeItems(employeeList);
                    Collections.sort(employeeItems, new SortKeyComparator());
                    itemsData.addAll(employeeItems);
                }
            }
        }
        return itemsData;
    }

}
