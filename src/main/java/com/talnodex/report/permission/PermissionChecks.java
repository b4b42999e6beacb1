/*
 * Answers permission questions for report features by querying the AuthorityManager singleton with
 * fixed function codes. A 'can view' check is isAuthorized on the code alone, while a 'view only'
 * check means the code is authorized but isModuleEnabled returns false. canViewNewCustomerRankings
 * instead requires both to be true. The canAccess methods pass the code, the action string
 * 'ACCESS' and the caller's function to checkAuthorized, and getAuthorityText turns a code's data
 * scopes into one common parent department text.
 */
package com.talnodex.report.permission;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.authority.AuthorityUtils;
import com.talnodex.lib.authority.data.entity.DataScope;

import java.util.List;

public final class PermissionChecks {

    /**
     * Generic view-only test for any function code: true only if the code is authorized and its
     * module is not enabled.
     */
    public static boolean isViewOnly(String fCode) {
        return AuthorityManager.getInstance().isAuthorized(fCode)
                && !AuthorityManager.getInstance().isModuleEnabled(fCode);
    }

    public static String getAuthorityText(String fCode) {
        List<DataScope> scopes = AuthorityManager.getInstance()
                .getFunctionScopes(fCode);

        // Gives null both when no scope list comes back and when the list is empty, so callers
        // must handle null rather than an empty string.
        return scopes == null || scopes.size() == 0 ? null :
                AuthorityUtils.getCommonParentDept(scopes);
    }



    public static boolean canViewEmployeeGeoFence() {
        AuthorityManager mgr = AuthorityManager.getInstance();
        return mgr.isAuthorized("F_EMPLOYEE_GEO_FENCE");
    }

    /**
     * Same result as isViewOnly with this code; both call isAuthorized and then isModuleEnabled on
     * the same singleton.
     */
    public static boolean isGeoFenceViewOnly() {
        AuthorityManager mgr = AuthorityManager.getInstance();
        return mgr.isAuthorized("F_EMPLOYEE_GEO_FENCE")
                && !mgr.isModuleEnabled("F_EMPLOYEE_GEO_FENCE");
    }


    /**
     * 判断当前用户是否有员工轨迹查看权限
     */
    public static boolean canViewEmployeeTrack() {
        return AuthorityManager.getInstance()
                .isAuthorized("F_EMPLOYEE_TRACK");
    }

    /**
     * 判断当前用户是否有考勤统计查看权限
     */
    public static boolean canViewAttendanceStatis() {
        return AuthorityManager.getInstance()
                .isAuthorized("F_ATTENDANCD_STATIS");
    }

    /**
     * 判断当前用户是否有考勤统计仅查看权限
     */
    public static boolean isAttendanceStatisViewOnly() {
        AuthorityManager mgr = AuthorityManager.getInstance();
        return mgr.isAuthorized("F_ATTENDANCD_STATIS")
                && !mgr.isModuleEnabled("F_ATTENDANCD_STATIS");
    }

    /**
     * 判断当前用户是否有考勤统计的访问权限
     */
    public static boolean canAccessAttendanceStatis(String function) {
        // Delegates to checkAuthorized with the statistics code, the 'ACCESS' action and the
        // caller's function, and returns its answer unchanged.
        return AuthorityManager.getInstance()
                .checkAuthorized("F_ATTENDANCD_STATIS", "ACCESS", function);
    }

    /**
     * 判断当前用户是否有员工轨迹的访问权限
     */
    public static boolean canAccessEmployeeTrack(String function) {
        return AuthorityManager.getInstance()
                .checkAuthorized("F_EMPLOYEE_TRACK", "ACCESS", function);
    }

    /**
     * 判断当前用户是否有拜访排名查看权限
     */
    public static boolean canViewVisitRankings() {
        return AuthorityManager.getInstance()
                .isAuthorized("F_VISIT_RANKINGS");
    }

    /**
     * 判断当前用户是否有拜访排名仅查看权限
     */
    public static boolean isVisitRankingsViewOnly() {
        AuthorityManager mgr = AuthorityManager.getInstance();
        return mgr.isAuthorized("F_VISIT_RANKINGS")
                && !mgr.isModuleEnabled("F_VISIT_RANKINGS");
    }

    /**
     * 判断当前用户是否有拜访统计查看权限
     */
    public static boolean canViewVisitsStatis() {
        return AuthorityManager.getInstance()
                .isAuthorized("F_VISITS_STATIS");
    }

    public static boolean canViewWorkTrack() {
        return AuthorityManager.getInstance().isAuthorized("F_WORK_TRACK");
    }

    public static boolean isWorkTrackViewOnly() {
        AuthorityManager mgr = AuthorityManager.getInstance();
        return mgr.isAuthorized("F_WORK_TRACK") &&
                !mgr.isModuleEnabled("F_WORK_TRACK");
    }

    /**
     * 判断当前用户是否有下级计划仅查看权限
     */
    public static boolean isSubordinatesPlanViewOnly() {
        AuthorityManager mgr = AuthorityManager.getInstance();
        return mgr.isAuthorized("F_SUBORDINATES_PLAN")
                && !mgr.isModuleEnabled("F_SUBORDINATES_PLAN");
    }

    /**
     * 判断当前用户是否有查看全部客户权限
     */
    public static boolean canViewAllCustomers() {
        return AuthorityManager.getInstance()
                .isAuthorized("F_CUSTOMER_ALL");
    }

    /**
     * 判断当前用户是否有查看新增客户权限
     */
    public static boolean canViewNewCustomer() {
        return AuthorityManager.getInstance()
                .isAuthorized("F_NEW_CUSTOMER");
    }

    /**
     * 判断当前用户是否有新增客户排名查看权限
     */
    public static boolean hasNewCustomerRankings() {
        // Authorization alone; canViewNewCustomerRankings below adds the module-enabled
        // requirement.
        return AuthorityManager.getInstance()
                .isAuthorized("F_NEW_CUSTOMER_RANKINGS");
    }

    /**
     * 判断当前用户是否有查看新增客户排名权限（需要再次校验功能开关）
     */
    public static boolean canViewNewCustomerRankings() {
        // Unlike the view-only checks, the second clause is not negated here, so authorization and
        // an enabled module are both required.
        AuthorityManager mgr = AuthorityManager.getInstance();
        return mgr.isAuthorized("F_NEW_CUSTOMER_RANKINGS")
                && mgr.isModuleEnabled("F_NEW_CUSTOMER_RANKINGS");
    }

    /**
     * 判断当前用户是否有查看已拜访客户权限
     */
    public static boolean canViewVisitedCustomer() {
        return AuthorityManager.getInstance()
                .isAuthorized("F_CUSTOMER_VISITED");
    }

    /**
     * 判断当前用户是否有已拜访客户仅查看权限
     */
    public static boolean isVisitedCustomerViewOnly() {
        AuthorityManager mgr = AuthorityManager.getInstance();
        return mgr.isAuthorized("F_CUSTOMER_VISITED")
                && !mgr.isModuleEnabled("F_CUSTOMER_VISITED");
    }

}
