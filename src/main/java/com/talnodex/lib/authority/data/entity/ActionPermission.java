/*
 * Holds one action's permission settings: its action code, descriptive fields, three flags stored
 * as strings, and a list of DataScope entries that limits where the action applies. Setters fill
 * the object, and the boolean accessors turn the string flags into booleans. Equality and hashing
 * use only actionCode, isOpen and scopes, so FunctionPermission can match actions by value with
 * List.contains.
 */
package com.talnodex.lib.authority.data.entity;

import java.util.List;

/**
 * 功能：操作权限
 */
public class ActionPermission {
    private String actionCode;
    private String name;
    private String description;
    private String code;
    private String isOpen;
    private String hasDataAuth;
    private String includeSelf;
    private List<DataScope> scopes;

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    /**
     * Alias of setActionCode that writes the same actionCode field.
     */
    public void setAction(String action) {
        this.actionCode = action;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * getDataScope/setDataScope and getScopes/setScopes read and write the same scopes list.
     */
    public List<DataScope> getDataScope() {
        return scopes;
    }

    public void setDataScope(List<DataScope> scopes) {
        this.scopes = scopes;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public void setHasDataAuth(String hasDataAuth) {
        this.hasDataAuth = hasDataAuth;
    }

    public void setIncludeSelf(String includeSelf) {
        this.includeSelf = includeSelf;
    }

    public List<DataScope> getScopes() {
        return scopes;
    }

    public void setScopes(List<DataScope> scopes) {
        this.scopes = scopes;
    }

    @Override
    public String toString() {
        return "action{" +
                "actionCode='" + actionCode + '\'' +
                ", isOpen='" + isOpen + '\'' +
                ", scopes=" + scopes +
                '}';
    }

    /**
     * True only for the exact string "1"; null, "0" or any other value gives false. hasDataAuth
     * and isIncludeSelf below follow the same rule.
     */
    public boolean isOpen() {
        return "1".equals(isOpen);
    }

    public boolean hasDataAuth() {
        return "1".equals(hasDataAuth);
    }

    public boolean isIncludeSelf() {
        return "1".equals(includeSelf);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActionPermission that = (ActionPermission) o;

        // name, description, code, hasDataAuth and includeSelf are ignored here, so actions that
        // differ only in those fields are equal. scopes are compared with List.equals, which
        // depends on element order.
        if (actionCode != null ? !actionCode.equals(that.actionCode) : that.actionCode != null)
            return false;
        if (isOpen != null ? !isOpen.equals(that.isOpen) : that.isOpen != null) return false;
        return scopes != null ? scopes.equals(that.scopes) : that.scopes == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, with null counting as 0, so equal
        // objects get equal hashes.
        int result = actionCode != null ? actionCode.hashCode() : 0;
        result = 31 * result + (isOpen != null ? isOpen.hashCode() : 0);
        result = 31 * result + (scopes != null ? scopes.hashCode() : 0);
        return result;
    }
}
