package com.talnodex.report.module.customer;

import android.text.TextUtils;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.permission.PermissionChecks;

/**
 * Fills the report query's department menu item, scope code and ownership flags from a function
 * code.
 */
public class ReportParamsBinder {
    private ReportQueryParams params;
    private String functionCode = "F_CUSTOMER_ALL";

    public ReportParamsBinder(ReportQueryParams parmas, String functionCode) {
        this.params = parmas;
        // The constructor argument always replaces the default, even when it is null.
        this.functionCode = functionCode;
        applyParams();
    }

    private void applyParams() {
        if (params != null) {
            // If no params were passed in, a new empty ReportQueryParams is created, and none of
            // these fields are set on it.
            params.departmentMenuItem = DepartmentMenuManager.getInstance().getFunctionItem(functionCode);
            // When the module is not enabled, the query is limited to a code and both flags are
            // set to true. With isEnterpriseWideReport(), that code is always the enterprise code. Otherwise the
            // authority text is used, falling back to the enterprise code when that text is empty.
            if (!AuthorityManager.getInstance().isModuleEnabled(functionCode)) {
                if (ApiUrls.isEnterpriseWideReport()) {
                    params.code = UserInfo.getUserInfo().getEntCode();
                } else {
                    String permission = PermissionChecks.getAuthorityText(functionCode);
                    if (!TextUtils.isEmpty(permission)) {
                        params.code = permission;
                    } else {
                        params.code = UserInfo.getUserInfo().getEntCode();
                    }
                }
                params.isDept = true;
                params.isOwner = true;
            } else {
                params.isDept = false;
                params.isOwner = false;
            }
        } else {
            params = new ReportQueryParams();
        }
    }

    public ReportQueryParams getParams() {
        return params;
    }
}
