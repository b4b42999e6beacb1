/*
 * Holds one function's permission: its code, name, description, string flags, data scopes, and the
 * ActionPermission list for the actions under it. isEquivalentTo compares two functions by open
 * flag, scopes and actions without regard to order, relying on the equals methods of DataScope and
 * ActionPermission. findActionByCode looks up a single action by its code. isFunctionCode
 * classifies a code string by its "F_" prefix.
 */
package com.talnodex.lib.authority.data.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * 功能:功能权限
 */
public class FunctionPermission {
    private String functionCode;
    private String name;
    private String description;
    private String isOpen;
    private String hasDataAuth;
    private String includeSelf;
    private List<DataScope> scopes;
    private List<ActionPermission> actions;

    public String getFunctionCode() {
        return functionCode;
    }

    /**
     * Returns the same functionCode as getFunctionCode.
     */
    public String getCode() {
        return functionCode;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * getDataScope and getScopes return the same list.
     */
    public List<DataScope> getDataScope() {
        return scopes;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public String getHasDataAuth() {
        return hasDataAuth;
    }

    public String getIncludeSelf() {
        return includeSelf;
    }

    public List<DataScope> getScopes() {
        return scopes;
    }

    /**
     * 功能对应的操作权限
     */
    public List<ActionPermission> getActions() {
        return actions;
    }

    public void setActions(List<ActionPermission> actions) {
        this.actions = actions;
    }

    @Override
    public String toString() {
        return "Function{" +
                "functionCode='" + functionCode + '\'' +
                ", isOpen='" + isOpen + '\'' +
                ", scopes=" + scopes +
                ", actions=" + actions +
                '}';
    }

    public boolean isOpen() {
        // True only for the exact string "1".
        return "1".equals(isOpen);
    }

    public boolean isEquivalentTo(FunctionPermission permission) {
        // A null argument counts as equivalent and returns true.
        if (permission == null) {
            return true;
        }
        // TextUtils.equals is null-safe, so two null flags compare as equal.
        if (!TextUtils.equals(isOpen, permission.isOpen)) {
            return false;
        }

        // A null list counts as size 0, so a null list and an empty list match.
        int size = scopes == null ? 0 : scopes.size();
        int permissionScopeSize = permission.scopes == null ? 0 : permission.scopes.size();
        if (size != permissionScopeSize) {
            return false;
        }
        if (size > 0) {
            // Needs equal sizes and each non-null scope of this list to appear in the other, so
            // order does not matter. Duplicates are not counted: [A, A] against [A, B] passes.
            for (DataScope scope : scopes) {
                if (scope == null || permission.scopes.contains(scope)) {
                    continue;
                }
                return false;
            }
        }

        size = actions == null ? 0 : actions.size();
        // permissionScopeSize is reused for the other function's action count. Actions match
        // through ActionPermission.equals, meaning actionCode, isOpen and scopes.
        permissionScopeSize = permission.actions == null ? 0 : permission.actions.size();
        if (size != permissionScopeSize) {
            return false;
        }
        if (size > 0) {
            for (ActionPermission action : actions) {
                if (action == null || permission.actions.contains(action)) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    public static boolean isFunctionCode(String functionCode) {
        // Null or empty gives false; otherwise the result is true only for codes that start with
        // "F_".
        return TextUtils.isEmpty(functionCode) ? false :
                functionCode.startsWith("F_");
    }

    public ActionPermission findActionByCode(String actionCode) {
        // A null or empty code returns null without scanning the list.
        if (TextUtils.isEmpty(actionCode)) {
            return null;
        }
        if (actions != null) {
            for (ActionPermission action : actions) {
                // Null entries are skipped, and the first action whose code matches is returned.
                if (action == null) {
                    continue;
                }
                if (actionCode.equals(action.getActionCode())) {
                    return action;
                }
            }
        }
        return null;
    }
}
