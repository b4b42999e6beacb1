package com.talnodex.userdefined.setting;

/**
 * What RoleSettingPresenter shows on the roles and authorities screen.
 */
public interface RolesAndAuthoritysView {

    void onLoadStart();

    void onConfirmAction();

    void onLoadEnd();

    void onDataEmpty();

    void onRefresh();
}
