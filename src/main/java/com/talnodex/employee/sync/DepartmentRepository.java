/*
 * Answers department and employee queries from local DAO tables and refreshes the departments from
 * the server. Most lookups funnel into findByCode, listChildren, listEmployees or
 * getEmployeesUnder, and the other names only delegate to these. Subtree queries walk the tree
 * level by level through listChildren, and "-1" switches them to whole-table queries.
 * syncDepartments chains three steps: a read of the DEPARTMENT sync record, a remote request
 * carrying its lastUpdateTime cursor, and a transactional store. It then advances the cursor and
 * notifies Observable listeners; nothing runs until the returned Single is subscribed.
 */
package com.talnodex.employee.sync;

import com.google.gson.reflect.TypeToken;
import com.talnodex.config.BaseUrls;
import com.talnodex.db.dao.DepartmentDao;
import com.talnodex.db.dao.EmployeeDao;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.SyncTableRecord;
import com.talnodex.db.helper.DatabaseHelper;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.rx.RxRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.functions.Function;

/**
 * The department tree of the enterprise, read from DEPARTMENT; observers hear of each sync.
 */
public class DepartmentRepository extends Observable {

    /**
     * Key of this repository's row in the sync-record table, used both to read the record and to
     * initialise it.
     */
    private static final String TABLE = "DEPARTMENT";
    /**
     * Sentinel code meaning the whole tree. Only getDepartmentsUnder and getEmployeesUnder (and
     * methods built on them) treat it specially; findByCode and listChildren take it as an
     * ordinary code.
     */
    private static final String ALL = "-1";

    private final DatabaseHelper databaseHelper;
    private final DepartmentDao departmentDao;
    private final EmployeeDao employeeDao;

    public DepartmentRepository(DatabaseHelper databaseHelper, DepartmentDao departmentDao, EmployeeDao employeeDao) {
        this.databaseHelper = databaseHelper;
        this.departmentDao = departmentDao;
        this.employeeDao = employeeDao;
    }

    public Department findByCode(String code) {
        // A null code returns null without querying. findParent relies on this when a department
        // has no parent code.
        if (code == null) {
            return null;
        }
        return departmentDao.load(code);
    }

    public Department getDepartment(String code) {
        return findByCode(code);
    }

    public Department findParent(String code) {
        Department department = findByCode(code);
        // Null when either the department or its parent row is missing.
        return department == null ? null : findByCode(department.getParentCode());
    }

    public Department findByEmpCode(String empCode) {
        // Two lookups: the employee's row, then the department named by its deptCode.
        Employee employee = employeeDao.load(empCode);
        return employee == null ? null : findByCode(employee.getDeptCode());
    }

    public List<Department> listByCodes(List<String> codes) {
        // Returns only the departments whose code is in the list; codes with no row are simply
        // absent from the result.
        return departmentDao.queryBuilder()
                .where(DepartmentDao.Properties.Code.in(codes))
                .build()
                .list();
    }

    public List<Department> listChildren(String parentCode) {
        // Direct children only, ordered by their Sort column. The five aliases below return
        // exactly this list.
        return departmentDao.queryBuilder()
                .where(DepartmentDao.Properties.ParentCode.eq(parentCode))
                .orderAsc(DepartmentDao.Properties.Sort)
                .build()
                .list();
    }

    public List<Department> findChildren(String parentCode) {
        return listChildren(parentCode);
    }

    public List<Department> getChildDepartments(String parentCode) {
        return listChildren(parentCode);
    }

    public List<Department> getSubDepartments(String parentCode) {
        return listChildren(parentCode);
    }

    public List<Department> listChildDepartments(String parentCode) {
        return listChildren(parentCode);
    }

    public List<Department> listSubDepts(String parentCode) {
        return listChildren(parentCode);
    }

    /** The given department itself, or the top departments when the code names none. */
    public List<Department> findRoots(String code) {
        // A code naming a stored department yields a one-element list of it. A code naming no row
        // is treated as a parent code, and its children are returned instead.
        Department department = findByCode(code);
        if (department != null) {
            List<Department> roots = new ArrayList<>();
            roots.add(department);
            return roots;
        }
        return listChildren(code);
    }

    public int countChildDepts(String parentCode) {
        // Counts in the database without loading rows; the long count is narrowed to int.
        return (int) departmentDao.queryBuilder()
                .where(DepartmentDao.Properties.ParentCode.eq(parentCode))
                .buildCount()
                .count();
    }

    public int countChildren(String parentCode) {
        // Not recursive: direct sub-departments plus the active, shown employees sitting directly
        // in the department.
        return countChildDepts(parentCode) + listEmployees(parentCode).size();
    }

    /** Every department below the given one, at any depth; "-1" stands for the whole tree. */
    public List<Department> getDepartmentsUnder(String code) {
        // "-1" loads every department, top ones included. The walk below never includes the
        // starting department itself.
        if (ALL.equals(code)) {
            return departmentDao.loadAll();
        }
        List<Department> result = new ArrayList<>();
        List<Department> level = listChildren(code);
        // Breadth-first: each pass queries the children of every department in the current level.
        // For example, if A has B and C, and B has D, starting at A yields [B, C, D].
        while (!level.isEmpty()) {
            result.addAll(level);
            List<Department> next = new ArrayList<>();
            for (Department department : level) {
                next.addAll(listChildren(department.getCode()));
            }
            level = next;
        }
        return result;
    }

    public List<String> getSubDepartmentCodes(String code) {
        // Codes of every descendant, excluding the given code; "-1" gives every stored code.
        List<String> codes = new ArrayList<>();
        for (Department department : getDepartmentsUnder(code)) {
            codes.add(department.getCode());
        }
        return codes;
    }

    public List<String> listSubDepartmentCodes(String code) {
        return getSubDepartmentCodes(code);
    }

    /** Active, shown employees directly in the department. */
    public List<Employee> listEmployees(String deptCode) {
        // Status 1 and Hidden 0 are the filters that make an employee active and shown here.
        return employeeDao.queryBuilder()
                .where(EmployeeDao.Properties.DeptCode.eq(deptCode),
                        EmployeeDao.Properties.Status.eq(1),
                        EmployeeDao.Properties.Hidden.eq(0))
                .build()
                .list();
    }

    public List<Employee> listEmployeesByDepartment(String deptCode) {
        return listEmployees(deptCode);
    }

    /** Active, shown employees of the department and of every department below it. */
    public List<Employee> getEmployeesUnder(String code) {
        // For "-1", one query returns all active, shown employees instead of walking the tree.
        if (ALL.equals(code)) {
            return employeeDao.queryBuilder()
                    .where(EmployeeDao.Properties.Status.eq(1), EmployeeDao.Properties.Hidden.eq(0))
                    .build()
                    .list();
        }
        // Copied into a new list so that appending leaves the query result untouched. The
        // department's own employees come first, then each descendant's in breadth-first order.
        List<Employee> employees = new ArrayList<>(listEmployees(code));
        for (String sub : getSubDepartmentCodes(code)) {
            employees.addAll(listEmployees(sub));
        }
        return employees;
    }

    public List<Employee> getSubEmployees(String code) {
        return getEmployeesUnder(code);
    }

    /** The department's employees under it that the scopes reach; no scopes reach all. */
    public List<Employee> listEmployees(String deptCode, List<DataScope> scopes) {
        List<Employee> employees = getEmployeesUnder(deptCode);
        // Null or empty scopes mean no filtering: everyone under the department is returned.
        if (scopes == null || scopes.isEmpty()) {
            return employees;
        }
        Set<String> visible = new HashSet<>();
        // Builds the set of department codes the scopes reach. A scope on A without includeSub
        // admits only employees whose deptCode is A; with includeSub it also admits B, C and D
        // from the example above.
        for (DataScope scope : scopes) {
            visible.add(scope.getDeptCode());
            if (scope.isIncludeSub()) {
                visible.addAll(getSubDepartmentCodes(scope.getDeptCode()));
            }
        }
        List<Employee> result = new ArrayList<>();
        for (Employee employee : employees) {
            // The result keeps the order of getEmployeesUnder, dropping employees whose department
            // no scope reaches.
            if (visible.contains(employee.getDeptCode())) {
                result.add(employee);
            }
        }
        return result;
    }

    public Department findDepartment(String code) {
        return findByCode(code);
    }

    public Department findOrg(String code) {
        return findByCode(code);
    }

    /** A page (from 0) of the departments directly under the parent. */
    public List<Department> getDepartmentPage(String parentCode, int pageSize, int page) {
        // The offset is page times pageSize. For example, pageSize 20 and page 2 give rows 40 to
        // 59 of the Sort-ordered children.
        return departmentDao.queryBuilder()
                .where(DepartmentDao.Properties.ParentCode.eq(parentCode))
                .orderAsc(DepartmentDao.Properties.Sort)
                .limit(pageSize)
                .offset(page * pageSize)
                .list();
    }

    public List<Employee> getEmployees(String deptCode) {
        return listEmployees(deptCode);
    }

    public List<Employee> getAllEmployees(String code) {
        return getEmployeesUnder(code);
    }

    public List<Employee> getDepartmentEmployees(String code) {
        return getEmployeesUnder(code);
    }

    public int getEmployeeCount(String code) {
        // Loads the whole list just to count it, including all sub-departments.
        return getEmployeesUnder(code).size();
    }

    public int countMembers(String code) {
        return getEmployeeCount(code);
    }

    public io.reactivex.Single<List<Department>> loadDepartments(boolean forceRemote) {
        return syncDepartments(forceRemote);
    }

    public void save(List<Department> departments) {
        // Rows with an existing key are replaced and new ones inserted, all in one transaction.
        departmentDao.insertOrReplaceInTx(departments);
    }

    /**
     * Loads the departments changed since the stored cursor and stores them; with forceRemote the
     * whole tree is loaded again and replaces the stored departments in one transaction.
     */
    public io.reactivex.Single<List<Department>> syncDepartments(final boolean forceRemote) {
        return io.reactivex.Single.fromCallable(new Callable<SyncTableRecord>() {
            @Override
            public SyncTableRecord call() {
                // When forced, or when the record has never been set up (no table name),
                // initRecord runs first. The request is then built from the freshly initialised
                // record rather than the stored cursor.
                SyncTableRecord record = databaseHelper.getRecord(TABLE);
                if (forceRemote || record.getTablename() == null) {
                    databaseHelper.initRecord(record, TABLE);
                }
                return record;
            }
        }).flatMap(new Function<SyncTableRecord, io.reactivex.Single<HttpResponse2<List<Department>>>>() {
            @Override
            public io.reactivex.Single<HttpResponse2<List<Department>>> apply(SyncTableRecord record) {
                // The cast to Object selects the generic put overload for the cursor value.
                RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create()
                        .put("lastUpdateTime", (Object) record.getLastupdatetime());
                return RxRequest.requestApi(BaseUrls.getApiBaseUrl() + "sales/departmentList.do", paramsBuilder.build(), new TypeToken<List<Department>>() {
                });
            }
        }).map(new Function<HttpResponse2<List<Department>>, List<Department>>() {
            @Override
            public List<Department> apply(HttpResponse2<List<Department>> response) {
                final List<Department> departments = response.getData();
                // The record is read again here, not carried over from the first step. When forced
                // or still uninitialised, every stored department is deleted before the reply is
                // saved; runInTx runs both steps as one transaction.
                final SyncTableRecord record = databaseHelper.getRecord(TABLE);
                departmentDao.getSession().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        if (forceRemote || record.getTablename() == null) {
                            departmentDao.deleteAll();
                        }
                        save(departments);
                    }
                });
                // Sets up the record if it still has no table name, so the cursor below is saved
                // on an initialised row.
                if (record.getTablename() == null) {
                    databaseHelper.initRecord(record, TABLE);
                }
                // The server's update time becomes the new cursor, which the next incremental sync
                // sends as lastUpdateTime.
                record.setLastupdatetime(response.getUpdateTime());
                databaseHelper.saveRecord(record);
                // java.util.Observable delivers notifyObservers only after setChanged, so both
                // calls are needed for listeners to hear of the sync.
                setChanged();
                notifyObservers();
                // Returns only the departments in this reply. An incremental sync therefore emits
                // the changed rows, not the whole tree.
                return departments;
            }
        });
    }

    /** The number of members shown under the department. */
    public int getPortraitRes(String code) {
        // Same count as getEmployeeCount: active, shown employees of the department and of every
        // department below it.
        return getEmployeeCount(code);
    }
}
