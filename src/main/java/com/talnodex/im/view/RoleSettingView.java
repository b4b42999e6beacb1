/*
 * Role setting contract: visibility, editability, and load start and end.
 */
package com.talnodex.im.view;

public interface RoleSettingView {

    void setRoleVisible(boolean visible);

    void setRoleEditable(boolean editable);

    void onRoleLoadStart();

    void onRoleLoadEnd();
}
