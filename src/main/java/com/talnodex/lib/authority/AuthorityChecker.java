/*
 * Defines the final permission decision: given an authority code, an optional function and two
 * dimension-code collections, report whether access is granted.
 */
package com.talnodex.lib.authority;

import java.util.Collection;

public interface AuthorityChecker {

    /**
     * 查询某个权限码的权限
     * @param function 功能，用于检测功能权限, 默认为空
     */
    boolean hasPermission(String authorityCode, String function, Collection<String> primary, Collection<String> second);
}
