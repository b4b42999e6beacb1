/*
 * Static helpers for work and project screens, grouped around three singletons. Employee lookups
 * go through ContactManager and return "" when no employee matches. Authority checks go to
 * AuthorityManager, filling in the current employee and organization codes from UserInfo where
 * needed. Server-state queries and the state dialog go through ServerStateManager and
 * ServerStateDialog. Smaller helpers cover column widths, separator joins, file icons and
 * extensions, and date labels. The class keeps no state, so each call reflects whatever user and
 * contact data the singletons hold at that moment.
 */
package com.talnodex.work.filter;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.employee.util.DepartmentUtil;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.util.DateUtils;
import com.talnodex.mgm.R;
import com.talnodex.net.approval.entity.ApproveExtend;
import com.talnodex.report.permission.PermissionChecks;
import com.talnodex.serverstate.ServerStateManager;
import com.talnodex.serverstate.widget.ServerStateDialog;
import com.talnodex.util.DateUtil;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.work.model.ProjectQuery;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WorkPermissionUtils {

    /**
     * 用屏幕宽度减去页面两侧padding、额外间距以及每列item两侧的padding，计算每列的宽度
     */
    public static int calcColumnWidth(Context context, int screenWidth, int columnSize, int maxPadding, int activityPadding, int itemPadding) {
        // Each dp value is converted first. The page padding and per-column item padding are
        // doubled for both sides, while maxPadding is taken once. For example, converted values of
        // 48, 30 and 12 px with screenWidth 1080 and 4 columns give (1080 - 96 - 30 - 96) / 4 =
        // 858 / 4 = 214, since integer division drops the .5.
        int columnWidth =
                (screenWidth - DateUtil.dpToPx(context, activityPadding) * 2 - DateUtil.dpToPx(context, maxPadding) - DateUtil.dpToPx(context, itemPadding) * 2 * columnSize) / columnSize;
        return columnWidth;
    }

    public static String getNameByLoginId(String loginId) {
        // Each lookup helper fetches the contact store through checkUserChanged() and queries it
        // by one id type. It returns "" rather than null when no employee matches.
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, loginId);
        return employee != null ? employee.getName() : "";
    }

    public static String getCodeByLoginId(String loginId) {
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, loginId);
        return employee != null ? employee.getCode() : "";
    }

    public static String getNameByUserCode(String userCode) {
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, userCode);
        return employee != null ? employee.getName() : "";
    }

    public static String getPhoneByUserCode(String userCode) {
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, userCode);
        return employee != null ? employee.getPhone() : "";
    }

    public static String getEmpName(String userCode) {
        return getNameByUserCode(userCode);
    }

    public static String getLoginIdByCode(String userCode) {
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, userCode);
        return employee != null ? employee.getLoginId() : "";
    }

    public static boolean isCurrentUser(String userCode) {
        // Only an exact match with the logged-in employee code gives true, so null or an empty
        // string gives false. Unlike isOtherEmployee, this does not test for emptiness first.
        return UserInfo.getUserInfo().getEmpCode().equals(userCode);
    }

    public static String joinWithSeparator(List items, char separator) {
        // Puts the separator between items but not after the last. Each element goes through
        // StringBuilder.append(Object), so a null element becomes "null". For example, [a, b, c]
        // with ',' gives "a,b,c"; an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i == items.size() - 1) {
                // 如果list只有一项的话相当于直接转为string
                sb.append(items.get(i));
            }
            else {
                sb.append(items.get(i));
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    public static boolean hasFilter(ProjectQuery query) {
        // True for a null query or when the status string is exactly "1", the code the archive
        // filter preselects. TextUtils.equals treats a null status as unequal.
        return query == null || TextUtils.equals(query.getStatusStr(), "1");
    }

    /**
     * 判断是否是其他人（非空且不是当前登录用户）
     */
    public static boolean isOtherEmployee(String userCode) {
        return !TextUtils.isEmpty(userCode) && !userCode.equals(UserInfo.getUserInfo().getEmpCode());
    }

    public static int getFileIconRes(String fileName) {
        // Suffix checks are case-sensitive and the first match wins, so "report.PDF" falls through
        // to the unknown icon.
        if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
            return R.drawable.project_xls;
        }
        else if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
            return R.drawable.project_word;
        }
        else if (fileName.endsWith(".pdf")) {
            return R.drawable.project_pdf;
        }
        else if (fileName.endsWith(".ppt") || fileName.endsWith("pptx")) {
            return R.drawable.project_ppt;
        }
        else if (fileName.endsWith(".png") || fileName.endsWith(".jpg")
                 || fileName.endsWith(".jpeg")
                 || fileName.endsWith(".gif")) {
            return R.drawable.project_pic;
        }
        else if (fileName.endsWith(".txt")) {
            return R.drawable.project_txt;
        }
        else if (fileName.endsWith(".numbers")) {
            return R.drawable.project_numbers;
        }
        else {
            return R.drawable.project_unknown;
        }
    }

    public static boolean isImageFile(String fileName) {
        // Uses the same four image suffixes as getFileIconRes, also case-sensitive.
        return fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".gif");
    }

    public static String formatDate(long time) {
        // Compares the time's year with the current year, both in the default locale and time
        // zone. A time in the current year gives only "MM-dd"; any other year gives "yyyy-MM-dd".
        String year = DateUtils.format(System.currentTimeMillis(), new SimpleDateFormat("yyyy", Locale.getDefault()));
        String tmpYear = DateUtils.format(time, new SimpleDateFormat("yyyy", Locale.getDefault()));
        if (year.equals(tmpYear)) {
            return DateUtils.format(time, new SimpleDateFormat("MM-dd", Locale.getDefault()));
        }
        return DateUtils.format(time, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
    }

    public static String getFileExtension(String fileName) {
        // Returns everything from the last dot, dot included, so "a.b.pdf" gives ".pdf". The name
        // must contain a dot, because lastIndexOf returns -1 otherwise and substring(-1) throws.
        return fileName.substring(fileName.lastIndexOf('.'), fileName.length());
    }

    /**
     * 开关开启时按模块权限判断是否可用，否则默认可用
     */
    public static boolean isModuleAuthorized(String func) {
        // With the feature switch off, every module counts as authorized, so callers such as
        // hasWorkPermission then depend only on the data-access check.
        if (FeatureSwitch.isEnabled()) {
            return AuthorityManager.getInstance().isAuthorized(func);
        }
        return true;
    }

    public static boolean canCreate(String module) {
        return AuthorityManager.getInstance().isAuthorized(module, "CREATE");
    }

    /**
     * 用来判断当前登录帐号是否有某功能权限
     * @param shareScope 是否需要包含组织共享的权限
     */
    public static boolean hasAuthority(String module, String function, boolean shareScope) {
        UserInfo userInfo = UserInfo.getUserInfo();
        String userCode = userInfo.getEmpCode();
        String organizationCode = userInfo.getOrgCode();
        // The organization code is passed only when shareScope is true; otherwise null goes in its
        // place. The user code is always the current employee's.
        return AuthorityManager.getInstance().checkAuthorized(module, function,
                                                              shareScope ? organizationCode : null, userCode);
    }

    /**
     * 当前登录帐号对某员工的数据是否有某功能权限
     */
    public static boolean hasAuthority(String function, Employee employee) {
        // A null employee gives false without calling AuthorityManager. Otherwise this uses the
        // four-argument overload with the employee's code and department code.
        return employee != null && AuthorityManager.getInstance().checkAuthorized(function, null,
                employee.getCode(), employee.getDeptCode());
    }

    public static boolean hasAuthorityByOrg(String module, String function, String orgCode, String userCode) {
        return AuthorityManager.getInstance().checkAuthorized(module, function, orgCode, userCode);
    }

    /**
     * 当前登录帐号是否有某功能权限(只验证当组织权限，不包含人员权限)
     */
    public static boolean hasAuthorityInOrg(String module, String function) {
        UserInfo userInfo = UserInfo.getUserInfo();
        String organizationCode = userInfo.getOrgCode();
        // Uses the three-argument overload, passing only the current organization code and no user
        // code.
        return AuthorityManager.getInstance().checkAuthorized(module, function, organizationCode);
    }

    /**
     * 用来判断是否包含某功能
     */
    public static boolean hasFunction(String module) {
        // Makes the same call as isModuleEnabled. WorkFilterFactory uses it to decide whether the
        // owner filter appears.
        return AuthorityManager.getInstance().isModuleEnabled(module);
    }

    public static boolean isModuleEnabled(String module) {
        return AuthorityManager.getInstance().isModuleEnabled(module);
    }

    public static boolean isModuleUpdating(String module) {
        return ServerStateManager.getInstance().isUpdating(module);
    }

    public static boolean isServerUpdating(String module) {
        return ServerStateManager.getInstance().isServerUpdating(module);
    }

    public static boolean isServerAvailable(String module) {
        return ServerStateManager.getInstance().isAbnormal(module);
    }

    public static void showServerUpdating(Context context) {
        // Builds and shows a fresh ServerStateDialog each call, so the context must be one that
        // can show a dialog.
        showServerStateDialog(context);
    }

    public static boolean hasAccess(String module, Employee employee) {
        // The employee must be non-null. When its org code is empty, the org code of the
        // department found by the employee's code is used instead; that department lookup must
        // succeed, since its result is dereferenced directly.
        String ownerCode = employee.getCode();
        String orgCode = employee.getOrgCode();
        AuthorityManager authorityManager = AuthorityManager.getInstance();
        if (TextUtils.isEmpty(orgCode)) {
            orgCode = DepartmentMenuManager.getInstance().findByEmployeeCode(ownerCode).getOrgCode();
        }

        // If no org code is found even after the fallback, a non-fatal exception is sent to crash
        // reporting and access is denied instead of checking with an empty code.
        if (TextUtils.isEmpty(orgCode)) {
            CrashReport.postCatchedException(new RuntimeException("orgCode为空--dataOwnerCodes be null"));
            return false;
        }

        // Checks the "ACCESS" action on the given function code for the owner's organization and
        // code.
        return authorityManager.checkAuthorized(module, "ACCESS", orgCode, ownerCode);
    }

    public static boolean hasWorkPermission(Employee employee) {
        // Modules are tried in a fixed order, and the first pair that passes returns true. Each
        // pair needs the module switch from isModuleAuthorized plus data access: hasAccess for
        // project, approval and journal, and PermissionChecks on the employee code for attendance
        // and location. A null employee, or one failing all five pairs, gives false.
        if (employee != null) {
            if (isModuleAuthorized("M_PROJECT") && hasAccess("F_PROJECT", employee)) {
                return true;
            }
            else if (isModuleAuthorized("M_APPROVAL") && hasAccess("F_APPROVAL", employee)) {
                return true;
            }
            else if (isModuleAuthorized("M_JOURNEL") && hasAccess("F_JOURNEL", employee)) {
                return true;
            }
            else if (isModuleAuthorized("M_ATTENDANCE") && PermissionChecks.canAccessAttendanceStatis(employee.getCode())) {
                return true;
            }
            else if (isModuleAuthorized("M_EMPLOYEE_LOCATION") && PermissionChecks.canAccessEmployeeTrack(employee.getCode())) {
                return true;
            }
        }
        return false;
    }

    public static boolean canScrap(List<ApproveExtend.ApproveNode> approvers, String userCode) {
        // The given user code comes first, then every approver's employee code, with duplicates
        // kept. The approver list must be non-null; if it is empty, only the user code is checked.
        List<String> employeeCodes = new ArrayList<>();
        employeeCodes.add(userCode);
        for (ApproveExtend.ApproveNode approver : approvers) {
            employeeCodes.add(approver.getEmpCode());
        }

        // Parent department codes for all the collected employees form the department side of the
        // check. SCRAP on F_APPROVAL passes if AuthorityManager grants it over either list.
        List<String> deptCodes = DepartmentUtil.getParentDepartmentCodes(employeeCodes);

        return AuthorityManager.getInstance()
                               .hasPermission("F_APPROVAL", "SCRAP", deptCodes, employeeCodes);
    }

    public static boolean showServerStateDialog(String userCode) {
        return ServerStateManager.getInstance().isAbnormal(userCode);
    }

    public static void showServerStateDialog(Context context) {
        // A new dialog is created on each call, so showing it twice stacks two instances.
        ServerStateDialog dialog = new ServerStateDialog(context);
        dialog.show();
    }
}
