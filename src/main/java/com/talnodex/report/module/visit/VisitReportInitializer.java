/*
 * Fills a ReportQueryParams in place when constructed. It attaches the department menu item for
 * the visit-statistics function and chooses the query code. The code is the enterprise code when
 * the user holds that function authority; otherwise it is the authority text if that is non-empty,
 * and the enterprise code if not. The incoming isOwner flag picks a branch, and isDept is set to
 * match it. A null argument is replaced by a fresh ReportQueryParams, so getParams never returns
 * null.
 */
package com.talnodex.report.module.visit;

import android.text.TextUtils;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.data.UserInfo;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.permission.PermissionChecks;

public class VisitReportInitializer {

    private ReportQueryParams params;

    public VisitReportInitializer(ReportQueryParams params) {
        this.params = params;
        init();
    }

    private void init() {
        if (params != null) {
            params.departmentMenuItem = DepartmentMenuManager.getInstance().getFunctionItem("F_VISITS_STATIS");

            // Both branches choose the code the same way and differ only in the isDept and isOwner
            // flags they write afterwards. A true isOwner gives isDept true, and false gives
            // false.
            if (params.isOwner) {
                if (AuthorityManager.getInstance().hasFunctionAuth("F_VISITS_STATIS")) {
                    params.code = UserInfo.getUserInfo().getEntCode();
                } else {
                    String visitStatis = PermissionChecks.getAuthorityText("F_VISITS_STATIS");
                    if (!TextUtils.isEmpty(visitStatis)) {
                        params.code = visitStatis;
                    } else {
                        params.code = UserInfo.getUserInfo().getEntCode();
                    }
                }
                params.isDept = true;
                params.isOwner = true;
            } else {
                if (AuthorityManager.getInstance().hasFunctionAuth("F_VISITS_STATIS")) {
                    params.code = UserInfo.getUserInfo().getEntCode();
                } else {
                    String visitStatis = PermissionChecks.getAuthorityText("F_VISITS_STATIS");
                    if (!TextUtils.isEmpty(visitStatis)) {
                        params.code = visitStatis;
                    } else {
                        params.code = UserInfo.getUserInfo().getEntCode();
                    }
                }
                params.isDept = false;
                params.isOwner = false;
            }
        } else {
            // A replacement instance gets no menu item, no code and no flag changes; it keeps
            // whatever defaults ReportQueryParams sets.
            params = new ReportQueryParams();
        }
    }

    public ReportQueryParams getParams() {
        return params;
    }
}
