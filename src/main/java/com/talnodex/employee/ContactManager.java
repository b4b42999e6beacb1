/*
 * Singleton over the employee and department repositories that serves contact lookups, tracking of
 * concerned employees and contact lists limited by authority. getInstance builds the instance
 * lazily, and BaseManager registers it. onUserChanged clears the static reference, so after a uid
 * change the next getInstance builds a new instance with a reloaded concern set. Lookups go
 * through the employee repository by account or by code, and for group messages they fall back to
 * an IM group's member set. Saves write to the repository and then update concernSet. Contact
 * lists depend on the F_CONTACT scopes from AuthorityManager.
 */
package com.talnodex.employee;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.employee.sync.DepartmentRepository;
import com.talnodex.employee.sync.EmployeeRepository;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.model.entity.ContactDetail;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.util.CollectionUtils;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.request.UploadManager;
import com.talnodex.treesift.filter.AuthorityTree;
import com.talnodex.util.StringUtils;
import com.hyphenate.chat.EMMessage;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description：
 * 通讯录管理相关
 */

public class ContactManager extends BaseManager {

    /**
     * Volatile so the unlocked first check in getInstance sees either null or a fully built
     * instance. onUserChanged sets it back to null.
     */
    private static volatile ContactManager mINSTANCE = null;

    private Set<String> concernSet = new HashSet<>();

    /**
     * Both repositories are read from DepartmentMenuManager once, when this instance is built, and
     * are not re-read afterwards.
     */
    private EmployeeRepository mEmployeeRepo = DepartmentMenuManager.getEmployeeRepository();
    private DepartmentRepository mDepartmentRepo = DepartmentMenuManager.getDepartmentRepository();

    private ContactManager() {
        refreshConcernSet();
    }

    @Override
    protected boolean isSingleton() {
        return true;
    }

    @Override
    protected void onUserChanged() {
        // Only the static reference is dropped. Callers that still hold the old instance keep
        // using its old concern set.
        mINSTANCE = null;
    }

    public static ContactManager getInstance() {
        if (mINSTANCE == null) {
            synchronized (ContactManager.class) {
                if (mINSTANCE == null) {
                    mINSTANCE = new ContactManager();
                }
            }
        }
        return mINSTANCE;
    }

    /**
     * The uid check runs over every registered manager first. If the user changed, this instance
     * has been discarded, and the one returned is newly built.
     */
    public static ContactManager checkUserChanged() {
        logoutAllUsersChanged();
        return getInstance();
    }

    /**
     * Returns the live set itself, so callers see later changes made by saves and deletes.
     */
    public Set<String> getConcernSet() {
        return concernSet;
    }

    /**
     * get employee by message, compatible with group message
     *
     * @param message
     * @return employee
     */
    public Employee getEmployeeByMessage(EMMessage message) {
        String loginId = message.getFrom();
        // For a group chat the message target is the group id. getEmployee uses it only when the
        // sender is not found in the repository.
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            String groupId = message.getTo();
            return getEmployee(EmployeeIdType.LOGIN_ID, loginId, groupId);
        } else {
            return getEmployee(EmployeeIdType.LOGIN_ID, loginId);
        }
    }

    /**
     * get employee by id type
     *
     * @param byType
     * @param byId
     * @return employee
     */
    @Nullable
    public synchronized Employee getEmployee(EmployeeIdType byType, String byId) {
        return getEmployee(byType, byId, null);
    }

    /**
     * get employee by login uid or group id and login uid
     *
     * @param byType  uid or employee code
     * @param byId    uid's value or employee code's value
     * @param groupId find employee in group if groupId != null
     * @return employee
     */
    @Nullable
    public synchronized Employee getEmployee(EmployeeIdType byType, String byId, String groupId) {
        // Empty or null byId gives null. A repository hit wins, and the group members are searched
        // only on a miss when a groupId is given.
        Employee result = null;
        if (!TextUtils.isEmpty(byId)) {
            Employee value = getEmployeeByType(byType, byId);
            if (value != null) {
                result = value;
            } else {
                if (CollectionUtils.isNotEmpty(groupId)) {
                    Employee employee = findGroupMember(groupId, byId);
                    if (employee != null) {
                        result = employee;
                    }
                } //end if has group id
            }//end if has employee memory cache
        }//end if has byId parameter

        return result;
    }

    /**
     * Get the employee from the repository by id type
     *
     * @param byType
     * @param byId
     * @return employee or null
     */
    @Nullable
    public Employee getEmployeeByType(EmployeeIdType byType, String byId) {
        Employee result = null;
        // LOGIN_ID and UID both resolve through findByAccount. A null byType or any other type
        // returns null without touching the repository.
        if (byType == EmployeeIdType.LOGIN_ID || byType == EmployeeIdType.UID) {
            result = mEmployeeRepo.findByAccount(byId);
        } else if (byType == EmployeeIdType.USER_CODE) {
            result = mEmployeeRepo.findByCode(byId);
        }
        return result;
    }

    /**
     * Get the member employee of the group
     */
    private Employee findGroupMember(String groupId, String byId) {
        Employee employee = null;
        // The group comes from the application's cached group map, so a group that is not in that
        // map yields null.
        IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
        if (group != null) {
            Set<Employee> employees = group.getMemberSet();
            Iterator<Employee> it = employees.iterator();
            while (it.hasNext()) {
                Employee elem = it.next();
                // Members are matched on IM account, comparing byId whatever byType was. The first
                // match wins.
                if (TextUtils.equals(byId, elem.getImAccount())) {
                    employee = elem;
                    break;
                }
            }
        }
        return employee;
    }

    /**
     * Save a list of employees,
     * after the method executed, the employee has been saved to db and memory
     *
     * @param employees a list of Employee.
     */
    public void saveEmployees(List<Employee> employees) {
        mEmployeeRepo.save(employees);
        // The repository is written first and the concern set second, so the set follows the same
        // employees that were saved.
        updateConcernSets(employees);
    }

    /**
     * Save an employee,
     * after the method executed, the employee has been saved to db and memory
     *
     * @param employee an Employee.
     */
    public void saveEmployee(Employee employee) {
        mEmployeeRepo.save(employee);
        updateConcern(employee);
    }

    private void updateConcernSets(List<Employee> employees) {
        for (Employee employee : employees) {
            updateConcern(employee);
        }
    }

    /**
     * Keyed by IM account. A concerned employee is added and any other is removed, so saving an
     * unconcerned employee clears their entry.
     */
    private void updateConcern(Employee employee) {
        String loginId = employee.getImAccount();
        if (employee.isConcerned()) {
            concernSet.add(loginId);
        } else {
            concernSet.remove(loginId);
        }
    }

    public void refreshConcernSet() {
        // The set is cleared and refilled from the repository's marked employees, so entries that
        // are no longer marked disappear.
        concernSet.clear();
        List<Employee> markedEmployees = mEmployeeRepo.listMarked();
        for (Employee e : markedEmployees) {
            concernSet.add(e.getImAccount());
        }
    }

    public Collection<Employee> getAllEmployees() {
        return mEmployeeRepo.listActive();
    }

    /**
     * getEmployees, findEmployee, getContactEmployees, getOtherEmployees and
     * getEmployeesByDepartments only forward to the methods they call.
     */
    public Collection<Employee> getEmployees() {
        return getAllEmployees();
    }

    public Employee findEmployee(EmployeeIdType byType, String byId) {
        return getEmployee(byType, byId);
    }

    public Collection<Employee> getContactEmployees() {
        return getContactsForCurrentUser();
    }

    public Collection<Employee> getOtherEmployees() {
        return getRemainingEmployees();
    }

    public List<Employee> getEmployeesByDepartments(List<String> deptCodes) {
        return getEmployeesByIds(deptCodes);
    }

    public Collection<Employee> getRemainingEmployees() {
        return mEmployeeRepo.listPending();
    }

    /**
     * 获取当前用户的通讯录：
     * 有全量通讯录权限时返回全部员工；
     * 否则按权限范围内的组织查询员工，并加入权限树中的额外员工；
     * @return  当前用户所拥有的联系人信息
     */
    public Collection<Employee> getContactsForCurrentUser() {
        // Full authority returns the active list plus the pending list. Otherwise the authorized
        // department codes select both active and inactive employees. The authority tree, built
        // from the same F_CONTACT scopes and then chained, adds its extra employees at the end.
        List<DataScope> functionScopes = AuthorityManager.getInstance().getFunctionScopes("F_CONTACT");
        List<Employee> employees;
        if (isFullAuthority(functionScopes)) {
            employees = new ArrayList<>();
            employees.addAll(ContactManager.getInstance().getAllEmployees());
            employees.addAll(ContactManager.getInstance().getRemainingEmployees());
        } else {
            List<String> authorizedEmployeeIds = getAuthorizedEmployeeIds(functionScopes);
            employees = new ArrayList<>();
            List<Employee> activeEmployees = ContactManager.getInstance().getEmployeesByIds(authorizedEmployeeIds);
            List<Employee> inactiveEmployees = ContactManager.getInstance().getEmployeesByImAccounts(authorizedEmployeeIds);
            employees.addAll(activeEmployees);
            employees.addAll(inactiveEmployees);
            // add extra activated employee
            AuthorityTree authorityTree = new AuthorityTree(DepartmentMenuManager.getDepartmentRepository(),
                    DepartmentMenuManager.getEmployeeRepository(), "");
            authorityTree.rebuildAuthorities(functionScopes, null);
            authorityTree.buildChains();
            if (null != authorityTree.getExtraEmployees() && authorityTree.getExtraEmployees().size() > 0) {
                employees.addAll(authorityTree.getExtraEmployees());
            }
        }

        return employees;
    }

    public Collection<Employee> getAuthorizedEmployees() {
        List<DataScope> functionScopes = AuthorityManager.getInstance().getFunctionScopes("F_CONTACT");
        Collection<Employee> employees;
        if (isFullAuthority(functionScopes)) {
            // Unlike getContactsForCurrentUser, this returns only active employees: no pending or
            // inactive ones and no tree extras.
            employees = ContactManager.getInstance().getAllEmployees();
        } else {
            List<String> authorizedEmployeeIds = getAuthorizedEmployeeIds(functionScopes);
            employees = getInstance().getEmployeesByIds(authorizedEmployeeIds);
        }
        return employees;
    }

    @NonNull
    private List<String> getAuthorizedEmployeeIds(List<DataScope> functionScopes) {
        List<String> authorizedEmployeeIds = new ArrayList<>();
        for (DataScope dataScope : functionScopes) {
            // Each scope expands to its own code or, with include-sub, to its sub-department
            // codes. The results are concatenated, so overlapping scopes repeat codes.
            List<String> departmentIds = getInstance().getDepartmentIds(dataScope.getDeptCode(), dataScope.isIncludeSub());
            authorizedEmployeeIds.addAll(departmentIds);
        }
        return authorizedEmployeeIds;
    }

    /**
     * 获取组织编码列表
     * @param deptCode  组织code；
     * @param includeSub    是否包含子级编码；
     * @return  指定组织（及其子组织）的编码；
     */
    public List<String> getDepartmentIds(String deptCode, boolean includeSub) {
        List<String> employeeIds = new ArrayList<>();
        // With includeSub the result is whatever listSubDepartmentCodes returns for deptCode.
        // Without it the result is the single code [deptCode].
        if (includeSub) {
            employeeIds.addAll(mDepartmentRepo.listSubDepartmentCodes(deptCode));
        } else {
            employeeIds.add(deptCode);
        }
        return employeeIds;
    }

    public boolean isRoleManager(String userCode) {
        boolean isRoleManager = false;
        boolean isAuthorized = AuthorityManager.getInstance().isAuthorized("F_ROLE_MGT");
        List<DataScope> actionScopes = AuthorityManager.getInstance().getActionScopes("F_ROLE_MGT",
                "ROLE_ASSIGN");
        // True only when F_ROLE_MGT is authorized, ROLE_ASSIGN has scopes, and the employee's
        // department code is in those scopes' expanded codes. An unknown userCode gives false.
        if(isAuthorized && CollectionUtils.isNotEmpty(actionScopes)) {
            Set<String> employees = new HashSet<>();
            employees.addAll(ContactManager.getInstance().getAuthorizedEmployeeIds(actionScopes));
            Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, userCode);
            if (null != employee) {
                isRoleManager = employees.contains(employee.getDeptCode());
            }
        }
        return isRoleManager;
    }

    public boolean isFullAuthority(List<DataScope> functionScopes) {
        // Null or empty scopes count as full. A single scope is full only when its code equals the
        // enterprise code and its include-sub string is "1". For example, {entCode, "1"} gives
        // true and {entCode, "0"} gives false. Two or more scopes are never full.
        boolean isFullAuthority = true;
        if (!CollectionUtils.isEmpty(functionScopes)) {
            if (functionScopes.size() == 1) {
                DataScope dataScope = functionScopes.get(0);
                isFullAuthority = TextUtils.equals(dataScope.getDeptCode(), UserInfo.getUserInfo().getEntCode()) &&
                        TextUtils.equals(dataScope.getIncludeSub(), "1");
            } else {
                isFullAuthority = false;
            }
        }
        return isFullAuthority;
    }

    public boolean hasFullContactAuthority() {
        List<DataScope> functionScopes = AuthorityManager.getInstance().getFunctionScopes("F_CONTACT");
        return isFullAuthority(functionScopes);
    }

    public List<Employee> getEmployeesByIds(List<String> authorizedEmployeeIds) {
        return mEmployeeRepo.listActiveByCodes(authorizedEmployeeIds);
    }

    public List<Employee> getEmployeesByImAccounts(List<String> authorizedEmployeeIds) {
        // Runs the repository's inactive-by-codes query on the given code list.
        return mEmployeeRepo.listInactiveByCodes(authorizedEmployeeIds);
    }

    public void updateFromLoginEmployee(Employee employee) {
        // The stored employee is looked up by IM account treated as a login id. Its loginId and
        // parentName are copied onto the incoming object before saving. With no match, the
        // employee is saved as given.
        Employee loginEmployee = getEmployee(EmployeeIdType.LOGIN_ID, employee.getImAccount());
        if (loginEmployee != null) {
            employee.setLoginId(loginEmployee.getLoginId());
            employee.setParentName(loginEmployee.getParentName());
        }
        saveEmployee(employee);
    }

    public boolean setRemark(Employee user, String remark) {
        user.setRemark(remark);
        saveEmployee(user);
        // Always returns true; the save itself reports nothing back here.
        return true;
    }

    public synchronized boolean deleteEmployee(String loginId, boolean deleteListAll) {
        boolean result = false;
        // An unknown loginId returns false and changes nothing.
        Employee deletedEmployee = getEmployee(EmployeeIdType.LOGIN_ID, loginId);
        if (deletedEmployee != null) {
            result = true;
            concernSet.remove(deletedEmployee.getImAccount());
            Map<String, IMGroup> groupMap = SOSApplication.getInstance().getGroupMap();
            // Every cached group is saved again, whether or not deleteMembers removed anyone from
            // it.
            for (IMGroup group : groupMap.values()){
                if(group.deleteMembers(loginId)){
                    if(deleteListAll){
                    }
                }
                new IMGroup.GroupDao().saveOrUpdategroup(group);
            }
            // The record is kept and marked with delete flag 1 rather than removed from the
            // repository.
            deletedEmployee.setDeleteFlag(1);
            mEmployeeRepo.save(deletedEmployee);
        }
        return result;
    }

    public void updateFromContactDetail(ContactDetail contactDetail) {
        // The match is by user code, and an unknown code does nothing. The status strings are
        // parsed with 0 as the default. The stored parentName is kept when the detail's value is
        // empty.
        Employee employee = getEmployee(EmployeeIdType.USER_CODE, contactDetail.code);
        if (employee != null) {
            employee.setName(contactDetail.name);
            employee.setNamePy(contactDetail.name_py);
            employee.setTelephone(contactDetail.telphone);
            employee.setTitle(contactDetail.title);
            employee.setEmail(contactDetail.email);
            employee.setTelStatus(StringUtils.parseIntOrDefault(
                    contactDetail.telStatus, Integer.valueOf("0").intValue()));
            employee.setMsgStatus(StringUtils.parseIntOrDefault(contactDetail.msgStatus, 0));
            if (!TextUtils.isEmpty(contactDetail.parentName)) {
                employee.setParentName(contactDetail.parentName);
            }
            // Saving goes through updateFromLoginEmployee, which looks the employee up again by IM
            // account to carry loginId and parentName over.
            updateFromLoginEmployee(employee);
        }
    }

    public void setConcernRemote(Context context, Employee employee) {
        // Sends "0" when the employee is currently marked concerned and "-1" otherwise. The upload
        // is asynchronous, and concernSet is not touched here.
        String status = employee.isConcerned() ? "0" : "-1";
        RequestParams params = new RequestParamsBuilder()
                .put("imAccount", (Object) employee.getImAccount())
                .put("state", (Object) status).build();

        new UploadManager(context).uploadAsync(
                ApiUrls.getMemberConcernUrl(),
                "SET_MEMBER_CONCERN", params);
    }
}
