/*
 * Feeds an organisation picker view with department and employee MenuItems by implementing
 * PickerCallback. Each callback builds an RxJava Single or Observable. When the network is
 * available, that stream first syncs departments and then employees through the repositories. The
 * work runs on the io scheduler, and results reach the view on the main thread only if it is still
 * expanded. The view serves two roles: the code reads its mode strings (getTitle, getSubtitle,
 * getButtonText) and its preselection sources, and it sends the built lists back to it. Selection
 * toggles mutate the caller's selected list in place and emit that same list.
 */
package com.talnodex.treesift.datapicker.loader;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.duang.ReviewReceiversActivity;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.employee.sync.DepartmentRepository;
import com.talnodex.employee.sync.EmployeeRepository;
import com.talnodex.employee.sync.OrgMenuBuilder;
import com.talnodex.log.Logger;
import com.talnodex.network.NetworkUtils;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.contract.PickerCallback;
import com.talnodex.treesift.datapicker.contract.PickerState;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.SortKeyComparator;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.StringResources;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds no selection state of its own apart from the per-thread flag; every decision is re-read
 * from the view, so the view must stay valid for as long as any subscribed stream runs.
 */
public class TreeDataPickerPresenter implements PickerCallback {
    private static final String tag = TreeDataPickerPresenter.class.getSimpleName();

    /**
     * Converts Department and Employee entities into MenuItems and resolves codes into item or
     * code lists; every tree, search and toggle path depends on it.
     */
    protected OrgMenuBuilder itemConverter;
    protected EmployeeRepository employeeRepo;
    protected DepartmentRepository departmentRepo;
    /**
     * Source of the picker's configuration (title, subtitle, button text, flags) and the sink for
     * every result; callbacks test isExpanded before writing to it.
     */
    protected PickerState view;

    /**
     * Set by buildTreeData on whichever worker thread runs its subscribe, so each thread sees only
     * the value its own run stored.
     */
    protected ThreadLocal<Boolean> threadFlag = new ThreadLocal<>();

    /**
     * Collaborators come from DepartmentMenuManager's static getters at construction time, so a
     * presenter keeps the repository and builder instances that existed when it was created.
     */
    public TreeDataPickerPresenter(PickerState view) {
        this.view = view;
        this.employeeRepo = DepartmentMenuManager.getEmployeeRepository();
        this.departmentRepo = DepartmentMenuManager.getDepartmentRepository();
        itemConverter = DepartmentMenuManager.getMenuBuilder();
    }

    /**
     * Reloads the preselected items and rebuilds the full and selected lists through
     * decorateObservable; on error the view receives two empty lists rather than stale data.
     */
    @Override
    public void onCancel() {
        // Checked once per call; this decides whether the department and employee sync runs before
        // the preselection is loaded.
        final boolean isOnline = NetworkUtils.isNetworkAvailable(SOSApplication.getAppContext());

        io.reactivex.Single<SelectionResult> observable = decorateObservable(isOnline, loadPreselected());

        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<SelectionResult>() {
                    @Override
                    public void accept(SelectionResult result) {
                        // The view may have collapsed while the io work ran, so the result is
                        // dropped instead of being written into a closed picker.
                        if (view.isExpanded()) {
                            view.setItemsAndSelection(result.items, result.displayItems);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable ex) {
                        if (view.isExpanded()) {
                            view.setItemsAndSelection(new ArrayList<MenuItem>(0), new ArrayList<MenuItem>(0));
                        }
                    }
                });
    }

    /**
     * Produces the list shown for the subtitle mode. For "1", each input item has its half-check
     * cleared and its checked flag set to view.isRequired(), and the same list is returned. For
     * "2", the input comes back untouched. For any other subtitle, the input is discarded and a
     * fresh employee list is built for a root code. Example: subtitle "0" with button text "" uses
     * the enterprise code from UserInfo.
     */
    protected List<MenuItem> applyCheckState(List<MenuItem> displayItems) {
        String subtitle = view.getSubtitle();
        final boolean required = view.isRequired();
        boolean isAsSelf = "1".equals(subtitle);
        boolean isAll = "2".equals(subtitle);

        // In modes "1" and "2" the returned list is the very list passed in, so later steps that
        // look up items in it find the same objects.
        if (isAsSelf) {
            for (MenuItem item : displayItems) {
                item.setHalfChecked(false);
                item.setChecked(required);
            }
        }
        else if (isAll) {
            //Do nothing
        }
        else {
            // A button text of "-1" is handled like an empty one and falls back to the enterprise
            // code.
            if (!"-1".equals(view.getButtonText()) && !TextUtils.isEmpty(view.getButtonText())) {
                // Cancelable views get getEmployeeItems; others get getAllEmployeeItems. Both
                // receive the single-choice flag.
                if (view.isCancelable()) {
                    displayItems = itemConverter.getEmployeeItems(view.getButtonText(), view.isSingleChoice());
                } else {
                    displayItems = itemConverter.getAllEmployeeItems(view.getButtonText(), view.isSingleChoice());
                }
            } else {
                if (view.isCancelable()) {
                    displayItems = itemConverter.getEmployeeItems(UserInfo.getUserInfo().getEntCode(), view
                            .isSingleChoice());
                } else {
                    displayItems = itemConverter.getAllEmployeeItems(UserInfo.getUserInfo().getEntCode(), view
                            .isSingleChoice());
                }
            }
        }
        return displayItems;
    }

    /**
     * Drops from both lists every item the view reports in getSelectedItems, matching by equals.
     * Both loops run backwards so that removing index i does not shift the indices still to be
     * visited. items may be null, which the emptiness check guards, but displayItems must be
     * non-null. An empty or null exclusion list leaves both lists unchanged.
     */
    protected void removeExcluded(List<MenuItem> items, List<MenuItem> displayItems) {
        List<MenuItem> selectedItems = view.getSelectedItems();
        if (!CollectionUtils.isEmpty(selectedItems)) {
            for (int i = displayItems.size() - 1; i >= 0; i--) {
                if (selectedItems.contains(displayItems.get(i))) {
                    displayItems.remove(i);
                }
            }
            if (!CollectionUtils.isEmpty(items)) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (selectedItems.contains(items.get(i))) {
                        items.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Copies each preselected item's state onto the matching entry of displayItems (found by
     * equals via indexOf). The half-check is cleared, and checked becomes isRequired() for
     * subtitle "1", false for "2", and true otherwise. Items missing from displayItems are
     * skipped, and only the matched entries in displayItems are changed.
     */
    protected void syncCheckedState(List<MenuItem> items, List<MenuItem> displayItems) {
        String subtitle = view.getSubtitle();
        final boolean required = view.isRequired();
        if (!CollectionUtils.isEmpty(items)) {
            MenuItem tempItem;
            boolean isAsSelf = "1".equals(subtitle);
            boolean isAll = "2".equals(subtitle);
            for (MenuItem item : items) {
                int index = displayItems.indexOf(item);
                if (index >= 0) {
                    tempItem = displayItems.get(index);
                    tempItem.setHalfChecked(false);
                    if (isAsSelf) {
                        tempItem.setChecked(required);
                    }
                    else if (isAll) {
                        tempItem.setChecked(false);
                    }
                    else {
                        tempItem.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Returns a new list of the checked items in their existing order; the input list is not
     * changed.
     */
    @NonNull
    protected List<MenuItem> filterChecked(List<MenuItem> items) {
        List<MenuItem> selectedItems = new ArrayList<>();
        for (MenuItem item : items) {
            if (item.isChecked()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    /**
     * Maps the loaded preselection into a SelectionResult. The order of the steps matters.
     * applyCheckState may replace the display list, so it runs first. Exclusions are removed
     * before syncing so that removed items are never marked. The list is sorted before filtering
     * so the selected items follow SortKeyComparator order.
     */
    protected io.reactivex.functions.Function<List<MenuItem>, SingleSource<SelectionResult>> buildResultMapper() {
        return new io.reactivex.functions.Function<List<MenuItem>, SingleSource<SelectionResult>>() {
            @Override
            public SingleSource<SelectionResult> apply(List<MenuItem> items) {
                List<MenuItem> displayItems = applyCheckState(items);
                removeExcluded(items, displayItems);
                syncCheckedState(items, displayItems);
                Collections.sort(displayItems, new SortKeyComparator());
                List<MenuItem> selectedItems = filterChecked(displayItems);

                // customer and phone-contact items are always kept as selected
                for (MenuItem item : items) {
                    // Items typed customer or phone are appended to the selected list after the
                    // checked ones, whatever their checked state, because they are not part of the
                    // employee display list built above.
                    if (
                            "ITEM_TYPE_FLAG_CUSTOMER".equals(item.getType())
                                    || "ITEM_TYPE_FLAG_PHONE".equals(item.getType())
                            ) {
                        selectedItems.add(item);
                    }
                }

                SelectionResult result = new SelectionResult();
                // Here items holds the full sorted display list and displayItems holds the
                // selected subset, which is the reverse of how buildTreeData fills the same
                // fields.
                result.items = displayItems;
                // While the view reports loading, the selected items are put back in the order in
                // which they were preselected; otherwise the sorted order is kept.
                if (view.isLoading()) {
                    result.displayItems = reorderByReference(selectedItems, items);
                } else {
                    result.displayItems = selectedItems;
                }
                return io.reactivex.Single.just(result);
            }
        };
    }


    /**
     * 从源列表中找出在参考列表中存在的项, 并按参考列表的顺序重新排列
     *
     * @param source    源列表
     * @param reference 参考列表
     * @return 重新排列后的列表
     */
    private List<MenuItem> reorderByReference(List<MenuItem> source, List<MenuItem> reference) {
        // When either list is empty, source itself is returned rather than a copy. Otherwise each
        // matched element is removed from source as it is moved, so source is changed and only the
        // unmatched leftovers remain to be appended. Example: source [B, X, A] and reference [A,
        // B] give [A, B, X], and source ends as [X].
        List<MenuItem> orderedList = new ArrayList<>();
        int index;
        if (CollectionUtils.isEmpty(source) || CollectionUtils.isEmpty(reference)) {
            orderedList = source;
        } else {
            for (MenuItem item : reference) {
                if ((index = source.indexOf(item)) != -1) {
                    orderedList.add(source.get(index));
                    // Removing the match means a reference entry that appears twice can take a
                    // second equal element only if source held two of them.
                    source.remove(index);
                }
            }
            orderedList.addAll(source);
        }

        return orderedList;
    }

    /**
     * Emits the preselection in priority order. First come the view's getAllItems when non-empty.
     * Next come items built from the comma-separated search keyword. Then come items built from
     * getSelectedKeys. Otherwise an empty list is emitted. A failure from buildItems is passed to
     * emitter.onError.
     */
    protected io.reactivex.Single<List<MenuItem>> loadPreselected() {
        return io.reactivex.Single.create(new SingleOnSubscribe<List<MenuItem>>() {
            @Override
            public void subscribe(io.reactivex.SingleEmitter<List<MenuItem>> emitter) {
                List<MenuItem> preselected = view.getAllItems();
                if (!CollectionUtils.isEmpty(preselected)) {
                    emitter.onSuccess(preselected);
                } else {
                    String keyOfSelected = view.getSearchKeyword();
                    if (!TextUtils.isEmpty(keyOfSelected)) {
                        // String.split drops trailing empty strings, so a keyword of "," yields a
                        // zero-length array and an empty list is emitted, while "a,b" yields the
                        // keys "a" and "b".
                        String[] keys = keyOfSelected.split(",");
                        if (keys != null && keys.length > 0) {
                            // Arrays.asList gives a fixed-size view of the array, which is handed
                            // straight to buildItems.
                            List<String> keyList = Arrays.asList(keys);
                            try {
                                List<MenuItem> items = itemConverter.buildItems(keyList);
                                emitter.onSuccess(items);
                            } catch (Exception e) {
                                emitter.onError(e);
                            }
                        } else {
                            emitter.onSuccess(new ArrayList<MenuItem>(0));
                        }
                    } else if (!CollectionUtils.isEmpty(view.getSelectedKeys())) {
                        List<String> selectedKeys = view.getSelectedKeys();
                        try {
                            List<MenuItem> items = itemConverter.buildItems(selectedKeys);
                            emitter.onSuccess(items);
                        } catch (Exception e) {
                            emitter.onError(e);
                        }

                    } else {
                        emitter.onSuccess(new ArrayList<MenuItem>(0));
                    }
                }
            }
        });
    }

    /**
     * Same priority as loadPreselected, but read-only views take the receivers from
     * ReviewReceiversActivity first, and lookups go through buildUniqueItems. A collapsed view
     * gets an empty list.
     */
    protected List<MenuItem> getPreselectedItems() {
        // Starts as an empty list so that a collapsed view, or a keyword that splits to nothing
        // (such as ","), returns an empty, non-null result.
        List<MenuItem> preselected = new ArrayList<>();
        if (view.isExpanded()) {
            if (view.isReadOnly()) {
                // Read-only views take the receivers held by ReviewReceiversActivity and skip
                // every other source, even when the view has its own items.
                preselected = ReviewReceiversActivity.takeSelectedReceivers();
            } else if (!CollectionUtils.isEmpty(view.getAllItems())) {
                preselected = view.getAllItems();
            } else {
                String keyOfSelected = view.getSearchKeyword();
                if (!TextUtils.isEmpty(keyOfSelected)) {
                    String[] keys = keyOfSelected.split(",");
                    if (keys != null && keys.length > 0) {
                        List<String> keyList = Arrays.asList(keys);
                        preselected = itemConverter.buildUniqueItems(keyList);
                    }
                } else if (!CollectionUtils.isEmpty(view.getSelectedKeys())) {
                    preselected = itemConverter.buildUniqueItems(view.getSelectedKeys());
                }
            }
            // Normalises a null or empty result from any source into a fresh empty list, so
            // callers can iterate without a null check.
            if (CollectionUtils.isEmpty(preselected)) {
                preselected = new ArrayList<>(0);
            }
        }
        return preselected;
    }

    /**
     * Appends the code of each item to the caller's list in place and returns it. An empty result
     * is replaced by a new empty list. When the view is collapsed, the list comes back unchanged
     * and nothing is added.
     */
    protected List<String> collectCodes(List<String> codes, List<MenuItem> items) {
        if (view.isExpanded()) {
            String code;
            if (!CollectionUtils.isEmpty(items)) {
                for (MenuItem item : items) {
                    code = item.getCode();
                    codes.add(code);
                }
            }
            if (CollectionUtils.isEmpty(codes)) {
                codes = new ArrayList<>(0);
            }
        }
        return codes;
    }

    /**
     * Builds one level of the tree for deptCode. The steps are the breadcrumb, the child items,
     * the codes of the preselected items, the removal of exclusions, and the marking of check
     * states. When showPreselected is true, the passed preselectedItems are ignored and the
     * preselection is read again from the view.
     */
    protected io.reactivex.Single<SelectionResult> buildTreeData(final String deptCode, final List<MenuItem> preselectedItems, final boolean showPreselected) {
        return io.reactivex.Single.create(new SingleOnSubscribe<SelectionResult>() {
            @Override
            public void subscribe(io.reactivex.SingleEmitter<SelectionResult> emitter) {
                threadFlag.set(showPreselected);

                Logger.debug(tag, "=getTreeDatasByDeptCode start=");
                // Errors while building the breadcrumb are reported through the emitter inside
                // buildBreadcrumb, which still returns whatever chain it had built.
                List<MenuItem> titles = buildBreadcrumb(emitter, deptCode);

                List<MenuItem> contentItems = new ArrayList<>();
                List<String> codes = new ArrayList<>();
                List<MenuItem> selectedPreItems = preselectedItems;
                if (showPreselected) {
                    selectedPreItems = getPreselectedItems();
                }
                Logger.debug(tag, "=getTreeDatasByDeptCode calcTitles end=");

                try {
                    loadChildren(contentItems, deptCode);
                    Logger.debug(tag, "=getTreeDatasByDeptCode prepareContent end=");

                    codes = collectCodes(codes, selectedPreItems);
                    // The preselected list is passed as the third argument, so excluded entries
                    // are removed from it as well as from the content and the code list.
                    removeExcludedFromAll(codes, contentItems, selectedPreItems);
                    Logger.debug(tag, "=getTreeDatasByDeptCode removeExcept end=");

                    // The breadcrumb is passed so that markSelected can detect a selected ancestor
                    // department, which checks the whole level.
                    markSelected(titles, contentItems, codes);
                    Logger.debug(tag, "=getTreeDatasByDeptCode calcSelect end=");
                } catch (Exception e) {
                    Logger.error(tag, e.getMessage(), e);
                    emitter.onError(e);
                }

                SelectionResult result = new SelectionResult();
                // items carries the breadcrumb, displayItems the level's content and selectedItems
                // the preselection; onKeyChanged passes them to setAllItems in that order.
                result.items = titles;
                result.displayItems = contentItems;
                result.selectedItems = selectedPreItems;

                Logger.debug(tag, "=getTreeDatasByDeptCode end=");
                emitter.onSuccess(result);
            }
        });
    }

    /**
     * 标记列表中节点的选中态.
     */
    protected void markSelected(List<MenuItem> titles, List<MenuItem> contentItems, List<String> codes) {
        // A department in the breadcrumb whose code is selected means everything on this level
        // lies under a selected department.
        boolean hasContainingDept = false;
        for (MenuItem title : titles) {
            if (title != null && codes.indexOf(title.getCode()) >= 0) {
                hasContainingDept = true;
                break;
            }
        }

        // In multi-select under a selected ancestor, every content item becomes fully checked with
        // checkedCount equal to its total. The exception is an employee whose record is disabled
        // while the view is searchable, which is skipped.
        if (hasContainingDept && view.isMultiSelect()) {
            for (MenuItem item : contentItems) {
                boolean isEmployee = (!item.isDepartment()) && view.isSearchable();
                if (isEmployee) {
                    Employee employee = employeeRepo.getEmployee(item.getCode());
                    if (employee != null && employee.isDisabled()) {
                        continue;
                    }
                }
                item.setChecked(true);
                item.setCheckedCount(item.getTotalCount());
            }
        } else {
            for (MenuItem item : contentItems) {
                // A code that was itself selected gives a full check. Otherwise a multi-select
                // department gets a tri-state computed from its members.
                int index = codes.indexOf(item.getCode());
                if (index >= 0) {
                    item.setChecked(true);
                    item.setCheckedCount(item.getTotalCount());
                } else if (view.isMultiSelect() && item.isDepartment()) {
                    // Title "1" compares sub-department codes on both sides; any other title
                    // compares the employee codes under the department with the employees expanded
                    // from the selected codes.
                    boolean isDepartmentLevel = "1".equals(view.getTitle());
                    // The expanded set is rebuilt for each department item in this loop, from the
                    // same codes each time.
                    Set<String> selectedEmployees = isDepartmentLevel
                            ? expandToSubCodes(codes) : expandToEmployeeCodes(codes);
                    List<String> employees = isDepartmentLevel ? itemConverter.getSubOrgCodes(item.getCode()) : itemConverter.getEmployeeCodes(item.getCode());
                    String code;
                    boolean hasNoSelected = false, hasPartSelected = false;
                    int partCount = 0;
                    // An empty member list leaves the department's check state as it already was.
                    // Empty member codes are skipped, so they count as neither selected nor
                    // unselected.
                    if (!CollectionUtils.isEmpty(employees)) {
                        for (int i = 0; i < employees.size(); ++i) {
                            code = employees.get(i);
                            if (TextUtils.isEmpty(code)) {
                                continue;
                            }
                            if (!selectedEmployees.contains(code)) {
                                hasNoSelected = true;
                            } else {
                                hasPartSelected = true;
                                ++partCount;
                            }
                        }
                        // Example: members [e1, e2, e3]. With e1, e2 and e3 all selected, the
                        // department is fully checked with its total count. With only e1 and e3,
                        // e2 sets hasNoSelected and the others set hasPartSelected, giving a
                        // half-check with checkedCount 2. With none selected, all marks are
                        // cleared and the count is 0.
                        if (!hasNoSelected) {
                            item.setChecked(true);
                            item.setCheckedCount(item.getTotalCount());
                            continue;
                        }
                        if (hasPartSelected) {
                            item.setChecked(false);
                            item.setHalfChecked(true);
                            item.setCheckedCount(partCount);
                            continue;
                        }
                        item.setChecked(false);
                        item.setHalfChecked(false);
                        item.setCheckedCount(0);
                    }

                }
            }
        }
    }

    /**
     * Collects the sub-department codes of each code.
     */
    private Set<String> expandToSubCodes(List<String> codes) {
        // Each code contributes exactly what getSubDepartmentCodes returns for it. A code with no
        // results adds nothing, and the set merges overlaps between codes.
        Set<String> result = new HashSet<>();
        for (String code : codes) {
            List<String> subCodes = departmentRepo.getSubDepartmentCodes(code);
            if (!CollectionUtils.isEmpty(subCodes)) {
                result.addAll(subCodes);
            }
        }
        return result;
    }

    /**
     * Expands each code to its concrete employee codes.
     */
    private Set<String> expandToEmployeeCodes(List<String> codes) {
        // A code is first looked up as an employee. When no employee is found, it is treated as a
        // department and all employees under it are added. The set removes duplicates, such as an
        // employee selected both directly and through its department.
        Set<String> allCodes = new HashSet<>();
        for (String keyOfSelected : codes) {
            Employee employee = employeeRepo.getEmployee(keyOfSelected);
            if (employee == null) {
                List<Employee> employees = departmentRepo.getEmployeesUnder(keyOfSelected);
                if (!CollectionUtils.isEmpty(employees)) {
                    for (Employee emp : employees) {
                        allCodes.add(emp.getCode());
                    }
                }
            } else {
                allCodes.add(employee.getCode());
            }
        }
        return allCodes;
    }

    /**
     * Removes excluded items from all collections and updates the codes list.
     */
    private void removeExcludedFromAll(List<String> codes, List<MenuItem> dataList, List<MenuItem> titles) {
        // Items are matched by equals when removed from dataList and titles. The code list is
        // matched by the excluded items' codes instead, and null excluded entries are skipped when
        // collecting those codes. Each removal loop runs backwards so the indices stay valid.
        List<MenuItem> selectedItems = view.getSelectedItems();
        if (!CollectionUtils.isEmpty(selectedItems)) {
            for (int i = dataList.size() - 1; i >= 0; i--) {
                if (selectedItems.contains(dataList.get(i))) {
                    dataList.remove(i);
                }
            }
            List<String> selectedCodes = new ArrayList<>();
            MenuItem tempItem;
            for (int i = 0; i < selectedItems.size(); ++i) {
                tempItem = selectedItems.get(i);
                if (tempItem != null) {
                    selectedCodes.add(tempItem.getCode());
                }
            }
            for (int i = codes.size() - 1; i >= 0; i--) {
                if (selectedCodes.contains(codes.get(i))) {
                    codes.remove(i);
                }
            }
            for (int i = titles.size() - 1; i >= 0; --i) {
                if (selectedItems.contains(titles.get(i))) {
                    titles.remove(i);
                }
            }
        }
    }

    /**
     * 加载指定部门下的员工列表及部门列表
     */
    protected void loadChildren(List<MenuItem> contentItems, String deptCode) {
        // Fills contentItems according to the view title. For "1", only departments are added and
        // their names are resolved. For "2", only the employees of deptCode are added. For any
        // other title, departments come first and employees after them. The code "-1" stands for
        // the level above the enterprise, so the enterprise department itself is shown as the
        // single root item.
        String title = view.getTitle();
        boolean isDeptMode = "1".equals(title);
        boolean isEmployeeMode = "2".equals(title);
        if (isDeptMode) {
            if ("-1".equals(deptCode)) {
                Department root = departmentRepo.getDepartment(UserInfo.getUserInfo().getEntCode());
                MenuItem rootItem = itemConverter.toOrgItem(root);
                itemConverter.resolveName(rootItem);
                contentItems.add(rootItem);
            } else {
                List<Department> rootDepartments = departmentRepo.getChildDepartments(deptCode);
                List<MenuItem> rootItems = itemConverter.toSimpleOrgItems(rootDepartments);
                for (MenuItem item : rootItems) {
                    itemConverter.resolveName(item);
                }
                contentItems.addAll(rootItems);
            }
            // In the departments-only and employees-only modes, the whole list is sorted as one
            // group.
            Collections.sort(contentItems, new SortKeyComparator());
        } else if (isEmployeeMode) {
            List<Employee> employees = employeeRepo.getEmployeesOfDepartment(deptCode);
            if (!CollectionUtils.isEmpty(employees)) {
                List<MenuItem> employeeItems = itemConverter.toEmployeeItems(employees);
                contentItems.addAll(employeeItems);
            }
            Collections.sort(contentItems, new SortKeyComparator());
        } else {
            if ("-1".equals(deptCode)) {
                Department root = departmentRepo.getDepartment(UserInfo.getUserInfo().getEntCode());
                contentItems.add(itemConverter.toOrgItem(root));
            } else {
                List<Department> subDepartments = departmentRepo.getChildDepartments(deptCode);
                contentItems.addAll(itemConverter.toOrgItems(subDepartments));
                // In the mixed mode, departments and employees are sorted separately and then
                // joined, so every department stays ahead of every employee regardless of sort
                // keys.
                Collections.sort(contentItems, new SortKeyComparator());
            }
            List<Employee> employees = employeeRepo.getEmployeesOfDepartment(deptCode);
            if (!CollectionUtils.isEmpty(employees)) {
                List<MenuItem> employeeItems = itemConverter.toEmployeeItems(employees);
                Collections.sort(employeeItems, new SortKeyComparator());
                contentItems.addAll(employeeItems);
            }
        }
    }

    /**
     * 指定部门的上级部门链（从根部门开始，不含该部门本身）
     */
    protected List<MenuItem> buildAncestorChain(String entityCode) {
        // An empty code is treated as "-1" and gives an empty chain, as does a code with no
        // department record. Otherwise parent links are followed until an empty parent or "-1" is
        // reached, and the list is then reversed. Example: C has parent B, B has parent A, and A
        // has parent "-1"; then the chain for C is [A, B].
        List<MenuItem> titleList = new ArrayList<>();

        if (TextUtils.isEmpty(entityCode)) {
            entityCode = "-1";
        }
        if (!"-1".equals(entityCode)) {
            Department department = departmentRepo.getDepartment(entityCode);
            if (department != null) {
                String parentCode = department.getParentCode();
                while (!TextUtils.isEmpty(parentCode) && !"-1".equals(parentCode)) {
                    MenuItem item;
                    department = departmentRepo.getDepartment(parentCode);
                    item = itemConverter.toSimpleOrgItem(department);
                    titleList.add(item);
                    parentCode = department.getParentCode();
                }
                Collections.reverse(titleList);
            }
        }

        return titleList;
    }

    /**
     * 从根部门到指定员工所在部门
     */
    protected List<MenuItem> buildPathFromEmployee(String code) {
        // Unlike buildAncestorChain, the chain starts at the employee's own department, so it
        // includes that department. Example: an employee in C with the parents above gives [A, B,
        // C]. An empty code or an unknown employee gives an empty list.
        List<MenuItem> titleList = new ArrayList<>();

        if (!TextUtils.isEmpty(code)) {
            Employee employee = employeeRepo.getEmployee(code);
            if (employee != null) {
                Department department = departmentRepo.getDepartment(employee.getDeptCode());
                titleList.add(itemConverter.toSimpleOrgItem(department));
                String parentCode = department.getParentCode();
                while (!TextUtils.isEmpty(parentCode) && !"-1".equals(parentCode)) {
                    MenuItem item;
                    department = departmentRepo.getDepartment(parentCode);
                    item = itemConverter.toSimpleOrgItem(department);
                    titleList.add(item);
                    parentCode = department.getParentCode();
                }
                Collections.reverse(titleList);
            }
        }

        return titleList;
    }

    /**
     * Builds the navigation titles from the root down to deptCode, including deptCode itself. An
     * empty code means the enterprise code. A code of "-1" gives a single placeholder department
     * item with code "0" and a localised name. A department that cannot be found is skipped, and a
     * missing parent ends the walk. Any exception is sent to the emitter, and the partial list is
     * still returned.
     */
    @NonNull
    protected List<MenuItem> buildBreadcrumb(io.reactivex.SingleEmitter<SelectionResult> emitter, String deptCode) {
        List<MenuItem> titleList = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(deptCode)) {
                deptCode = UserInfo.getUserInfo().getEntCode();
            }
            if ("-1".equals(deptCode)) {
                MenuItem item = new MenuItem();
                item.setCode("0");
                item.setParentCode("0");
                item.setName(StringResources.getString(R.string.xuanzebumen));
                item.setDepartment(true);
                titleList.add(item);
            } else {
                Department department = departmentRepo.getDepartment(deptCode);
                MenuItem item;
                if (department != null) {
                    item = itemConverter.toSimpleOrgItem(department);
                    titleList.add(item);
                }
                String parentCode = department != null ? department.getParentCode() : null;
                while (!TextUtils.isEmpty(parentCode) && !"-1".equals(parentCode)) {
                    department = departmentRepo.getDepartment(parentCode);
                    if (department != null) {
                        item = itemConverter.toSimpleOrgItem(department);
                        titleList.add(item);
                    }
                    parentCode = department != null ? department.getParentCode() : null;
                }
                Collections.reverse(titleList);
            }
        } catch (Exception e) {
            Logger.error(tag, e.getMessage(), e);
            emitter.onError(e);
        }
        return titleList;
    }

    /**
     * When online, syncDepartments(true) and then syncEmployees(true) run in sequence. Their
     * results are discarded, and they serve only to complete before the preselection stream is
     * subscribed. Both branches finish with buildResultMapper.
     */
    protected io.reactivex.Single<SelectionResult> decorateObservable(final boolean isOnline,
                                                             final io.reactivex.Single<List<MenuItem>> observable) {
        return isOnline ? departmentRepo.syncDepartments(true).flatMap(new io.reactivex.functions.Function<List<Department>, SingleSource<List<Employee>>>() {
                    @Override
                    public SingleSource<List<Employee>> apply(List<Department> departments) {
                        return employeeRepo.syncEmployees(true);
                    }
                })
                .flatMap(new io.reactivex.functions.Function<List<Employee>, SingleSource<List<MenuItem>>>() {
                    @Override
                    public SingleSource<List<MenuItem>> apply(List<Employee> employees) {
                        return observable;
                    }
                })
                .flatMap(buildResultMapper()) : observable.flatMap(buildResultMapper());
    }

    @Override
    public void onFinish() {
    }

    /**
     * Runs the local search off the main thread and shows the matches. On error the view receives
     * an empty item list.
     */
    @Override
    public void onSearch(String key) {
        searchItems(key)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<MenuItem>>() {
                    @Override
                    public void accept(List<MenuItem> items) {
                        if (view.isExpanded()) {
                            view.setItems(items);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (view.isExpanded()) {
                            view.setItems(new ArrayList<MenuItem>(0));
                        }
                    }
                });
    }

    /**
     * Loads one tree level for deptCode, first syncing departments and then employees when online.
     * refreshChecked decides whether the preselection is read again from the view or taken from
     * items. On error the stack trace is printed and all three lists are set empty.
     */
    @Override
    public void onKeyChanged(final String deptCode, final List<MenuItem> items, final boolean refreshChecked) {
        final boolean isOnline = NetworkUtils.isNetworkAvailable(SOSApplication.getAppContext());
        io.reactivex.Single<SelectionResult> observable = isOnline
                ? departmentRepo.syncDepartments(true).flatMap(new io.reactivex.functions.Function<List<Department>, SingleSource<List<Employee>>>() {
                    @Override
                    public SingleSource<List<Employee>> apply(List<Department> departments) {
                        return employeeRepo.syncEmployees(true);
                    }
                }).flatMap(new io.reactivex.functions.Function<List<Employee>, SingleSource<SelectionResult>>() {
                    @Override
                    public SingleSource<SelectionResult> apply(List<Employee> employees) {
                        return buildTreeData(deptCode, items, refreshChecked);
                    }
                })
                : buildTreeData(deptCode, items, refreshChecked);
        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<SelectionResult>() {
                    @Override
                    public void accept(SelectionResult result) {
                        if (view.isExpanded()) {
                            List<MenuItem> displayItems = result.items;
                            List<MenuItem> contentItems = result.displayItems;
                            List<MenuItem> selectedItems = result.selectedItems;

                            view.setAllItems(displayItems, contentItems, selectedItems);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable ex) {
                        ex.printStackTrace();

                        if (view.isExpanded()) {
                            view.setAllItems(new ArrayList<MenuItem>(0), new ArrayList<MenuItem>(0),
                                    new ArrayList<MenuItem>(0));
                        }
                    }
                });
    }

    /**
     * Applies one check or uncheck to the caller's selected list and pushes the resulting list to
     * the view. Errors are ignored, so a failed toggle leaves the view's selection as it was.
     */
    @Override
    public void onItemToggled(final MenuItem item, final boolean toChecked, final List<MenuItem> selectedItems) {
        buildToggleStream(item, toChecked, selectedItems)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<MenuItem>>() {
                    @Override
                    public void accept(List<MenuItem> items) {
                        if (view.isExpanded()) {
                            view.setSelectedItems(items);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        //NOP
                    }
                });
    }

    /**
     * Same as a single toggle, but applies selectAll to each of several items in turn.
     */
    @Override
    public void onSelectionChanged(final List<MenuItem> items, final boolean selectAll, final List<MenuItem> selected) {
        buildBatchToggleStream(items, selectAll, selected)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<MenuItem>>() {
                    @Override
                    public void accept(List<MenuItem> items) {
                        if (view.isExpanded()) {
                            view.setSelectedItems(items);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

    /**
     * Edits selected so that it holds the smallest set of items covering the selection. Checking a
     * department adds it with a full count and drops any selected entry that lies below it.
     * Unchecking splits every selected ancestor into its remaining children.
     */
    protected io.reactivex.Observable<List<MenuItem>> buildToggleStream(final MenuItem item, final boolean check, final List<MenuItem> selected) {
        return io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<List<MenuItem>>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<List<MenuItem>> emitter) {
                if (item.isDepartment()) {
                    if (check) {
                        if (selected.indexOf(item) < 0) {
                            MenuItem tempItem = item;
                            tempItem.setCheckedCount(item.getTotalCount());
                            selected.add(item);
                            MenuItem tempSelectedItem;
                            List<MenuItem> chainItems;
                            // An entry is below the new department when its ancestor chain, or its
                            // employee path for an employee, contains the department. The
                            // department itself survives because its own ancestor chain does not
                            // include it.
                            for (int i = selected.size() - 1; i >= 0; --i) {
                                tempSelectedItem = selected.get(i);
                                chainItems = tempSelectedItem.isDepartment() ?
                                        buildAncestorChain(tempSelectedItem.getCode()) : buildPathFromEmployee(tempSelectedItem.getCode());
                                if (chainItems.contains(item)) {
                                    selected.remove(i);
                                }
                            }
                        }
                    } else {
                        // The ancestors come back root first. When a selected ancestor is split,
                        // its child on the same chain becomes selected and is split in turn on the
                        // next pass, so the split reaches down to the item. Example: A selected,
                        // uncheck its child B, whose chain is [A]; A is replaced by its other
                        // children and A's own employees.
                        List<MenuItem> chainItems = buildAncestorChain(item.getCode());
                        selected.remove(item);
                        toggleChildren(chainItems);

                        // Afterwards, any employees under the unchecked department that were
                        // selected individually are removed too.
                        List<String> subCodes = itemConverter.getEmployeeCodes(item.getCode());
                        for (int i = selected.size() - 1; i >= 0; --i) {
                            if (subCodes.indexOf(selected.get(i).getCode()) >= 0) {
                                selected.remove(i);
                            }
                        }
                    }
                } else {
                    if (check) {
                        if (selected.indexOf(item) < 0) {
                            selected.add(item);
                        }
                    } else {
                        // An employee's path includes its own department, so a selected department
                        // is replaced by its child departments and employees, minus this employee.
                        List<MenuItem> chainItems = buildPathFromEmployee(item.getCode());
                        selected.remove(item);
                        toggleChildren(chainItems);
                    }
                }
                // The same list object passed in is emitted, after being edited in place.
                emitter.onNext(selected);
                emitter.onComplete();
            }

            protected void toggleChildren(List<MenuItem> items) {
                List<MenuItem> list;
                List<Employee> employees;
                for (MenuItem tempItem : items) {
                    // Only chain entries that are currently selected are split; the others are
                    // skipped.
                    if (selected.indexOf(tempItem) < 0) {
                        continue;
                    }
                    // In title "1" mode children are selectable department items only, no
                    // employees are added, and the walk goes on to the next selected chain
                    // entry.
                    boolean permitEmployee = !"1".equals(view.getTitle());
                    selected.remove(tempItem);
                    list = permitEmployee ? itemConverter.toOrgItems(departmentRepo.getChildDepartments(tempItem.getCode())) : itemConverter.toSimpleOrgItems(departmentRepo.getChildDepartments(tempItem.getCode()));
                    if (!CollectionUtils.isEmpty(list)) {
                        // The toggled item is removed from the children so that splitting its
                        // parent does not add it straight back; this depends on MenuItem equality
                        // between the converted child and the toggled item.
                        list.remove(item);
                        selected.addAll(list);
                    }
                    if (!permitEmployee) {
                        continue;
                    }
                    employees = employeeRepo.getEmployeesOfDepartment(tempItem.getCode());
                    if (!CollectionUtils.isEmpty(employees)) {
                        for (int i = employees.size() - 1; i >= 0; --i) {
                            // On searchable views, disabled employees are dropped before their
                            // items are added, so splitting a department does not select them.
                            if (view.isSearchable() && employees.get(i).isDisabled()) {
                                employees.remove(i);
                            }
                        }
                    }
                    list = itemConverter.toEmployeeItems(employees);
                    if (!CollectionUtils.isEmpty(list)) {
                        list.remove(item);
                        selected.addAll(list);
                    }
                }
            }
        });
    }

    /**
     * Each item is applied in list order with the same rules as a single toggle, so later items
     * see the selection as changed by earlier ones.
     */
    protected io.reactivex.Observable<List<MenuItem>> buildBatchToggleStream(final List<MenuItem> items, final boolean selectAll, final List<MenuItem> selected) {
        return io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<List<MenuItem>>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<List<MenuItem>> emitter) {
                MenuItem tempItem;
                for (MenuItem item : items) {
                    if (item.isDepartment()) {
                        if (selectAll) {
                            if (selected.indexOf(item) < 0) {
                                item.setCheckedCount(item.getTotalCount());
                                selected.add(item);
                                MenuItem tempSelectedItem;
                                List<MenuItem> chainItems;
                                for (int i = selected.size() - 1; i >= 0; --i) {
                                    tempSelectedItem = selected.get(i);
                                    chainItems = tempSelectedItem.isDepartment() ?
                                            buildAncestorChain(tempSelectedItem.getCode()) : buildPathFromEmployee(tempSelectedItem.getCode());
                                    if (chainItems.contains(item)) {
                                        selected.remove(i);
                                    }
                                }
                            }
                        } else {
                            // Splitting selected ancestors here uses the variant below, which also
                            // adds employees in title "1".
                            List<MenuItem> chainItems = buildAncestorChain(item.getCode());
                            selected.remove(item);
                            toggleChildren(chainItems, item);

                            List<String> subCodes = itemConverter.getEmployeeCodes(item.getCode());
                            for (int i = selected.size() - 1; i >= 0; --i) {
                                tempItem = selected.get(i);
                                if (subCodes.indexOf(tempItem.getCode()) >= 0) {
                                    selected.remove(i);
                                }
                            }
                        }
                    } else {
                        if (selectAll) {
                            if (selected.indexOf(item) < 0) {
                                selected.add(item);
                            }
                        } else {
                            List<MenuItem> chainItems = buildPathFromEmployee(item.getCode());
                            selected.remove(item);
                            toggleChildren(chainItems, item);
                        }
                    }
                }
                // Emits the caller's selected list after all items have been applied.
                emitter.onNext(selected);
                emitter.onComplete();
            }

            // Same expansion as in the single toggle, but it always adds both child departments
            // and employees, whatever the title.
            protected void toggleChildren(List<MenuItem> items, MenuItem originalItem) {
                List<MenuItem> list;
                List<Employee> employees;
                for (MenuItem tempItem : items) {
                    if (selected.indexOf(tempItem) < 0) {
                        continue;
                    }
                    selected.remove(tempItem);
                    list = itemConverter.toOrgItems(departmentRepo.getChildDepartments(tempItem.getCode()));
                    if (!CollectionUtils.isEmpty(list)) {
                        list.remove(originalItem);
                        selected.addAll(list);
                    }
                    employees = employeeRepo.getEmployeesOfDepartment(tempItem.getCode());
                    if (!CollectionUtils.isEmpty(employees)) {
                        for (int i = employees.size() - 1; i >= 0; --i) {
                            if (view.isSearchable() && employees.get(i).isDisabled()) {
                                employees.remove(i);
                            }
                        }
                    }
                    list = itemConverter.toEmployeeItems(employees);
                    if (!CollectionUtils.isEmpty(list)) {
                        list.remove(originalItem);
                        selected.addAll(list);
                    }
                }
            }
        });
    }

    /**
     * Filters the recent or freshly loaded items by key and emits the matches; an empty source
     * yields an empty list.
     */
    private io.reactivex.Observable<List<MenuItem>> searchItems(final String key) {
        return io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<List<MenuItem>>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<List<MenuItem>> emitter) {
                List<MenuItem> recentItems = getCachedOrLoadItems();
                List<MenuItem> selectedPickerItems = new ArrayList<>();
                if (!CollectionUtils.isEmpty(recentItems)) {
                    try {
                        //过滤recentItems，填充selectedPickerItems
                        filterBySearch(key, recentItems, selectedPickerItems);
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                }
                emitter.onNext(selectedPickerItems);
                emitter.onComplete();
            }
        });
    }

    protected List<MenuItem> getCachedOrLoadItems() {
        // A non-null list from the view is used as is, even when empty; loading happens only when
        // the view returns null.
        List<MenuItem> recentItems = view.getRecentItems();
        if (recentItems == null) {
            // Title "1" searches departments under the button-text code, or under the enterprise
            // code when the button text is empty or "-1". Any other title searches all employees,
            // minus the view's excluded items.
            if ("1".equals(view.getTitle())) {
                List<Department> departments;
                if (!TextUtils.isEmpty(view.getButtonText()) && !"-1".equals(view.getButtonText())) {
                    departments = departmentRepo.getDepartmentsUnder(view.getButtonText());
                } else {
                    departments = departmentRepo.getDepartmentsUnder(UserInfo.getUserInfo().getEntCode());
                }
                recentItems = itemConverter.toOrgItems(departments);
            } else {
                //所有员工
                List<Employee> employees = employeeRepo.getAllEmployees();
                recentItems = itemConverter.toEmployeeItems(employees);
                removeExcluded(null, recentItems);
            }
        }
        return recentItems;
    }

    /**
     * 根据关键字搜索本地数据
     */
    private void filterBySearch(String key, List<MenuItem> sourceItems, List<MenuItem> selectedPickerItems) {
        // Clears both highlight spans on every item before matching, so a previous search leaves
        // no stale highlight. An item whose name holds the key gets the key as its name highlight.
        // An item matched only through its pinyin is added without a highlight.
        if (sourceItems != null && sourceItems.size() > 0) {
            MenuItem menuItem;
            String name;
            String namePy;
            for (int i = 0; i < sourceItems.size(); i++) {
                menuItem = sourceItems.get(i);
                name = menuItem.getName();
                menuItem.setNameDescSpannable(null);
                menuItem.setTelDescSpannable(null);
                namePy = menuItem.getPinyin();
                if (matchesSearch(name, key, namePy)) {
                    if (name.contains(key)) {// 匹配全文
                        menuItem.setNameDescSpannable(key);
                    }

                    selectedPickerItems.add(menuItem);
                }
            }
        }
    }

    /**
     * Checks whether text contains the search key, or pinyin contains the upper-cased key.
     */
    private boolean matchesSearch(String text, String key, String pinyin) {
        // A null or empty name never matches. Pinyin is compared with the upper-cased key, so the
        // key "li" matches pinyin containing "LI". A null pinyin on an item whose name lacks the
        // key would throw.
        return !TextUtils.isEmpty(text) && (text.contains(key) || pinyin.contains(key.toUpperCase()));
    }

    /**
     * Carries results between io work and the main thread. buildResultMapper puts the full list in
     * items and the selected subset in displayItems. buildTreeData puts the breadcrumb in items,
     * the level content in displayItems and the preselection in selectedItems.
     */
    class SelectionResult {
        public List<MenuItem> items;
        public List<MenuItem> displayItems;

        public List<MenuItem> selectedItems;
    }
}
