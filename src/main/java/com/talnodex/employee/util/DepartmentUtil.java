/*
 * Static helpers that answer organization questions for the current user from the department and
 * employee repositories. They cover which employee codes belong to the user's org or to a
 * department subtree, whether an employee may be accessed, the name or code path from a node up to
 * the root, parent department codes, and how two lists of data scopes combine. Several methods try
 * a code as an employee first and fall back to a department. A lookup that finds no department is
 * reported to the crash or error reporter instead of being thrown.
 */
package com.talnodex.employee.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amap.api.maps.model.RuntimeRemoteException;
import com.google.gson.Gson;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.employee.ContactManager;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.employee.sync.DepartmentRepository;
import com.talnodex.employee.sync.EmployeeRepository;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ErrorReporter;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DepartmentUtil {

    @NonNull
    public static Set<String> getOrgEmployeeCodes() {
        HashSet<String> empCodes = new HashSet<>();
        List<String> employeeCodes =
                ContactManager.getInstance().getDepartmentIds(UserInfo.getUserInfo().getOrgCode(), true);
        empCodes.addAll(employeeCodes);
        return empCodes;
    }

    /**
     * Rebuilds the whole set on every call.
     */
    public static boolean isEmployeeInOrg(String empCode) {
        Set<String> orgEmpCodes = getOrgEmployeeCodes();
        return orgEmpCodes.contains(empCode);
    }

    /**
     * Global access short-circuits the check, so the employee scan runs only when global access is
     * absent.
     */
    public static boolean canAccess(final String empCode) {
        return ApiUrls.hasGlobalAccess() || isCurrentOrgEmployee(empCode);
    }

    /**
     * Returns false for an empty code and whenever org access is not granted. Otherwise it scans
     * every employee of the user's org for an exact code match.
     */
    public static boolean isCurrentOrgEmployee(final String empCode) {
        if (TextUtils.isEmpty(empCode)) {
            return false;
        }
        if (ApiUrls.hasOrgAccess()) {
            List<Employee> employees = DepartmentMenuManager.getDepartmentRepository().getAllEmployees(UserInfo.getUserInfo().getOrgCode());
            for (Employee employee : employees) {
                if (employee.getCode().equals(empCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a name path from the root down by prepending each ancestor's name while following
     * getParent links. Example: Team under Sales under HQ gives "Team", then "Sales->Team", then
     * "HQ->Sales->Team". An empty or unknown code yields "".
     */
    public static String getDepartmentPath(final String deptCode) {
        if (TextUtils.isEmpty(deptCode)) {
            return "";
        }
        Department department = DepartmentMenuManager.getDepartmentRepository().findByCode(deptCode);
        StringBuilder builder = new StringBuilder();
        if (department != null) {
            builder.append(department.getName());
            Department parent = department.getParent();
            while (parent != null) {
                builder.insert(0, "->")
                        .insert(0, parent.getName());
                parent = parent.getParent();
            }
        }
        return builder.toString();
    }

    /**
     * Collects codes from the given node up to the root, nearest first. An employee code is added
     * itself, followed by its department and each parent found by findParent; for example,
     * employee E1 in D2 under D1 gives [E1, D2, D1]. A department with an empty code stops the
     * walk. If the code is neither an employee nor a department, the logBuilder trace is posted to
     * CrashReport.
     */
    public static List<String> getDepartmentCodePath(final String dCode) {
        List<String> departmentCodePath = new ArrayList<>();
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("code = ").append(dCode).append('\n');
        EmployeeRepository empRepo = DepartmentMenuManager.getEmployeeRepository();
        DepartmentRepository deptRepo = DepartmentMenuManager.getDepartmentRepository();
        // 优先处理code为员工编号的问题
        Employee employee = empRepo.findByCode(dCode);
        Department department;
        if (employee == null) {
            // code不是员工编号，有可能是部门编号
            logBuilder.append("is not employee").append('\n');
            department = deptRepo.findByCode(dCode);
        } else {
            departmentCodePath.add(dCode);
            // 该员工的部门
            department = deptRepo.findByCode(employee.getDeptCode());
        }
        if (department != null) {
            String subDeptCode;
            do {
                subDeptCode = department.getCode();
                if (TextUtils.isEmpty(subDeptCode)) {
                    logBuilder.append("can not get code from department : ").append(new Gson().toJson(department)).append('\n');
                    break;
                } else {
                    departmentCodePath.add(subDeptCode);
                }
                // 父部门
                department = deptRepo.findParent(subDeptCode);
            } while (department != null);
            // 正常情况下收集的结果至少包括部门编号
            if (CollectionUtils.isEmpty(departmentCodePath)) {
                // Reached only when the code was not an employee and its department had an empty
                // code, because every other path adds at least one code.
                logBuilder.append("can not get parent department from code : ").append(subDeptCode).append('\n');
                CrashReport.postCatchedException(new RuntimeRemoteException(logBuilder.toString()));
            }
        } else {
            logBuilder.append("is not department").append('\n');
            CrashReport.postCatchedException(new RuntimeRemoteException(logBuilder.toString()));
        }
        return departmentCodePath;
    }

    /**
     * For a department code, returns the code of the department directly above it. For an employee
     * code, returns the code of the employee's own department. Returns null when the code matches
     * neither or no parent is found. An employee match takes priority over a department match.
     */
    public static String getParentDepartmentCode(final String empOrDeptCode) {
        String parentDeptCode = null;
        EmployeeRepository empRepo = DepartmentMenuManager.getEmployeeRepository();
        DepartmentRepository deptRepo = DepartmentMenuManager.getDepartmentRepository();
        // 优先处理code为员工编号的问题
        Employee employee = empRepo.findByCode(empOrDeptCode);
        if (employee == null) {
            // code不是员工编号，有可能是部门编号
            Department department = deptRepo.findByCode(empOrDeptCode);
            if (department != null) {
                // 获取部门的父部门
                final Department parent = deptRepo.findParent(department.getCode());
                if (parent != null) {
                    parentDeptCode = parent.getCode();
                }
            }
        } else {
            // 该员工的部门
            Department department = deptRepo.findByCode(employee.getDeptCode());
            if (department != null) {
                // 员工的上级即其所在部门
                final Department parent = deptRepo.findByCode(department.getCode());
                if (parent != null) {
                    parentDeptCode = parent.getCode();
                }
            }
        }
        return parentDeptCode;
    }

    /**
     * Maps each non-empty input through getParentDepartmentCode and drops inputs with no parent.
     * Duplicates are kept, so two employees of one department add that code twice. Null or empty
     * input gives an empty list.
     */
    public static List<String> getParentDepartmentCodes(final Collection<String> empOrDeptCodes) {
        List<String> parentDeptodes = new ArrayList<>();
        if (CollectionUtils.isEmpty(empOrDeptCodes)) {
            return parentDeptodes;
        }
        for (final String eOrDCode : empOrDeptCodes) {
            if (TextUtils.isEmpty(eOrDCode)) {
                continue;
            }
            final String parentDeptCode = getParentDepartmentCode(eOrDCode);
            if (!TextUtils.isEmpty(parentDeptCode)) {
                parentDeptodes.add(parentDeptCode);
            }
        }
        return parentDeptodes;
    }

    public static boolean hasDepartment(final String deptCode) {
        return DepartmentMenuManager.getEmployeeRepository().findByCode(deptCode) != null;
    }

    /**
     * Merges two scope lists, dropping null scopes and scopes with an empty department code. When
     * either list holds an enterprise-code scope with includeSub set, the result is that scope
     * alone. Scopes from the first list are added as they are, duplicates included. A scope from
     * the second list whose code is already present widens the existing entry's includeSub flag
     * and is not added.
     */
    public static List<DataScope> mergeAuthorities(List<DataScope> authorities1, List<DataScope> authorities2) {
        List<DataScope> scopes = new ArrayList<>();
        if (!CollectionUtils.isEmpty(authorities1)) {
            for (DataScope scope : authorities1) {
                if (scope == null) {
                    continue;
                }
                final String scopeDeptCode = scope.getDeptCode();
                if (TextUtils.isEmpty(scopeDeptCode)) {
                    continue;
                }
                // 如果是企业code，表示它拥有企业所有的员工权限
                if (UserInfo.getUserInfo().getEntCode().equals(scopeDeptCode) && scope.isIncludeSub()) {
                    scopes.clear();
                    scopes.add(scope);
                    return scopes;
                } else {
                    scopes.add(scope);
                }
            }
        }
        if (!CollectionUtils.isEmpty(authorities2)) {
            for (DataScope scope : authorities2) {
                if (scope == null) {
                    continue;
                }
                final String scopeDeptCode = scope.getDeptCode();
                if (TextUtils.isEmpty(scopeDeptCode)) {
                    continue;
                }
                // 如果是企业code，表示它拥有企业所有的员工权限
                if (UserInfo.getUserInfo().getEntCode().equals(scopeDeptCode) && scope.isIncludeSub()) {
                    scopes.clear();
                    scopes.add(scope);
                    return scopes;
                } else {
                    boolean exists = false;
                    for (DataScope mrge : scopes) {
                        if (mrge == null) {
                            continue;
                        }
                        final String mrgeDeptCode = mrge.getDeptCode();
                        if (TextUtils.isEmpty(mrgeDeptCode)) {
                            continue;
                        }
                        if (mrgeDeptCode.equals(scope.getDeptCode())) {
                            exists = true;
                            // Changes the DataScope object from the first list in place, so
                            // holders of authorities1 see the widened flag too. Example: D1 false
                            // merged with D1 true leaves a single D1 entry with includeSub true.
                            mrge.setIncludeSub(mrge.isIncludeSub() || scope.isIncludeSub());
                        }
                    }
                    if (!exists) {
                        scopes.add(scope);
                    }
                }
            }
        }
        return scopes;
    }

    public static Set<String> getEnterpriseEmployeeCodes() {
        // Covers the whole enterprise by starting the subtree walk at the enterprise code.
        return getDepartmentEmployeeCodes(UserInfo.getUserInfo().getEntCode());
    }

    /**
     * Returns a new set with the codes of every employee in the department and in all its
     * descendants.
     */
    public static Set<String> getDepartmentEmployeeCodes(final String deptCode) {
        Set<String> empCodes = new HashSet<>();
        collectEmployeeCodes(deptCode, empCodes);
        return empCodes;
    }

    /**
     * Depth-first walk that adds the department's own employees, then recurses into each child by
     * code. One set is shared throughout, so a code met twice is stored once. Null arguments and
     * null list entries are reported through ErrorReporter. An unknown department code is reported
     * and ends only that branch; sibling branches are still walked.
     */
    private static void collectEmployeeCodes(final String deptCode, Set<String> empCodes) {
        if (TextUtils.isEmpty(deptCode)) {
            ErrorReporter.report(new IllegalArgumentException("deptCode can not be null"));
        }
        if (empCodes == null) {
            ErrorReporter.report(new IllegalArgumentException("empCodes can not be null"));
        }
        DepartmentRepository departmentRepository = DepartmentMenuManager.getDepartmentRepository();
        Department curDepartment = departmentRepository.findByCode(deptCode);
        if (curDepartment == null) {
            ErrorReporter.report(new IllegalStateException("can not find a department by code : " + deptCode));
            return;
        }
        // 获取所有属于本部门的员工
        List<Employee> curDeptEmps = curDepartment.getEmployees();
        if (!CollectionUtils.isEmpty(curDeptEmps)) {
            final int empCount = curDeptEmps.size();
            for (int i = 0; i < empCount; ++i) {
                Employee emp = curDeptEmps.get(i);
                if (emp == null) {
                    ErrorReporter.report(new IllegalStateException("employee is null at index : " + i));
                } else {
                    empCodes.add(emp.getCode());
                }
            }
        }
        // 获取本部门下的子部门
        List<Department> subDepAuths = curDepartment.getChildren();
        if (!CollectionUtils.isEmpty(subDepAuths)) {
            final int deptCount = subDepAuths.size();
            for (int i = 0; i < deptCount; ++i) {
                Department childDept = subDepAuths.get(i);
                if (childDept == null) {
                    ErrorReporter.report(new IllegalStateException("subDepartment is null at index : " + i));
                } else {
                    // 获取子部门的所有员工
                    collectEmployeeCodes(childDept.getCode(), empCodes);
                }
            }
        }
    }

}
