package com.talnodex.im.model.entity;

/**
 * 员工的角色；readOnly的角色不能在通讯录中修改
 */
public class ContactRoleInfo {

    private String roleCode;
    private String roleName;
    private boolean readOnly;
    private boolean selected;

    public String getRoleCode() {
        return roleCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
