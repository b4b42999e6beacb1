/*
 * Static permission checks for schedule and visit-route features. Server switches come from
 * ServerStateManager.isEnabled by key. The Disabled methods negate that result, and the Authorized
 * methods at the end negate it again. User rights come from AuthorityManager by function key,
 * action, department and employee codes. Schedule checks for one employee use that employee's
 * parent department from DepartmentUtil. Route checks use the route's first org and all of its
 * employee codes.
 */
package com.talnodex.visit.helper;

import android.text.TextUtils;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.data.UserInfo;
import com.talnodex.employee.util.DepartmentUtil;
import com.talnodex.serverstate.ServerStateManager;
import com.talnodex.visit.entity.VisitRouteDetail;

import java.util.ArrayList;
import java.util.List;

public final class ScheduleAuthority {

    public static boolean isRouteDetailDisabled(){
        return !ServerStateManager.getInstance().isEnabled("M_VISIT_ROUTE_DETAIL");
    }

    public static boolean isRouteListDisabled(){
        return !ServerStateManager.getInstance().isEnabled("M_VISIT_ROUTE_LIST");
    }

    public static boolean isMonthCountDisabled(){
        return !ServerStateManager.getInstance().isEnabled("M_SCHEDULE_MONTH_COUNT");
    }

    public static boolean isDayListDisabled(){
        return !ServerStateManager.getInstance().isEnabled("M_SCHEDULE_DAY_LIST");
    }

    /**
     * True only when both the day-list and the month-count switches are enabled.
     */
    public static boolean isServiceAvailable() {
        return !isDayListDisabled() && !isMonthCountDisabled();
    }

    public static boolean isDaysListDisabled(){
        return !ServerStateManager.getInstance().isEnabled("M_SCHEDULE_DAYS_LIST");
    }

    /**
     * 日历日程,模糊搜索由服务器控制
     */
    public static boolean isSearchByNameDisabled(){
        return !ServerStateManager.getInstance().isEnabled("M_SCHEDULE_SEARCH_BY_NAME");
    }

    public static boolean isSearchByUserDisabled(){
        return !ServerStateManager.getInstance().isEnabled("M_SCHEDULE_SEARCH_BY_USER");
    }

    public static boolean isSearchByCustomerDisabled(){
        return !ServerStateManager.getInstance().isEnabled("M_SCHEDULE_SEARCH_BY_CUSTOMER");
    }

    public static boolean isSearchByProjectDisabled(){
        return !ServerStateManager.getInstance().isEnabled("M_SCHEDULE_SEARCH_BY_PROJECT");
    }

    /**
     * Both the module key and the function key must be authorized.
     */
    public static boolean canUseBida(){
        return AuthorityManager.getInstance().isAuthorized("M_BIDA")
                && AuthorityManager.getInstance().isAuthorized("F_BIDA");
    }
    /**
     * 日历 沟通联系人
     */
    public static boolean canUseChatContact(){
        return AuthorityManager.getInstance().isAuthorized("M_CHAT_CONTACT");
    }

    /**
     * 日程 功能控制
     */
    public static boolean isScheduleFunctionDisabled() {
        return !AuthorityManager.getInstance()
                .isModuleEnabled("F_SCHEDULE");
    }


    /**
     * 日程 取消
     * @return true 有权限，false 无权限
     */
    public static boolean canCancelSchedule(String employeeCode) {
        // A null or empty code returns true without asking AuthorityManager. Otherwise the CANCEL
        // action is checked against the employee and their parent department.
        if(TextUtils.isEmpty(employeeCode)){
            return true;
        } else {
            String departCode = DepartmentUtil.getParentDepartmentCode(employeeCode);
            return AuthorityManager.getInstance()
                    .checkAuthorized("F_SCHEDULE", "CANCEL",
                            departCode, employeeCode);
        }
    }

    /**
     * 日程 更新
     */
    public static boolean canUpdateSchedule(String employeeCode) {
        // Same rule as the cancel check, with the UPDATE action.
        if(TextUtils.isEmpty(employeeCode)){
            return true;
        } else {
            String departCode = DepartmentUtil.getParentDepartmentCode(employeeCode);
            return AuthorityManager.getInstance()
                    .checkAuthorized("F_SCHEDULE", "UPDATE",
                            departCode,employeeCode);
        }
    }

    /**
     * 日程 拜访 取消
     * @return true 有权限，false 无权限
     */
    public static boolean canCancelScheduleItem(String employeeCode) {
        // Runs the same CANCEL check as canCancelSchedule, so both give the same answer for the
        // same code.
        if(TextUtils.isEmpty(employeeCode)){
            return true;
        } else {
            String departCode = DepartmentUtil.getParentDepartmentCode(employeeCode);
            return AuthorityManager.getInstance()
                    .checkAuthorized("F_SCHEDULE", "CANCEL",
                            departCode, employeeCode);
        }
    }

    /**
     * 创建日程
     */
    public static boolean canCreateSchedule() {
        return AuthorityManager.getInstance().isAuthorized(
                "F_SCHEDULE", "CREATE");
    }

    /**
     * True when the user may see the schedules of others, not only his own.
     */
    public static boolean hasSubordinates() {
        // Needs the schedule function to be authorized and not limited to the user's own data.
        return AuthorityManager.getInstance().isAuthorized("F_SCHEDULE")
                && !AuthorityManager.getInstance().isSelfOnly("F_SCHEDULE");
    }

    public static boolean canAccessSchedule(String useEmployeeCode) {
        // Uses the overload that takes only an employee code, with no department.
        return AuthorityManager.getInstance().checkAuthorized(
                "F_SCHEDULE", "ACCESS", useEmployeeCode);
    }
    /**
     * 拜访路线 功能控制
     */
    public static boolean isRouteFunctionDisabled() {
        return !AuthorityManager.getInstance()
                .isModuleEnabled("F_VISIT_ROUTE");
    }

    /**
     * 拜访路线 重新分配部门
     */
    public static boolean canTransferRouteDept() {
        // Checks against the current user's own org and employee code, not a target department.
        return AuthorityManager.getInstance().checkAuthorized(
                "F_VISIT_ROUTE", "TRANSFER_DEPT",
                UserInfo.getUserInfo().getOrgCode(), UserInfo.getUserInfo().getEmpCode());

    }

    /**
     * 拜访路线 重新分配员工
     */
    public static boolean canAssignRouteEmployee() {
        return AuthorityManager.getInstance().checkAuthorized(
                "F_VISIT_ROUTE", "ASSIGN_USE_EMP",
                UserInfo.getUserInfo().getOrgCode(),UserInfo.getUserInfo().getEmpCode());
    }

    /**
     * 拜访路由改部门权限控制
     */
    public static boolean canTransferRouteToDepts(String targetDeptCode,
                                                  List<String> empCodes) {
        // Checks the target department together with the whole list of employee codes in one call.
        return AuthorityManager.getInstance().checkAuthorized(
                "F_VISIT_ROUTE", "TRANSFER_DEPT",
                targetDeptCode, empCodes);
    }

    /**
     * 拜访路由 重新分配员工
     * @return true 有权限，false 无权限
     */
    public static boolean canAssignRouteToEmployees(String targetDeptCode, List<String> employeeCodes) {
        return AuthorityManager.getInstance().checkAuthorized(
                "F_VISIT_ROUTE", "ASSIGN_USE_EMP",
                targetDeptCode,employeeCodes);
    }

    public static boolean canUseRoute(){
        return AuthorityManager.getInstance().isAuthorized(
                "M_VISIT_ROUTE");
    }

    public static boolean canCreateRoute(){
        // Needs both the route module and the CREATE action.
        return AuthorityManager.getInstance().isAuthorized(
                "M_VISIT_ROUTE") &&
                AuthorityManager.getInstance().isAuthorized(
                "F_VISIT_ROUTE", "CREATE");
    }

    public static boolean canUpdateRoute(VisitRouteDetail detail){
        // Returns false for a null detail or when there is no first org code, before any rights
        // are checked. Only the first org is used.
        if(detail == null){
            return false;
        }

        String orgCode = null;
        if(detail.getOrgs() != null && detail.getOrgs().size() > 0){
            orgCode = detail.getOrgs().get(0).getCode();
        }
        if(null == orgCode){
            return false;
        }

        ArrayList<String> empList = new ArrayList<>();
        // Codes are added as they are, so the list is empty when the route has no employees.
        if(detail.getEmployees() != null){
            for(VisitRouteDetail.Employee emp: detail.getEmployees()){
                empList.add(emp.getCode());
            }
        }
        return AuthorityManager.getInstance().isAuthorized(
                "M_VISIT_ROUTE") &&
                AuthorityManager.getInstance().checkAuthorized(
                "F_VISIT_ROUTE", "UPDATE",
                orgCode, empList);
    }

    public static boolean canDeleteRoute(VisitRouteDetail detail){
        // Same gathering of org and employee codes as canUpdateRoute, checked with the DELETE
        // action.
        if(detail == null){
            return false;
        }

        String orgCode = null;
        if(detail.getOrgs() != null && detail.getOrgs().size() > 0){
            orgCode = detail.getOrgs().get(0).getCode();
        }
        if(null == orgCode){
            return false;
        }

        ArrayList<String> empList = new ArrayList<>();
        if(detail.getEmployees() != null){
            for(VisitRouteDetail.Employee emp: detail.getEmployees()){
                empList.add(emp.getCode());
            }
        }
        return AuthorityManager.getInstance().isAuthorized(
                "M_VISIT_ROUTE") &&
                AuthorityManager.getInstance().checkAuthorized(
                "F_VISIT_ROUTE", "DELETE",
                orgCode, empList);
    }

    /**
     * Positive forms of the server switches, each the negation of the matching Disabled method.
     */
    public static boolean isDaysListAuthorized() {
        return !isDaysListDisabled();
    }

    public static boolean isSearchByNameAuthorized() {
        return !isSearchByNameDisabled();
    }

    public static boolean isSearchByUserAuthorized() {
        return !isSearchByUserDisabled();
    }

    public static boolean isSearchByCustomerAuthorized() {
        return !isSearchByCustomerDisabled();
    }

    public static boolean isSearchByProjectAuthorized() {
        return !isSearchByProjectDisabled();
    }
}
