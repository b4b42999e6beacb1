/*
 * Four strategies decide whether the current user may act on data described by the given scopes.
 * None of them reads functionCode or actionCode. They differ in how they use allowedCodes and
 * includeSelf alongside the ownerCodes-in-scope test done by AuthorityUtils.isAnyCodeInScope. The
 * three special strategies compare allowedCodes with the current employee code from UserInfo.
 */
package com.talnodex.authority.strategy;

import android.text.TextUtils;

import com.talnodex.authority.AuthorityUtils;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.employee.util.DepartmentUtil;
import com.talnodex.util.CollectionUtils;

import java.util.Collection;
import java.util.List;

public enum AuthorityStrategy {

    COMMON_STRATEGY {
        /**
         * allowedCodes 必须为空，否则抛出异常
         */
        @Override
        public boolean isAllowed(String functionCode, String actionCode, List<DataScope> scopes,
                                 boolean includeSelf, Collection<String> ownerCodes,
                                 Collection<String> allowedCodes) {
            // Callers holding allowed codes must pick a special strategy; a non-empty collection
            // here means the wrong strategy was chosen.
            if (!CollectionUtils.isEmpty(allowedCodes)) {
                throw new IllegalArgumentException("Error Strategy selected");
            }
            return AuthorityUtils.isAnyCodeInScope(ownerCodes, scopes);
        }
    },

    SPECIAL_NORMAL_STRATEGY {
        /**
         * includeSelf 为 true 且当前员工在 allowedCodes 中时直接允许，否则按 ownerCodes 判断
         */
        @Override
        public boolean isAllowed(String functionCode, String actionCode, List<DataScope> scopes,
                                 boolean includeSelf, Collection<String> ownerCodes,
                                 Collection<String> allowedCodes) {
            final String currentEmpCode = UserInfo.getUserInfo().getEmpCode();
            // The shortcut needs includeSelf: an employee listed in allowedCodes with includeSelf
            // false still goes through the scope test.
            if (includeSelf && !CollectionUtils.isEmpty(allowedCodes)
                    && allowedCodes.contains(currentEmpCode)) {
                return true;
            }
            return AuthorityUtils.isAnyCodeInScope(ownerCodes, scopes);
        }
    },

    SPECIAL_WIDE_STRATEGY {
        /**
         * @param functionCode 暂不使用
         * @param actionCode 暂不使用
         * @param ownerCodes 不能为空，会被追加 allowedCodes 对应的部门编码
         */
        @Override
        public boolean isAllowed(String functionCode, String actionCode, List<DataScope> scopes,
                                 boolean includeSelf, Collection<String> ownerCodes,
                                 Collection<String> allowedCodes) {
            // Both checks run before any decision, so an empty ownerCodes or a missing employee
            // code throws even when the employee would pass the shortcut.
            if (CollectionUtils.isEmpty(ownerCodes)) {
                throw new IllegalArgumentException("dataOwnerCodes can not be null");
            }
            final String currentEmpCode = UserInfo.getUserInfo().getEmpCode();
            if (TextUtils.isEmpty(currentEmpCode)) {
                throw new IllegalStateException("empCode in UserInfo can not be null");
            }

            boolean allowed;
            if (includeSelf && !CollectionUtils.isEmpty(allowedCodes)
                    && allowedCodes.contains(currentEmpCode)) {
                allowed = true;
            } else {
                // 将 allowedCodes 对应的上级部门编码加入 ownerCodes
                ownerCodes.addAll(DepartmentUtil.getParentDepartmentCodes(allowedCodes));
                allowed = AuthorityUtils.isAnyCodeInScope(
                        CollectionUtils.toList(ownerCodes), scopes);
            }
            return allowed;
        }
    },

    SPECIAL_SIMPLE_STRATEGY {
        /**
         * 仅当当前员工在 allowedCodes 中时允许
         * @param ownerCodes 暂不使用
         */
        @Override
        public boolean isAllowed(String functionCode, String actionCode, List<DataScope> scopes,
                                 boolean includeSelf, Collection<String> ownerCodes,
                                 Collection<String> allowedCodes) {
            // includeSelf and scopes are ignored; an empty or null allowedCodes always denies.
            final String currentEmpCode = UserInfo.getUserInfo().getEmpCode();
            return !CollectionUtils.isEmpty(allowedCodes)
                    && allowedCodes.contains(currentEmpCode);
        }
    };

    /**
     * functionCode and actionCode are passed in but no constant reads them; the decision rests on
     * scopes, includeSelf, ownerCodes and allowedCodes.
     */
    public abstract boolean isAllowed(String functionCode, String actionCode, List<DataScope> scopes,
                                      boolean includeSelf, Collection<String> ownerCodes, Collection<String> allowedCodes);
}
