/*
 * Serves the signed-in user's organization from one shared object. That object is the department
 * repository itself, holds an employee repository obtained with the employee DAO, and holds an
 * OrgMenuBuilder that turns departments and employees into MenuItem trees. Static getters of many
 * names all lead to getInstance, which compares DatabaseManager instances by identity and rebuilds
 * everything on a change. Lookups by code go to the repositories, queries by uid or login id go
 * straight to the employee DAO, and menu calls are forwarded to the builder.
 */
package com.talnodex.organization.manager;

import com.talnodex.application.SOSApplication;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.EmployeeDao;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.helper.DatabaseHelper;
import com.talnodex.employee.sync.DepartmentRepository;
import com.talnodex.employee.sync.EmployeeRepository;
import com.talnodex.employee.sync.OrgMenuBuilder;
import com.talnodex.employee.sync.local.EmployeeDaoHolder;
import com.talnodex.employee.sync.remote.EmployeeListTypeHolder;
import com.talnodex.util.prefs.PreferenceHelper;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The organization of the signed-in user: its departments (this repository), its employees and
 * the menu items built from both. One instance per database; a new user's database gives a new one.
 */
public class DepartmentMenuManager extends DepartmentRepository {

    /**
     * Written only inside the synchronized getInstance; a replaced manager is simply dropped.
     */
    private static DepartmentMenuManager instance;

    /**
     * Kept to detect a database switch and to run the uid and login-id queries.
     */
    private final DatabaseManager databaseManager;
    private final EmployeeRepository employeeRepository;
    private final OrgMenuBuilder orgMenuBuilder;

    /**
     * Private, so instances come only from getInstance. The employee repository is set before the
     * builder is created, because the builder takes both it and this repository.
     */
    private DepartmentMenuManager(DatabaseManager databaseManager) {
        super(new DatabaseHelper(), databaseManager.getDepartmentDao(), databaseManager.getEmployeeDao());
        this.databaseManager = databaseManager;
        EmployeeDao dao = databaseManager.getEmployeeDao();
        // Each dependency is passed in, and the preferences come from the application context, so
        // no activity is held here.
        this.employeeRepository = EmployeeRepository.getInstance(
                new DatabaseHelper(),
                dao,
                EmployeeListTypeHolder.getInstance(),
                EmployeeDaoHolder.getInstance(dao),
                PreferenceHelper.getInstance(SOSApplication.getAppContext()));
        this.orgMenuBuilder = OrgMenuBuilder.create(employeeRepository, this);
    }

    /**
     * Example: after a switch to another user, DatabaseManager.getInstance() returns a different
     * object, the identity check fails, and a new manager with a new builder replaces the old one.
     * References taken before the switch still point at the old database.
     */
    public static synchronized DepartmentMenuManager getInstance() {
        DatabaseManager current = DatabaseManager.getInstance();
        if (instance == null || instance.databaseManager != current) {
            instance = new DepartmentMenuManager(current);
        }
        return instance;
    }

    /**
     * This getter and the seven after it all return the same getInstance() result, typed as
     * DepartmentRepository.
     */
    public static DepartmentRepository getDepartmentRepository() {
        return getInstance();
    }

    public static DepartmentRepository getDepartmentManager() {
        return getInstance();
    }

    public static DepartmentRepository getDepartmentCache() {
        return getInstance();
    }

    public static DepartmentRepository getDeptCache() {
        return getInstance();
    }

    public static DepartmentRepository getDepartmentSource() {
        return getInstance();
    }

    public static DepartmentRepository getDepartments() {
        return getInstance();
    }

    public static DepartmentRepository getNodeStore() {
        return getInstance();
    }

    public static DepartmentRepository getOrgManager() {
        return getInstance();
    }

    /**
     * Each call goes through getInstance, so the repository always matches the current database;
     * the six aliases below return the same.
     */
    public static EmployeeRepository getEmployeeRepository() {
        return getInstance().employeeRepository;
    }

    public static EmployeeRepository getEmployeeManager() {
        return getEmployeeRepository();
    }

    public static EmployeeRepository getEmpManager() {
        return getEmployeeRepository();
    }

    public static EmployeeRepository getEmployeeCache() {
        return getEmployeeRepository();
    }

    public static EmployeeRepository getEmployeeSource() {
        return getEmployeeRepository();
    }

    public static EmployeeRepository getEmployeeStore() {
        return getEmployeeRepository();
    }

    public static EmployeeRepository getEmployees() {
        return getEmployeeRepository();
    }

    /**
     * Also reached through getInstance; getMenuBuilder is an alias.
     */
    public static OrgMenuBuilder getOrgMenuBuilder() {
        return getInstance().orgMenuBuilder;
    }

    public static OrgMenuBuilder getMenuBuilder() {
        return getOrgMenuBuilder();
    }

    /**
     * This getter and the seven after it return the manager itself, the same object as
     * getInstance().
     */
    public static DepartmentMenuManager getDao() {
        return getInstance();
    }

    public static DepartmentMenuManager getDepartmentDao() {
        return getInstance();
    }

    public static DepartmentMenuManager getEmployeeDao() {
        return getInstance();
    }

    public static DepartmentMenuManager getEmployeeHelper() {
        return getInstance();
    }

    public static DepartmentMenuManager getMenuHelper() {
        return getInstance();
    }

    public static DepartmentMenuManager getMenuSource() {
        return getInstance();
    }

    public static DepartmentMenuManager getMenuConverter() {
        return getInstance();
    }

    public static DepartmentMenuManager getMenuItemConverter() {
        return getInstance();
    }

    /**
     * toMenuItem, getMenuItem and fromEmployee all build the same employee item through the
     * builder.
     */
    public MenuItem toMenuItem(Employee employee) {
        return orgMenuBuilder.toEmployeeItem(employee);
    }

    public MenuItem getMenuItem(Employee employee) {
        return orgMenuBuilder.toEmployeeItem(employee);
    }

    /**
     * toMenuItems and toEmployeeMenuItems perform the same list conversion.
     */
    public List<MenuItem> toMenuItems(List<Employee> employees) {
        return orgMenuBuilder.toEmployeeItems(employees);
    }

    public MenuItem fromEmployee(Employee employee) {
        return orgMenuBuilder.toEmployeeItem(employee);
    }

    /**
     * Both department forms build a full org item, unlike the simple items that bindParentPath
     * uses for parent links.
     */
    public MenuItem toMenuItem(Department department) {
        return orgMenuBuilder.toOrgItem(department);
    }

    public MenuItem fromDepartment(Department department) {
        return orgMenuBuilder.toOrgItem(department);
    }

    public List<MenuItem> toEmployeeMenuItems(List<Employee> employees) {
        return orgMenuBuilder.toEmployeeItems(employees);
    }

    /** Items for the codes, each an employee's code; unknown codes are left out. */
    public List<MenuItem> getMenuItemsByCodes(List<String> codes) {
        return orgMenuBuilder.buildItems(codes);
    }

    /**
     * Same as getMenuItemsByCodes.
     */
    public List<MenuItem> codesToMenuItems(List<String> codes) {
        return orgMenuBuilder.buildItems(codes);
    }

    /** Links the item to its department and that department's parents, up to the top. */
    public void bindParentPath(MenuItem item, String orgCode) {
        // The walk starts with the item itself and moves child one step up on each pass, so each
        // new parent item is linked beneath the next ancestor.
        MenuItem child = item;
        // An unknown orgCode gives null, so the loop never runs and the item stays unlinked.
        Department department = getDepartmentCache().getDepartment(orgCode);
        // When the item is the department itself, the walk starts at its parent so the item is not
        // made its own parent.
        if (department != null && department.getCode().equals(item.getCode())) {
            department = department.getParent();
        }
        // Example: an employee item with orgCode D3, where D3's parent is D2 and D2 has no parent,
        // ends as item -> D3 -> D2, each link marked with setHasParent(true). The D2 item gets no
        // parent from this loop.
        while (department != null) {
            MenuItem parent = orgMenuBuilder.toSimpleOrgItem(department);
            child.setParentMenuItem(parent);
            child.setHasParent(true);
            child = parent;
            department = department.getParent();
        }
    }

    /** The item of the department with the code, or else of the employee with it. */
    public MenuItem findMenuItem(String code) {
        // Departments are checked first, so a code that names both a department and an employee
        // gives the department's item; a code that names neither gives null.
        Department department = findByCode(code);
        if (department != null) {
            return orgMenuBuilder.toOrgItem(department);
        }
        Employee employee = findEmployee(code);
        return employee == null ? null : orgMenuBuilder.toEmployeeItem(employee);
    }

    /** The departments below the one with the code, then its employees, as items. */
    public List<MenuItem> listChildren(String code, boolean includeUser) {
        // The department items are copied into a new list, so adding the employee items leaves the
        // builder's list untouched.
        List<MenuItem> items = new ArrayList<>(orgMenuBuilder.toOrgItems(listChildren(code)));
        items.addAll(orgMenuBuilder.getEmployeeItems(code, includeUser));
        return items;
    }

    /**
     * Same as listChildren(code, includeUser).
     */
    public List<MenuItem> getChildItems(String code, boolean includeUser) {
        return listChildren(code, includeUser);
    }

    /** The whole organization below the org, with or without its employees. */
    public MenuItem getRootItem(String orgCode, boolean includeUser) {
        return orgMenuBuilder.getOrgTree(orgCode, includeUser);
    }

    /**
     * The no-argument getRootItem and getDepartmentMenuItem both return the builder's own root
     * item.
     */
    public MenuItem getRootItem() {
        return orgMenuBuilder.getRootItem();
    }

    public MenuItem getDepartmentMenuItem() {
        return orgMenuBuilder.getRootItem();
    }

    /** The organization that the function's data scopes reach; restricted ones list employees. */
    public MenuItem getFunctionItem(String orgCode, String functionCode, boolean restricted) {
        return orgMenuBuilder.buildAuthorityTree(orgCode, functionCode, restricted);
    }

    /**
     * This method and the three below it all return the builder's function item for the code.
     */
    public MenuItem getFunctionItem(String functionCode) {
        return orgMenuBuilder.getFunctionItem(functionCode);
    }

    public MenuItem getMenuItem(String functionCode) {
        return getFunctionItem(functionCode);
    }

    public MenuItem getDepartmentMenu(String functionCode) {
        return getFunctionItem(functionCode);
    }

    public MenuItem getDepartmentMenuItem(String functionCode) {
        return getFunctionItem(functionCode);
    }

    /** The codes of the org and of every department below it. */
    public List<String> getVisibleOrgCodes(String orgCode) {
        // Example: orgCode A, with getSubDepartmentCodes returning [B, C], gives [A, B, C]; the
        // org always comes first.
        List<String> codes = new ArrayList<>();
        codes.add(orgCode);
        codes.addAll(getSubDepartmentCodes(orgCode));
        return codes;
    }

    public Department getDepartmentByCode(String code) {
        return findByCode(code);
    }

    public List<Department> findChildrenByParentCode(String code) {
        return listChildren(code);
    }

    /**
     * findByEmployeeCode and getEmployee are aliases of this repository lookup.
     */
    public Employee findEmployee(String code) {
        return employeeRepository.findByCode(code);
    }

    public Employee findByEmployeeCode(String code) {
        return findEmployee(code);
    }

    public Employee getEmployee(String code) {
        return findEmployee(code);
    }

    public Employee getEmployeeByUid(String uid) {
        // limit(1) stops at the first match. If several employees share the uid, no order here
        // decides which one comes back, and an empty result gives null.
        List<Employee> employees = databaseManager.getEmployeeDao().queryBuilder()
                .where(EmployeeDao.Properties.Uid.eq(uid))
                .limit(1)
                .list();
        return employees.isEmpty() ? null : employees.get(0);
    }

    public List<Employee> getEmployeesByCodes(List<String> codes) {
        // Goes through the repository's batch lookup, not the DAO, unlike the uid and login-id
        // queries below.
        return employeeRepository.listActiveByCodeBatch(codes);
    }

    public List<Employee> getEmployeesByUids(List<String> uids) {
        // Runs one IN query on the Uid column; uids with no row simply add nothing to the result.
        return databaseManager.getEmployeeDao().queryBuilder()
                .where(EmployeeDao.Properties.Uid.in(uids))
                .list();
    }

    public List<Employee> getEmployeesByLoginIds(List<String> loginIds) {
        // Login ids are matched against the ImAccount column.
        return databaseManager.getEmployeeDao().queryBuilder()
                .where(EmployeeDao.Properties.ImAccount.in(loginIds))
                .list();
    }

    /**
     * getEmployeesUnder and listEmployees are inherited; the three dept methods below all use
     * listEmployees.
     */
    public List<Employee> getEmployeesByOrgCode(String orgCode) {
        return getEmployeesUnder(orgCode);
    }

    public List<Employee> getEmployeesByDept(String deptCode) {
        return listEmployees(deptCode);
    }

    public List<Employee> getEmployeesByDeptCode(String deptCode) {
        return listEmployees(deptCode);
    }

    public List<Employee> findByDeptCode(String deptCode) {
        return listEmployees(deptCode);
    }

    /**
     * The employee repository is told first, then the builder that reads from it.
     */
    public void checkUserChanged() {
        employeeRepository.checkUserChanged();
        orgMenuBuilder.checkUserChanged();
    }

    /**
     * Does exactly what checkUserChanged does.
     */
    public void clear() {
        checkUserChanged();
    }

    /** Drops the cached items and builds the report functions' organizations again. */
    public void refresh() {
        checkUserChanged();
        orgMenuBuilder.loadReportFunctions();
    }
}
