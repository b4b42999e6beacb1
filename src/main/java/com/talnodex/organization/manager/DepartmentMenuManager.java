package com.talnodex.organization.manager;

import com.talnodex.application.SOSApplication;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.EmployeeDao;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.helper.DatabaseHelper;
import com.talnodex.employee.sync.DepartmentRepository;
import com.talnodex.employee.sync.EmployeeRepository;
import com.talnodex.employee.sync.OrgMenuBuilder;
import com.talnodex.employee.sync.local.EmployeeDaoHolder;
import com.talnodex.employee.sync.remote.EmployeeListTypeHolder;
import com.talnodex.util.prefs.PreferenceHelper;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

/**
 * The organization of the signed-in user: its departments (this repository), its employees and
 * the menu items built from both. One instance per database; a new user's database gives a new one.
 */
public class DepartmentMenuManager extends DepartmentRepository {

    private static DepartmentMenuManager instance;

    private final DatabaseManager databaseManager;
    private final EmployeeRepository employeeRepository;
    private final OrgMenuBuilder orgMenuBuilder;

    private DepartmentMenuManager(DatabaseManager databaseManager) {
        super(new DatabaseHelper(), databaseManager.getDepartmentDao(), databaseManager.getEmployeeDao());
        this.databaseManager = databaseManager;
        EmployeeDao dao = databaseManager.getEmployeeDao();
        this.employeeRepository = EmployeeRepository.getInstance(
                new DatabaseHelper(),
                dao,
                EmployeeListTypeHolder.getInstance(),
                EmployeeDaoHolder.getInstance(dao),
                PreferenceHelper.getInstance(SOSApplication.getAppContext()));
        this.orgMenuBuilder = OrgMenuBuilder.create(employeeRepository, this);
    }

    public static synchronized DepartmentMenuManager getInstance() {
        DatabaseManager current = DatabaseManager.getInstance();
        if (instance == null || instance.databaseManager != current) {
            instance = new DepartmentMenuManager(current);
        }
        return instance;
    }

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

    public static OrgMenuBuilder getOrgMenuBuilder() {
        return getInstance().orgMenuBuilder;
    }

    public static OrgMenuBuilder getMenuBuilder() {
        return getOrgMenuBuilder();
    }

    public static DepartmentMenuManager getMenuConverter() {
        return getInstance();
    }

    public static DepartmentMenuManager getMenuItemConverter() {
        return getInstance();
    }

    public MenuItem toMenuItem(Employee employee) {
        return orgMenuBuilder.toEmployeeItem(employee);
    }

    public MenuItem getMenuItem(Employee employee) {
        return orgMenuBuilder.toEmployeeItem(employee);
    }

    public List<MenuItem> toMenuItems(List<Employee> employees) {
        return orgMenuBuilder.toEmployeeItems(employees);
    }

    public MenuItem getRootItem() {
        return orgMenuBuilder.getRootItem();
    }

    public MenuItem getFunctionItem(String functionCode) {
        return orgMenuBuilder.getFunctionItem(functionCode);
    }

    public void checkUserChanged() {
        employeeRepository.checkUserChanged();
        orgMenuBuilder.checkUserChanged();
    }
}
