/*
 * Answers customer-module permission questions by passing the module key "F_CUSTOMER" and an
 * action name to AuthorityManager. Viewing, creating and the follower right are checked without
 * scope. Update, delete, follower management and transfer are checked against an organization code
 * plus employee codes, the target transfer against two department codes, and access against one
 * employee code.
 */
package com.talnodex.customer.data.manager;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.customer.data.entity.CustomerContactDetail;

import java.util.Collection;

public class CustomerAuthority {

    private static final String MODULE = "F_CUSTOMER";
    private static final String CREATE = "CREATE";
    private static final String DELETE = "DELETE";
    private static final String UPDATE = "UPDATE";
    private static final String ACCESS = "ACCESS";
    private static final String MANAGE_FOLLOWER = "MANAGE_FOLLOWER";
    private static final String TRANSFER_DEPT = "TRANSFER_DEPT";

    public boolean canView() {
        return AuthorityManager.getInstance().isModuleEnabled(MODULE);
    }

    public boolean canCreate() {
        return AuthorityManager.getInstance().isAuthorized(MODULE, CREATE);
    }

    public boolean canUpdate(String orgCode, Collection<String> employees) {
        return AuthorityManager.getInstance().checkAuthorized(MODULE, UPDATE, orgCode, employees);
    }

    public boolean canDelete(String orgCode, Collection<String> employees) {
        return AuthorityManager.getInstance().checkAuthorized(MODULE, DELETE, orgCode, employees);
    }

    public boolean canManageFollowers(String orgCode, Collection<String> employees) {
        return AuthorityManager.getInstance().checkAuthorized(MODULE, MANAGE_FOLLOWER, orgCode, employees);
    }

    /**
     * Asks only whether the action is enabled for the module, without the organization and
     * employee scope that canManageFollowers checks.
     */
    public boolean hasManageFollowerRight() {
        return AuthorityManager.getInstance().isActionEnabled(MODULE, MANAGE_FOLLOWER);
    }

    public boolean canTransferDept(String orgCode, Collection<String> employees ) {
        return AuthorityManager.getInstance().checkAuthorized(MODULE, TRANSFER_DEPT, orgCode, employees);
    }

    /**
     * 是否具有客户转移部门权限
     * @param deptCode 当前客户所属部门
     * @param newDeptCode 目标部门
     * @return 是否有转移部门权限
     */
    public boolean canTransferDeptTo(String deptCode, String newDeptCode) {
        // Same action as canTransferDept, but uses the overload that takes the current and target
        // department codes.
        return AuthorityManager.getInstance().checkAuthorized(MODULE, TRANSFER_DEPT, deptCode, newDeptCode);
    }

    public boolean canAccess(String employeeCode) {
        return AuthorityManager.getInstance().checkAuthorized(MODULE, ACCESS, employeeCode);
    }

    public boolean canTransferCustomer(CustomerContactDetail detail) {
        // Checks the transfer right against the customer's department and follow-up employee
        // codes; detail must not be null.
        return canTransferDept(detail.getDeptCode(), detail.getFollowUpCodes());
    }
}
