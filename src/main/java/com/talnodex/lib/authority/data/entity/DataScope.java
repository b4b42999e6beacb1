/*
 * Describes one data range: a department code plus an include-subordinates flag kept as a string.
 * Instances act as value objects, since equality and hashing cover both fields and copy, clone and
 * copyScopes produce separate instances. replaceRootDeptCode and replaceRootDeptCodes change
 * scopes in place, putting a real code where the ENT_ROOT_CODE placeholder stands. Copy the scopes
 * first when the originals must stay unchanged.
 */
package com.talnodex.lib.authority.data.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：数据范围
 */
public class DataScope implements Serializable, Cloneable {

    @Deprecated
    public static final String ENT_ROOT_CODE = "-100";

    private String deptCode;
    private String includeSub;

    @Override
    public Object clone() {
        return copy();
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getIncludeSub() {
        return includeSub;
    }

    public DataScope() {
    }

    /**
     * Stores includeSub exactly as given. The boolean setter below only ever writes "1" or "0".
     */
    public DataScope(String deptCode, String includeSub) {
        this.deptCode = deptCode;
        this.includeSub = includeSub;
    }

    /**
     * Return a String that represents the value of this object.
     */
    @Override
    public String toString() {
        return "Scope{" +
                "depCode='" + deptCode + '\'' +
                ", includeSub='" + includeSub + '\'' +
                '}';
    }

    /**
     * Only "1" means subordinates are included; null or any other string means they are not.
     */
    public boolean isIncludeSub() {
        return "1".equals(includeSub);
    }

    /**
     * 设置是否包含下属机构
     *
     * @param includeSub 是否包含下属机构
     */
    public void setIncludeSub(boolean includeSub) {
        if (includeSub) {
            this.includeSub = "1";
        } else {
            this.includeSub = "0";
        }
    }

    /**
     * 替换根节点机构的部门ID
     *
     * @param realDeptCode 实际的根节点机构的部门ID
     */
    public void replaceRootDeptCode(String realDeptCode) {
        // Replaces only a code that exactly equals ENT_ROOT_CODE. Other codes and a null deptCode
        // are left as they are.
        if (ENT_ROOT_CODE.equals(deptCode)) {
            deptCode = realDeptCode;
        }
    }

    /**
     * 替换所有范围中根节点机构的部门ID
     *
     * @param realDeptCode 实际的根节点ID
     */
    public static void replaceRootDeptCodes(List<DataScope> scopes, String realDeptCode) {
        // A null list does nothing, and null entries are skipped; every other scope is changed in
        // place.
        if (scopes != null) {
            for (DataScope scope : scopes) {
                if (scope != null) {
                    scope.replaceRootDeptCode(realDeptCode);
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DataScope scope = (DataScope) o;

        if (deptCode != null ? !deptCode.equals(scope.deptCode) : scope.deptCode != null)
            return false;
        return includeSub != null ? includeSub.equals(scope.includeSub) : scope.includeSub == null;

    }

    @Override
    public int hashCode() {
        int result = deptCode != null ? deptCode.hashCode() : 0;
        result = 31 * result + (includeSub != null ? includeSub.hashCode() : 0);
        return result;
    }

    public DataScope copy() {
        DataScope scope = null;
        try {
            // The class implements Cloneable, so Object.clone makes a field-by-field copy. Both
            // fields are immutable Strings, so the copy shares no mutable state.
            scope = (DataScope) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return scope;
    }

    public static List<DataScope> copyScopes(List<DataScope> scopes) {
        // Always returns a new list, never null. Null entries are dropped, so [a, null, b] gives
        // two new scopes with the same field values as a and b.
        List<DataScope> scopeList = new ArrayList<>();
        if (scopes != null) {
            for (DataScope s : scopes) {
                if (s != null) {
                    scopeList.add(new DataScope(s.getDeptCode(), s.getIncludeSub()));
                }
            }
        }
        return scopeList;
    }
}
