/*
 * Drives a department and employee picker filtered by an AuthorityTree, which the constructor
 * builds from the view's title, selected data scopes and excluded keys. onCancel and onKeyChanged
 * rebuild the tree's chains before the inherited handling, and loadChildren adds nothing until
 * chains exist. loadChildren lists departments only for title "1", employees only for title "2"
 * and both otherwise, while applyCheckState chooses its behaviour by subtitle. buildToggleStream
 * updates the shared selected list as rows are checked or unchecked. When something under a
 * selected ancestor is unchecked, that ancestor is replaced by its remaining parts.
 */
package com.talnodex.treesift.datapicker.loader;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.talnodex.authority.AuthorityUtils;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.treesift.datapicker.contract.PickerState;
import com.talnodex.treesift.filter.AuthorityTree;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DepartmentTreeLoader extends TreeDataPickerPresenter {
    /**
     * 权限管理工具
     */
    AuthorityTree employeeSource;


    public DepartmentTreeLoader(PickerState view) {
        super(view);
        // Relies on departmentRepo and employeeRepo being usable once super(view) returns; only
        // the authorities are built here, not the chains.
        employeeSource = new AuthorityTree(departmentRepo, employeeRepo, view.getTitle());
        List<DataScope> scopes = view.getSelectedEntities();
        List<String> keys = view.getExcludedKeys();
        employeeSource.rebuildAuthorities(scopes, keys);
    }


    @Override
    public void onCancel() {
        Log.i("2017-03-23 test", "loadData start: " + System.currentTimeMillis());
        // Chains are rebuilt before the inherited handling, because loadChildren adds nothing
        // while getChains() is null.
        employeeSource.buildChains();
        super.onCancel();
        Log.i("2017-03-23 test", "loadData end  : " + System.currentTimeMillis());
    }

    /**
     * Builds the starting list, sorted by MenuItem's natural order before it is returned. Subtitle
     * "1" keeps the given items and marks each fully checked when isRequired is true and unchecked
     * otherwise. Subtitle "2" keeps them untouched. Any other subtitle replaces them with employee
     * items under the root department: taken directly when the view is cancelable, gathered per
     * authorized code otherwise. Null authorities give an empty list without sorting.
     */
    @Override
    protected List<MenuItem> applyCheckState(List<MenuItem> items) {
        Log.i("2017-03-23 test", "prepareList start: " + System.currentTimeMillis());

        String flag = view.getSubtitle();
        boolean mode = view.isRequired();
        if ("1".equals(flag)) {
            for (MenuItem item : items) {
                item.setHasCheckedPart(false);
                item.setHasChecked(mode);
            }
        } else if ("2".equals(flag)) {
            // do nothing
        } else {
            if (employeeSource.getAuthorities() == null) {
                items = new ArrayList<>();
                return items;
            }
            // authItems aliases the new list so the anonymous consumer can append to it; items is
            // reassigned, so it cannot be captured.
            items = new ArrayList<>();
            final List<MenuItem> authItems = items;
            try {
                String rootCode;
                // The button text names the root department unless it is empty or "-1", in which
                // case the user's enterprise code is used.
                if (!"-1".equals(view.getButtonText()) && !TextUtils.isEmpty(view.getButtonText())) {
                    rootCode = view.getButtonText();
                } else {
                    rootCode = UserInfo.getUserInfo().getEntCode();
                }
                if (view.isCancelable()) {
                    List<MenuItem> temp = itemConverter.getEmployeeItems(rootCode, view.isSingleChoice());
                    items.addAll(temp);
                } else {
                    final List<MenuItem> matched = new ArrayList<>();
                    // Visits the authorized codes under rootCode and skips null ones. A code that
                    // yields no employee items is looked up as a single employee instead and set
                    // aside in matched.
                    employeeSource.forEachAuthorized(new io.reactivex.functions.Consumer<String>() {
                        @Override
                        public void accept(String code) {
                            if (code != null) {
                                List<MenuItem> temp = itemConverter.getEmployeeItems(code, view.isSingleChoice());
                                if (CollectionUtils.isEmpty(temp)) {
                                    MenuItem match = itemConverter.getEmployeeItem(code, view.isSingleChoice());
                                    if (match != null) {
                                        matched.add(match);
                                    }
                                }
                                authItems.addAll(temp);
                            }
                        }
                    }, rootCode);
                    // A single match is used only in single-choice views, and only the first,
                    // added when no equal item is present; e.g. matched [E1, E2] adds just E1.
                    if (matched != null && matched.size() > 0 && view.isSingleChoice()) {
                        MenuItem first = matched.get(0);
                        if (!items.contains(first)) {
                            items.add(first);
                        }
                    }

                }
            } catch (Exception e) {
                // A failure is only printed; the items gathered so far are still sorted and
                // returned.
                e.printStackTrace();
            }
        }
        Log.i("2017-03-23 test", "prepareList end  : " + System.currentTimeMillis());
        Collections.sort(items);
        return items;
    }

    /**
     * Rebuilds chains before the inherited key change, since loadChildren reads them.
     */
    @Override
    public void onKeyChanged(String key, List<MenuItem> items, boolean mode) {
        employeeSource.buildChains();
        super.onKeyChanged(key, items, mode);
    }

    @Override
    protected io.reactivex.Single<SelectionResult> buildTreeData(final String key, final List<MenuItem> items, final boolean mode) {
        return super.buildTreeData(key, items, mode);
    }

    @NonNull
    @Override
    protected List<MenuItem> buildBreadcrumb(io.reactivex.SingleEmitter<SelectionResult> e, String key) {
        return super.buildBreadcrumb(e, key);
    }

    /**
     * 加载下级组织
     *
     * @param items 下级组织
     * @param code  组织编码
     */
    @Override
    protected void loadChildren(List<MenuItem> items, String code) {
        // Appends to items and never clears them. Nothing is added while chains are missing, or
        // for a code other than "-1" that has no chain. "-1" always proceeds, with the enterprise
        // department as its department row.
        if (employeeSource == null || code == null || employeeSource.getChains() == null) {
            return;
        }
        List<Department> parents = null;
        if (!code.equals("-1")) {
            parents = employeeSource.getChainOf(code);
        }
        if (parents != null || code.equals("-1")) {
            String title = view.getTitle();
            if ("1".equals(title)) {
                if ("-1".equals(code)) {
                    MenuItem root = itemConverter.toOrgItem(departmentRepo.findByCode(UserInfo.getUserInfo().getEntCode()));
                    items.add(root);
                } else {
                    List<MenuItem> temp = itemConverter.toSimpleOrgItems(parents);
                    items.addAll(temp);
                }
                // Title "1" re-sorts the whole list, including anything already in items.
                Collections.sort(items);
            } else if ("2".equals(title)) {
                // Title "2" lists only the employees the authority tree holds for code.
                List<Employee> employees = employeeSource.listEmployees(code);
                if (!CollectionUtils.isEmpty(employees)) {
                    List<MenuItem> temp = itemConverter.toEmployeeItems(employees);
                    Collections.sort(temp);
                    items.addAll(temp);
                }
                Collections.sort(items);
            } else {
                if ("-1".equals(code)) {
                    List<Department> temp = new ArrayList<>();
                    temp.add(departmentRepo.findByCode(UserInfo.getUserInfo().getEntCode()));
                    // Department counts come from toOrgItemsWithCount plus this resolver, which
                    // returns how many extra employees isCodeInScope places in the given code with
                    // includeSub false; e.g. two matches out of five extra employees return 2.
                    List<MenuItem> roots = itemConverter.toOrgItemsWithCount(
                            temp,
                            employeeSource.getAuthorities(), new AuthorityTree.IndexResolver() {
                                @Override
                                public int indexOf(String code) {
                                    List<Employee> employees = employeeSource.getExtraEmployees();
                                    DataScope scope = new DataScope();
                                    scope.setDeptCode(code);
                                    scope.setIncludeSub(false);
                                    int index = 0;
                                    for (Employee empl : employees) {
                                        if (AuthorityUtils.isCodeInScope(empl.getCode(), scope)) {
                                            ++index;
                                        }
                                    }
                                    return index;
                                }
                            }

                    );
                    items.addAll(roots);
                } else {
                    // Same counting for the chain departments of code; unlike the "-1" branch, the
                    // list is sorted afterwards.
                    List<MenuItem> temp = itemConverter.toOrgItemsWithCount(
                            parents,
                            employeeSource.getAuthorities(), new AuthorityTree.IndexResolver() {
                                @Override
                                public int indexOf(String code) {
                                    List<Employee> employees = employeeSource.getExtraEmployees();
                                    DataScope scope = new DataScope();
                                    scope.setDeptCode(code);
                                    scope.setIncludeSub(false);
                                    int index = 0;
                                    for (Employee empl : employees) {
                                        if (AuthorityUtils.isCodeInScope(empl.getCode(), scope)) {
                                            ++index;
                                        }
                                    }
                                    return index;
                                }
                            }
                    );
                    items.addAll(temp);
                    Collections.sort(items);
                }
                // Employees are sorted among themselves and appended after the departments, so the
                // departments stay ahead of them.
                List<Employee> employees = employeeSource.listEmployeesByOrg(code, view.isSingleChoice());
                if (!CollectionUtils.isEmpty(employees)) {
                    List<MenuItem> temp = itemConverter.toEmployeeItems(employees);
                    Collections.sort(temp);
                    items.addAll(temp);
                }
            }
        }
    }

    /**
     * Recent items from the view are returned as they are, an empty list included. Only null
     * triggers loading: for title "1", the root departments under the button text (or the
     * enterprise, when it is empty or "-1"); otherwise every employee from the authority tree,
     * filtered by removeExcluded.
     */
    @Override
    protected List<MenuItem> getCachedOrLoadItems() {
        List<MenuItem> items = view.getRecentItems();
        if (items == null) {
            if ("1".equals(view.getTitle())) {
                List<Department> roots;
                if (TextUtils.isEmpty(view.getButtonText()) || "-1".equals(view.getButtonText())) {
                    roots = departmentRepo.findRoots(UserInfo.getUserInfo().getEntCode());
                } else {
                    roots = departmentRepo.findRoots(view.getButtonText());
                }
                items = itemConverter.toOrgItems(roots);
            } else {
                List<Employee> employees = employeeSource.listAllEmployees();
                items = itemConverter.toEmployeeItems(employees);
                removeExcluded(null, items);
            }
        }
        return items;
    }

    /**
     * Emits the caller's selected list once, after changing it in place, then completes. Checking
     * a department stores its child count and drops selected entries whose path contains it.
     * Unchecking a department removes it and its sub-organisation codes, then splits any selected
     * ancestor through syncSelected. Checking an employee adds it once; unchecking one removes it
     * and splits its selected ancestors the same way.
     */
    @Override
    protected io.reactivex.Observable<List<MenuItem>> buildToggleStream(final MenuItem item, final boolean mode, final List<MenuItem> selected) {
        return io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<List<MenuItem>>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<List<MenuItem>> e) {
                if (item.isHasChild()) {
                    if (mode) {// 选中成员，并检查关联成员
                        int index = selected.indexOf(item);
                        if (index < 0) {
                            // Searchable views record the count from getChildCountWithoutGaoguan
                            // instead of getChildCount.
                            if (view.isSearchable()) {
                                item.setSelectedChildCount(item.getChildCountWithoutGaoguan());
                            } else {
                                item.setSelectedChildCount(item.getChildCount());
                            }
                            selected.add(item);// 选中当前组织机构
                            // Walks backwards so remove(i) never skips an entry. Any selected
                            // department or employee whose ancestor path contains the newly
                            // checked department is removed, leaving the department to stand for
                            // it.
                            for (int i = selected.size() - 1; i >= 0; i--) {
                                MenuItem lookup = selected.get(i);
                                List<MenuItem> temp;
                                if (lookup.isHasChild()) {
                                    temp = buildAncestorChain(lookup.getCode());
                                } else {
                                    temp = buildPathFromEmployee(lookup.getCode());
                                }
                                if (temp.contains(item)) {
                                    selected.remove(i);
                                }
                            }
                        }
                    } else {// 删除当前组织机构
                        // The chain is taken before removal so syncSelected can find a
                        // still-selected ancestor and split it.
                        List<MenuItem> chain = buildAncestorChain(item.getCode());
                        selected.remove(item);
                        syncSelected(chain);
                        // Also drops selected entries whose code is one of the department's
                        // sub-organisation codes.
                        List<String> _codes = itemConverter.getSubOrgCodes(item.getCode());
                        for (int i = selected.size() - 1; i >= 0; i--) {
                            if (_codes.indexOf(selected.get(i).getCode()) >= 0) {
                                selected.remove(i);
                            }
                        }
                    }
                } else {
                    if (mode) {
                        // Checking an employee that is already selected changes nothing.
                        int index = selected.indexOf(item);
                        if (index < 0) {
                            selected.add(item);
                        }
                    } else {
                        // Unchecking an employee splits any selected ancestor on its path, the
                        // same way as for a department.
                        List<MenuItem> items = buildPathFromEmployee(item.getCode());
                        selected.remove(item);
                        syncSelected(items);
                    }
                }
                e.onNext(selected);
                e.onComplete();
            }

            // Finds the first chain entry already in selected and drops the entries before it from
            // the passed list, which it mutates. Each remaining entry still selected is replaced
            // by its sub-departments plus its direct employees.
            protected void syncSelected(List<MenuItem> items) {
                // If no chain entry is selected, index ends at items.size() and the next loop
                // empties items, so nothing is split.
                int index = 0;
                for (; index < items.size(); index++) {
                    if (selected.indexOf(items.get(index)) >= 0) {
                        break;
                    }
                }

// 删除爷爷节点相关的被选组织机构
                for (int i = 0; i < index; i++) {
                    try {
                        items.remove(0);
                    } catch (Exception ignored) {
                        // 只是看起来有可能越界..
                        break;
                    }
                }
                // Every remaining chain entry is examined, not only the first, so several selected
                // levels can each be split.
                for (MenuItem check : items) {
                    // 若已选爷爷组织中包含此关联组织机构，そこで拡大
                    int idx = selected.indexOf(check);
                    if (idx >= 0) {
                        selected.remove(check);
                        // 选中直接上级的所有直接或间接下级关联组织机构 - start
                        List<Department> subs = departmentRepo.findChildren(check.getCode());
                        // Counts use the same extra-employee resolver as loadChildren.
                        List<MenuItem> _items = itemConverter.toOrgItemsWithCount(subs,
                                employeeSource.getAuthorities(), new AuthorityTree.IndexResolver() {
                                    @Override
                                    public int indexOf(String code) {
                                        List<Employee> employees = employeeSource.getExtraEmployees();
                                        DataScope scope = new DataScope();
                                        scope.setDeptCode(code);
                                        scope.setIncludeSub(false);
                                        int index = 0;
                                        for (Employee empl : employees) {
                                            if (AuthorityUtils.isCodeInScope(empl.getCode(), scope)) {
                                                ++index;
                                            }
                                        }
                                        return index;
                                    }
                                });
                        if (!CollectionUtils.isEmpty(_items)) {
                            _items.remove(item); // 刚取消选中的组织机构不会被再选中
                            // Adds each sub-department that either contains the item (sub-departments
                            // included) or sits directly under this entry.
                            for (MenuItem _item : _items) {
                                DataScope scope = new DataScope();
                                scope.setDeptCode(_item.getCode());
                                scope.setIncludeSub(true);
                                // Asks isCodeInScope whether the unchecked item lies within _item,
                                // sub-departments included. E.g. unchecking D3 inside D2, a child
                                // of the selected D1, adds D2 and D1's other direct children in
                                // place of D1.
                                boolean include = AuthorityUtils.isCodeInScope(item.getCode(), scope);
                                if (include) {
                                    selected.add(_item);
                                } else {
                                    if (_item.getParentCode() != null && _item.getParentCode().equals(check.getCode())) {
                                        selected.add(_item);
                                    }
                                }
                            }
                        }
                        // 选中直接上级的所有直接或间接下级关联组织机构 - end

                        // 选中爷爷的所有员工以及当前员工，并排除被取消选中的员工 - start
                        List<Employee> employees = employeeSource.listEmployees(check.getCode());
                        if (!CollectionUtils.isEmpty(employees)) {
                            for (int i = employees.size() - 1; i >= 0; i--) {
                                // Searchable views leave hidden employees out of the re-selection;
                                // the loop runs backwards so removal by index skips nothing.
                                if (view.isSearchable() && employees.get(i).isHidden()) {
                                    employees.remove(i); // 限制搜索结果包含的隐藏员工
                                }
                            }
                        }
                        List<MenuItem> temp = itemConverter.toEmployeeItems(employees);
                        if (!CollectionUtils.isEmpty(temp)) {
                            temp.remove(item);
                            selected.addAll(temp);
                        }
                        // 选中爷爷的所有员工以及当前员工，并排除被取消选中的员工 - end
                    }
                }
            }
        });

    }

}
