/*
 * Builds one picker page as a breadcrumb path plus the rows to show under it, computed inside an
 * RxJava Single. buildTreeData records mode in threadFlag and picks the anchor list: the
 * preselected items in mode, the passed items otherwise. It then calls buildDepartmentPath,
 * buildChildNodes and markSelected in that order and packs the three lists into a SelectionResult.
 * A view title of "1" sends both helpers down a department-only walk, where an empty key falls
 * back to the user's enterprise code and "-1" is treated as the level above it. Any other title
 * reuses the inherited buildBreadcrumb and lists employees after sub-departments.
 */
package com.talnodex.treesift.datapicker.loader;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.contract.PickerState;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.SortKeyComparator;
import com.talnodex.widget.popMenu.item.MenuItem;

import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DepartmentPathLoader extends TreeDataPickerPresenter {

    public DepartmentPathLoader(PickerState view) {
        super(view);
    }

    /**
     * Set to true once a path is built for the "-1" key and never reset in this class. After that,
     * every later title "1" path of this instance that reaches the parent-code loop also gets the
     * root option.
     */
    private boolean includeRoot;

    @Override
    protected io.reactivex.Single<SelectionResult> buildTreeData(final String key, final List<MenuItem> items, final boolean mode) {
        return io.reactivex.Single.create(new SingleOnSubscribe<SelectionResult>() {
            @Override
            public void subscribe(io.reactivex.SingleEmitter<SelectionResult> e) {
                // Recorded first because buildDepartmentPath and buildChildNodes read threadFlag
                // rather than mode in their title "1" branches.
                threadFlag.set(mode);
                List<MenuItem> anchor = mode ? getPreselectedItems() : items;
                // 构造目录路径
                List<MenuItem> path = buildDepartmentPath(key, mode, anchor, e);
                // buildDepartmentPath reports failures through e.onError, which disposes the
                // emitter; returning here keeps onSuccess from running after an error.
                if (e.isDisposed()) {
                    return;
                }
                List<MenuItem> nodes = buildChildNodes(key, mode, anchor);
                // 过滤出 由已选和被选构成的交集部分
                markSelected(nodes,anchor);
                SelectionResult result = new SelectionResult();
                result.items = path;
                result.displayItems = nodes;
                result.selectedItems = anchor;
                e.onSuccess(result);
            }
        });
    }

    /**
     * Marks each node found in selected (by contains, so MenuItem.equals decides) as fully checked
     * and clears its partial mark. In single-select views it stops after the first match, so at
     * most one row is checked.
     */
    protected void markSelected(List<MenuItem> nodes,List<MenuItem> selected){
        for (MenuItem check : nodes) {
            if (!selected.contains(check)) {
                continue;
            }
            check.setHasCheckedPart(false);
            check.setHasChecked(true);
            if (!view.isMultiSelect()) {
                break;
            }
        }
    }


    /**
     * For title "1", collects departments from the start department up through its parent codes,
     * then reverses them so the path reads top-down. E.g. start D3 with parent D2, whose parent D1
     * has parent "-1", collects [D3, D2, D1] and returns [D1, D2, D3], with the root option first
     * when includeRoot is set. Other titles delegate to buildBreadcrumb, keyed by the last
     * selected item's parent code in mode and by key otherwise.
     */
    protected List<MenuItem> buildDepartmentPath(final String key, final boolean mode, final List<MenuItem> selected, final io.reactivex.SingleEmitter<SelectionResult> e) {
        String flag = view.getTitle();
        List<MenuItem> path;
        if ("1".equals(flag)) {
            path = new ArrayList<>();
            try {
                String _key = key;
                if (TextUtils.isEmpty(_key)) {
                    _key = UserInfo.getUserInfo().getEntCode();
                }
                if ("-1".equals(_key)) {
                    // 已经是根节点,不可以继续向上
                    includeRoot = true;
                    addRootOption(path);
                } else {
                    Department dept = departmentRepo.findByCode(_key);

                        // In mode the path starts one level up, at the key's parent. Otherwise it
                        // moves up only when the department named by the button text sits directly
                        // under the key.
                        if (threadFlag.get()) {
                            dept = dept.getParent();
                        } else {
                            Department top = departmentRepo.findByCode(view.getButtonText());
                            if (top != null && _key.equals(top.getParentCode())) {
                                dept = top.getParent();
                            }
                        }
                    if (dept == null) {
                        MenuItem top = itemConverter.toSimpleOrgItem(departmentRepo.findByCode(UserInfo.getUserInfo().getEntCode()));
                        path.add(top);
                    } else {
                        MenuItem top = itemConverter.toSimpleOrgItem(dept);
                        path.add(top);
                        String parentCode = dept.getParentCode();
                        // Stops at an empty parent code or at "-1"; the "-1" level itself appears
                        // only as the root option, which is appended before the reversal and so
                        // ends up first.
                        while (!TextUtils.isEmpty(parentCode)) {
                            if ("-1".equals(parentCode)) {
                                break;
                            }
                            dept = departmentRepo.findByCode(parentCode);
                            top = itemConverter.toSimpleOrgItem(dept);
                            path.add(top);
                            parentCode = dept.getParentCode();
                        }
                        if (includeRoot) {
                            addRootOption(path);
                        }
                        Collections.reverse(path);
                    }
                }

            } catch (Exception ex) {
                // Failures go to e.onError, and the partly built path is still returned.
                e.onError(ex);
            }
        } else {
            path = new ArrayList<>();
            if (mode) {
                // In mode the breadcrumb follows the last selected item. With nothing selected it
                // is a single synthetic entry with code "0", named by the xuanzebumen string and
                // marked as having children.
                if (!CollectionUtils.isEmpty(selected)) {
                    path = this.buildBreadcrumb(e, selected.get(selected.size() - 1).getParentCode());
                } else {
                    MenuItem root = new MenuItem();
                    root.setCode("0");
                    root.setParentCode("0");
                    root.setName(StringResources.getString(R.string.xuanzebumen));
                    root.setHasChild(true);
                    path.add(root);
                }
            } else {
                path = this.buildBreadcrumb(e, key);
            }
        }
        return path;
    }

    /**
     * Appends a synthetic entry whose code and parent code are both "-1", built like the "0"
     * placeholder used for other titles.
     */
    private void addRootOption(List<MenuItem> items){
        MenuItem root = new MenuItem();
        root.setCode("-1");
        root.setParentCode("-1");
        root.setName(StringResources.getString(R.string.xuanzebumen));
        root.setHasChild(true);
        items.add(root);
    }

    /**
     * Returns the rows shown under the path. Title "1" yields departments only, each name passed
     * through resolveName. Other titles list sorted sub-departments followed by the key
     * department's sorted employees. At "-1", or when the last selected item's parent code is
     * "-1", the enterprise department takes the place of the sub-departments.
     */
    protected List<MenuItem> buildChildNodes(String key, boolean mode, List<MenuItem> selected) {
        List<MenuItem> nodes = new ArrayList<>();
        if ("1".equals(view.getTitle())) {
            if ("-1".equals(key)) {
                MenuItem item = itemConverter.toOrgItem(departmentRepo.findByCode(UserInfo.getUserInfo().getEntCode()));
                itemConverter.resolveName(item);
                nodes.add(item);
            } else {
                if (TextUtils.isEmpty(key)) {
                    key = UserInfo.getUserInfo().getEntCode();
                }
                Boolean flag = threadFlag.get();
                // Defaults to true when threadFlag holds no value, so an unset flag behaves like
                // mode.
                flag = (flag == null) ? true : flag;
                Department dept = departmentRepo.findByCode(key);
                // In mode only the key department itself is listed, matching a path that ends at
                // its parent.
                if (flag) {
                    MenuItem item = itemConverter.toOrgItem(dept);
                    itemConverter.resolveName(item);
                    nodes.add(item);
                } else {
                    String _key = TextUtils.isEmpty(view.getButtonText()) ? UserInfo.getUserInfo().getEntCode() : view.getButtonText();
                    Department top = departmentRepo.findByCode(_key);
                    // If the button-text department (or the enterprise, when the button text is
                    // empty) sits directly under key, it alone is listed instead of all of key's
                    // children.
                    if (top != null && key.equals(top.getParentCode())) {
                        MenuItem item = itemConverter.toOrgItem(top);
                        itemConverter.resolveName(item);
                        nodes.add(item);
                    } else {
                        List<Department> temp = departmentRepo.findChildren(key);
                        List<MenuItem> items = itemConverter.toOrgItems(temp);
                        for (MenuItem item : items) {
                            itemConverter.resolveName(item);
                        }
                        nodes.addAll(items);
                    }
                }
            }
        } else {
            if (mode) {
                if (!CollectionUtils.isEmpty(selected)) {
                    MenuItem m = selected.get(selected.size() - 1);
                    String _parentCode = m.getParentCode();
                    // A parent code of "-1" on the last selected item makes the enterprise
                    // department the only department row.
                    if ("-1".equals(_parentCode)) {
                        MenuItem root = itemConverter.toOrgItem(departmentRepo.findByCode(UserInfo.getUserInfo().getEntCode()));
                        nodes.add(root);
                    } else {
                        if ("-1".equals(key)) {
                            MenuItem root = itemConverter.toOrgItem(departmentRepo.findByCode(UserInfo.getUserInfo().getEntCode()));
                            nodes.add(root);
                        } else {
                            List<Department> temp = departmentRepo.findChildren(key);
                            List<MenuItem> mis = itemConverter.toOrgItems(temp);
                            java.util.Collections.sort(mis, new SortKeyComparator());
                            nodes.addAll(mis);
                        }
                    }
                    // The title test is always true in this branch, so employees are skipped only
                    // when the key is "-1".
                    if (!"1".equals(view.getTitle()) && !"-1".equals(key)) {
                        List<Employee> employees = departmentRepo.findByCode(key).getEmployees();
                        List<MenuItem> empls = itemConverter.toEmployeeItems(employees);
                        Collections.sort(empls, new SortKeyComparator());
                        nodes.addAll(empls);
                    }
                } else {
                    MenuItem root = itemConverter.toOrgItem(departmentRepo.findByCode(UserInfo.getUserInfo().getEntCode()));
                    nodes.add(root);
                }

            } else {
                List<Department> temp = departmentRepo.findChildren(key);
                List<MenuItem> mis = itemConverter.toOrgItems(temp);
                java.util.Collections.sort(mis, new SortKeyComparator());
                nodes.addAll(mis);
                // Also always true here, so every non-mode page ends with the key department's
                // employees.
                if (!"1".equals(view.getTitle())) {
                    List<Employee> employees = departmentRepo.findByCode(key).getEmployees();
                    List<MenuItem> empls = itemConverter.toEmployeeItems(employees);
                    Collections.sort(empls, new SortKeyComparator());
                    nodes.addAll(empls);
                }
            }
        }
        return nodes;
    }

}
