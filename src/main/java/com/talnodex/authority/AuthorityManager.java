/*
 * Routes every authority question in the app through one per-user instance that owns a module
 * cache and a function-permission cache. getInstance rebuilds the instance whenever the current
 * uid differs from the one captured at construction, so each user starts with fresh, empty caches.
 * Callers fill the caches through updateModules and updateFunctions. The query methods then
 * dispatch by code kind: module codes go to ModuleCache and function codes go to
 * FunctionPermissionCache. hasPermission is the shared entry point for the isAuthorized and
 * checkAuthorized overloads, and the two check methods let a caller compare freshly fetched data
 * with the cached copy before replacing it.
 */
package com.talnodex.authority;

import android.text.TextUtils;
import android.view.View;

import com.talnodex.data.UserInfo;
import com.talnodex.lib.authority.AuthorityChecker;
import com.talnodex.lib.authority.data.entity.FunctionPermission;
import com.talnodex.lib.authority.data.entity.Module;
import com.talnodex.lib.authority.data.entity.ModuleGroup;
import com.talnodex.lib.authority.data.entity.DataScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 集中管理应用内的权限相关内容
 *
 * @apiviz.landmark
 */
public class AuthorityManager implements AuthorityChecker {

    /**
     * Volatile so that the unlocked first test in getInstance sees a fully built instance
     * published by another thread.
     */
    private static volatile AuthorityManager instance = null;
    /**
     * Uid of the user this instance and its caches belong to; isSameUser compares it with the
     * current UserInfo on each getInstance call that finds an instance.
     */
    private final String uid;
    private final ModuleCache moduleCache;
    private final FunctionPermissionCache functionCache;

    /**
     * Double-checked locking: the outer test skips the class lock on the common path, and the
     * inner test stops two threads that both saw a stale instance from each building one. Once an
     * instance exists, an empty current uid makes isSameUser throw, so this call fails with
     * IllegalStateException rather than returning a manager.
     */
    public static AuthorityManager getInstance() {
        // 当前登录用户变化时重新创建实例
        if (instance == null || !instance.isSameUser()) {
            synchronized (AuthorityManager.class) {
                if (instance == null || !instance.isSameUser()) {
                    instance = new AuthorityManager();
                }
            }
        }
        return instance;
    }

    private AuthorityManager() {
        uid = UserInfo.getUserInfo().getUid();
        moduleCache = new ModuleCache();
        functionCache = new FunctionPermissionCache();
    }

    private boolean isSameUser() {
        String newUid = UserInfo.getUserInfo().getUid();
        // An empty uid is rejected rather than compared, so a missing user can neither match nor
        // replace the cached one.
        if (TextUtils.isEmpty(newUid)) {
            throw new IllegalStateException("user uid can not be empty !");
        }
        return newUid.equals(uid);
    }

    /**
     * Replaces the whole module map. A null or empty list leaves the module cache empty, and
     * ModuleCache then reads every module as enabled.
     */
    public void updateModules(List<ModuleGroup> moduleGroupList) {
        moduleCache.replaceModules(moduleGroupList);
    }

    /**
     * Replaces the function map and marks the cache loaded, so later queries do not trigger the
     * data source load.
     */
    public void updateFunctions(List<FunctionPermission> functionList) {
        functionCache.replaceFunctions(functionList);
    }

    /**
     * 如果有权限，使视图可见，否则使视图不可见
     *
     * @param code 模块代码、功能代码或动作代码
     */
    public void applyVisibility(String code, View v) {
        applyVisibility(code, v, View.GONE);
    }

    /**
     * An authorized view always becomes VISIBLE. Otherwise only INVISIBLE and VISIBLE are honoured
     * as given, and any other int falls back to GONE.
     */
    public void applyVisibility(String code, View v, int noAuthVisibility) {
        if (isAuthorized(code)) {
            v.setVisibility(View.VISIBLE);
        } else {
            if (noAuthVisibility == View.INVISIBLE) {
                v.setVisibility(View.INVISIBLE);
            } else if (noAuthVisibility == View.VISIBLE) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 检查更新后的模块结构与本地缓存内容是否一致
     *
     * @return true : 一致；false : 更新之后功能模块的权限控制隶属关系发生变化
     */
    public boolean checkModules(List<ModuleGroup> moduleGroups) {
        return moduleCache.areModulesCompatible(moduleGroups);
    }

    /**
     * 检查更新后的功能结构与本地缓存内容是否一致
     *
     * @return true : 一致；false : 更新之后功能权限的隶属关系发生变化
     */
    public boolean checkFunctions(List<FunctionPermission> functionList) {
        return functionCache.isFunctionsCompatible(functionList);
    }

    /**
     * 检查某项功能的数据范围是否只包含当前用户自己
     *
     * @param functionCode 功能代码
     */
    public boolean isSelfOnly(String functionCode) {
        return functionCache.isSelfOnly(functionCode);
    }

    /**
     * 检查某项功能是否配置了全企业范围(企业代码且包含子部门)
     *
     * @param functionCode 功能代码
     */
    public boolean isEntWideAccess(String functionCode) {
        return functionCache.isEntWideAccess(functionCode, null);
    }

    /**
     * Both this method and hasAuthority return exactly isEntWideAccess. They are true only when
     * some function-level scope is the enterprise code with sub-departments included.
     */
    public boolean hasFunctionAuth(String functionCode) {
        return isEntWideAccess(functionCode);
    }

    public boolean hasAuthority(String functionCode) {
        return isEntWideAccess(functionCode);
    }

    /**
     * A module code answers whether the module is on; a function code whether its data scope is
     * the user alone, as the report, contact and menu callers read it.
     */
    public boolean isModuleEnabled(String code) {
        // Module.isModuleCode is tested first, so a code that passes it never reaches the function
        // cache.
        return Module.isModuleCode(code) ? moduleCache.isModuleEnabled(code) : isSelfOnly(code);
    }

    public List<DataScope> getFunctionScopes(String functionCode) {
        return functionCache.getScopes(functionCode);
    }

    /**
     * 获取某项功能下的指定动作的数据权限
     *
     * @param functionCode 功能代码
     * @param actionCode   动作代码
     * @throws IllegalArgumentException 如果功能代码不存在或者动作代码为空
     */
    public List<DataScope> getActionScopes(String functionCode, String actionCode) {
        return functionCache.getActionScopes(functionCode, actionCode);
    }

    public boolean isActionEnabled(String functionCode, String actionCode) {
        return functionCache.isActionEnabled(functionCode, actionCode);
    }

    /**
     * 检查对于权限点, 用户是否有访问权限
     *
     * @param authCode 权益点的代码，可以是模块代码、功能代码或动作代码
     */
    public boolean isAuthorized(String authCode) {
        // With a null action, the function cache returns true before any lookup when no strategy
        // is registered. Otherwise it returns true once the function is found and open.
        return hasPermission(authCode, null, (Collection<String>) null, null);
    }
    
    /**
     * 检查用户对于操作(功能代码+动作代码)，是否有访问权限
     *
     * @param functionCode 功能代码
     * @param actionCode   动作代码
     */
    public boolean isAuthorized(String functionCode, String actionCode) {
        return hasPermission(functionCode, actionCode, (Collection<String>) null, null);
    }


    /**
     * 判断用户对于对一个员工的数据是否有某一项功能的访问权限<br>
     * 这个方法只适用于只有一个数据的情况, 如果有多个数据需要判断, 应该用
     * {@link #hasPermission(String, String, Collection, Collection)}
     *
     * @param functionCode  功能代码
     * @param actionCode    动作代码
     * @param dataOwnerCode 员工代号
     */
    public boolean checkAuthorized(String functionCode, String actionCode, String dataOwnerCode) {
        // An empty owner code is passed on as null rather than as a one-element list, so the scope
        // check sees no owner at all instead of an empty string.
        List<String> codeList = null;
        if (!TextUtils.isEmpty(dataOwnerCode)) {
            codeList = new ArrayList<>();
            codeList.add(dataOwnerCode);
        }
        return hasPermission(functionCode, actionCode, codeList, null);
    }

    /**
     * 判断用户对于某一员工的数据是否有某一项功能的访问权限
     *
     * @param functionCode   功能代码
     * @param actionCode     动作代码
     * @param dataOwnerCode  数据拥有者的代码
     * @param dataOwnerDeptCode 数据所有者所在的部门
     */
    public boolean checkAuthorized(String functionCode, String actionCode,
                                   String dataOwnerCode, String dataOwnerDeptCode) {
        List<String> codeList = null;
        if (!TextUtils.isEmpty(dataOwnerCode)) {
            codeList = new ArrayList<>();
            codeList.add(dataOwnerCode);
        }
        // The department code is wrapped the same way, and either list may be null independently
        // of the other.
        List<String> deptCodeList = null;
        if (!TextUtils.isEmpty(dataOwnerDeptCode)) {
            deptCodeList = new ArrayList<>();
            deptCodeList.add(dataOwnerDeptCode);
        }
        return hasPermission(functionCode, actionCode, codeList, deptCodeList);
    }

    /**
     * 判断用户是否有权限
     *
     * @param functionCode    功能代码
     * @param actionCode      动作代码
     * @param dataOwnerCode   数据拥有者的代码
     * @param dataOwnerDeptCodeList 数据所属部门列表
     */
    public boolean checkAuthorized(String functionCode, String actionCode,
                                   String dataOwnerCode,
                                   Collection<String> dataOwnerDeptCodeList) {
        List<String> list = null;
        if (!TextUtils.isEmpty(dataOwnerCode)) {
            list = new ArrayList<>();
            list.add(dataOwnerCode);
        }
        return hasPermission(functionCode, actionCode, list, dataOwnerDeptCodeList);
    }

    @Override
    public boolean hasPermission(String authCode, String actionCode,
                                 Collection<String> dataOwnerCodes,
                                 Collection<String> dataOwnerDeptCodeList) {
        boolean result;
        // Module codes are tested before function codes. A code matching neither format fails with
        // IllegalArgumentException instead of returning false.
        if (Module.isModuleCode(authCode)) {
            // 检查模块的可用性: 现在直接检查模块是否可用即可
            result = moduleCache.isModuleEnabled(authCode);
        } else if (FunctionPermission.isFunctionCode(authCode)) {
            // 检查功能权益点的可用性
            result = functionCache.checkAuthorized(
                    authCode, actionCode, dataOwnerCodes, dataOwnerDeptCodeList);
        } else {
            throw new IllegalArgumentException("unknown code");
        }

        return result;
    }
}
