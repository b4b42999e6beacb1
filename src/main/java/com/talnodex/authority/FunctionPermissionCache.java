/*
 * Holds the current user's function permissions keyed by function code, and answers scope and
 * open-state questions about functions and their actions. Data enters either through
 * replaceFunctions or, on the first query when nothing is loaded, through ensureLoaded, which asks
 * LocalAuthorityDataSource once and fills the same map from its callback. Readers take the read
 * lock around map access, writers take the write lock, and the scope lists handed out are built
 * fresh by collectScopes. checkAuthorized walks function, action and scope in order, then hands
 * the final data-scope decision to an AuthorityStrategy looked up by function and action code.
 */
package com.talnodex.authority;

import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.authority.datasource.local.LocalAuthorityDataSource;
import com.talnodex.authority.strategy.AuthorityStrategy;
import com.talnodex.authority.strategy.AuthorityStrategyMap;
import com.talnodex.base.task.DataCallback;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.authority.data.entity.ActionPermission;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.lib.authority.data.entity.FunctionPermission;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 功能权限缓存信息
 * <p/>
 * 根据配置权限信息规则的方法, 分为下面两种类型的缓存:
 * <p/>
 * (1) Function: 功能权限
 * 需要校验的权限是一个单独的功能权限
 * 如: "接受协同"
 * (2) Function + Action: 动作权限
 * 需要校验的权限是某个功能权限下的动作
 * 如: "协同-->评论";
 */
class FunctionPermissionCache {

    /**
     * Only ever set to true, by replaceFunctions or ensureLoaded. It is volatile so the unlocked
     * test in ensureLoaded sees it, and once it is true this instance never queries the data
     * source again.
     */
    private volatile boolean loaded = false;

    // 功能代码和权限映射表
    private Map<String, FunctionPermission> functions;
    /**
     * Strategies keyed by function and action code. A missing strategy lets checkAuthorized allow
     * access without reading the map.
     */
    private final AuthorityStrategyMap ruleRegistry;
    private final ReentrantReadWriteLock lock;
    private final LocalAuthorityDataSource loader;

    public FunctionPermissionCache() {
        functions = new HashMap<>();
        ruleRegistry = new AuthorityStrategyMap();
        lock = new ReentrantReadWriteLock();
        loader = new LocalAuthorityDataSource(SOSApplication.getAppContext());
    }

    /**
     * 用指定的功能权限信息替换缓存中现有的功能信息<br>
     * 该方法主要用于同步本地缓存信息
     *
     * @param functionList 新的功能权限列表
     */
    public void replaceFunctions(List<FunctionPermission> functionList) {
        try {
            // The write lock keeps readers from seeing the map half cleared while it is refilled.
            lock.writeLock().lock();
            fillFunctionMap(functionList);
            loaded = true;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 遍历列表将功能权限<b>信息</b>填充到映射表中
     *
     * @param list 功能权限列表
     */
    private void fillFunctionMap(List<FunctionPermission> list) {
        // The map is cleared before the empty check, so a null or empty list wipes every cached
        // function. A repeated code keeps the last entry seen.
        functions.clear();
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        for (FunctionPermission function : list) {
            if (function == null) {
                continue;
            }
            String code = function.getFunctionCode();
            if (!TextUtils.isEmpty(code)) {
                functions.put(code, function);
            }
        }
    }

    /**
     * Tests again under the write lock so that concurrent first callers trigger only one load.
     * loaded becomes true once loadFromServer returns, whatever the callback reported.
     */
    private void ensureLoaded() {
        if (!loaded) {
            lock.writeLock().lock();
            try {
                // Double Check.
                if (!loaded) {
                    loadFromServer();
                    loaded = true;
                }
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    /**
     * 通过数据源加载功能权限信息到缓存
     */
    private void loadFromServer() {
        loader.loadFunctions(new DataCallback<List<FunctionPermission>>() {
            @Override
            public void onSuccess(List<FunctionPermission> result) {
                // fillFunctionMap clears before refilling, so a successful but empty result leaves
                // the cache empty.
                fillFunctionMap(result);
            }

            @Override
            public void onFailure(int code, String message) {
                // 加载失败时保持现有缓存
            }
        });
    }

    /**
     * 检查该功能权限是否是自己范围
     * <p/>
     * 如果服务器没有配置范围, 则不认为是自己范围
     *
     * @param functionCode 功能权限代码
     */
    public boolean isSelfOnly(String functionCode) {
        // Codes that are not function codes are rejected before any load or lock.
        if (!FunctionPermission.isFunctionCode(functionCode)) {
            throw new IllegalArgumentException("unknown code");
        }

        ensureLoaded();
        try {
            lock.readLock().lock();

            // A null action selects the function-level scopes, not those of any action.
            List<DataScope> realScopes = collectScopes(functionCode, null);
            if (CollectionUtils.isEmpty(realScopes)) {
                return false;
            }

            String code = UserInfo.getUserInfo().getEmpCode();
            if (TextUtils.isEmpty(code)) {
                throw new IllegalStateException("empCode in userInfo can not be empty !");
            }

            // Every non-null scope must name the user's employee code. For employee E7, scopes E7
            // and E7 give true, and E7 and D2 give false. A list holding only nulls also gives
            // true, because nothing fails the test.
            for (DataScope scope : realScopes) {
                if (scope == null) {
                    // 我们本地容忍一定的脏数据, 防止因为服务器的错误导致范围不起作用
                    continue;
                }
                if (!code.equals(scope.getDeptCode())) {
                    return false;
                }
            }
        } finally {
            lock.readLock().unlock();
        }

        return true;
    }

    /**
     * 检查当前功能权益是否配置了全企业访问, 即范围包含企业代码，且是包含子部门
     *
     * @param functionCode 功能代码
     * @param actionCode   动作代码
     */
    public boolean isEntWideAccess(String functionCode, String actionCode) {
        if (!FunctionPermission.isFunctionCode(functionCode)) {
            throw new IllegalArgumentException("unknown code");
        }

        ensureLoaded();

        try {
            lock.readLock().lock();
            // actionCode picks function or action scopes. AuthorityManager always passes null, so
            // only function-level scopes are examined on that path.
            List<DataScope> scopes = collectScopes(functionCode, actionCode);
            if (CollectionUtils.isEmpty(scopes)) {
                // scopes为空时, 表示没有配置范围
                return false;
            }

            String entCode = UserInfo.getUserInfo().getEntCode();
            if (TextUtils.isEmpty(entCode)) {
                throw new IllegalStateException("empCode in userInfo can not be empty !");
            }

            for (DataScope scope : scopes) {
                if (scope == null) {
                    continue;
                }
                String deptCode = scope.getDeptCode();
                if (TextUtils.isEmpty(deptCode)) {
                    continue;
                }
                // A single scope that is the enterprise code with includeSub set is enough. For
                // example, scopes D2, enterprise without sub and enterprise with sub return true
                // at the third.
                if (entCode.equals(deptCode) && scope.isIncludeSub()) {
                    return true;
                }
            }
        } finally {
            lock.readLock().unlock();
        }

        return false;
    }

    /**
     * 获取当前功能模块的数据范围配置信息
     *
     * @param functionCode 功能代码
     */
    public List<DataScope> getScopes(String functionCode) {
        if (!FunctionPermission.isFunctionCode(functionCode)) {
            throw new IllegalArgumentException("unknown code");
        }

        ensureLoaded();
        try {
            lock.readLock().lock();
            // collectScopes never returns null, so callers get an empty read-only list for an
            // unknown function or one without scopes.
            return Collections.unmodifiableList(
                    collectScopes(functionCode, null));
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * 获取指定功能下的动作的数据范围授权信息
     *
     * @param functionCode 功能代码
     * @param actionCode   动作代码
     * @throws IllegalArgumentException 如果指定的功能代码不是实际存在的功能代码
     * @throws IllegalArgumentException 如果指定的动作代码是空串
     */
    public List<DataScope> getActionScopes(String functionCode, String actionCode) {
        if (!FunctionPermission.isFunctionCode(functionCode)) {
            throw new IllegalArgumentException("unknown function code");
        }
        if (TextUtils.isEmpty(actionCode)) {
            throw new IllegalArgumentException("action code can not be empty");
        }
        ensureLoaded();
        try {
            lock.readLock().lock();
            return Collections.unmodifiableList(
                    collectScopes(functionCode, actionCode));
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * 获取指定功能下的某个动作的范围列表
     *
     * @param functionCode 功能代码
     * @param actionCode   动作代码, 如果该参数为{@literal null}或者空串, 那么这个方法
     *                     会收集所有作用于功能的范围数据
     */
    private List<DataScope> collectScopes(String functionCode, String actionCode) {
        // Builds a fresh list through DataScope.copyScopes rather than returning the list held by
        // the FunctionPermission. It reads the map directly, so callers must hold the read lock.
        List<DataScope> result = new ArrayList<>();
        FunctionPermission function = functions.get(functionCode);
        if (function != null) {
            if (TextUtils.isEmpty(actionCode)) {
                List<DataScope> list = function.getScopes();
                if (!CollectionUtils.isEmpty(list)) {
                    result.addAll(DataScope.copyScopes(list));
                }
            } else {
                ActionPermission action = function.findActionByCode(actionCode);
                if (action != null) {
                    List<DataScope> list = action.getScopes();
                    if (!CollectionUtils.isEmpty(list)) {
                        result.addAll(DataScope.copyScopes(list));
                    }
                }
            }
        }

        return result;
    }

    /**
     * 检查某次权限更新请求得到的权限信息是否与本地已缓存的权限信息一致<br/>
     * 这里的"一致"并不要求传递的参数中的权限信息是完备的, 只要缓存中已有的内容符合
     * 预期即可. 如: 功能权益的开闭状态、范围信息、范围是否有包含子部门等
     *
     * @param functionList 服务器得到的功能权限信息
     * @return true, 权限信息是一致的; false, 权限信息不一致
     */
    public boolean isFunctionsCompatible(List<FunctionPermission> functionList) {
        boolean result = true;
        if (CollectionUtils.isEmpty(functionList)) {
            // 不影响更新
            return true;
        }
        try {
            lock.readLock().lock();
            // Only codes present in both the new list and the cache are compared, stopping at the
            // first one that is not equivalent. New functions, null entries and empty codes do not
            // affect the result, and a null or empty list counts as compatible.
            for (FunctionPermission function : functionList) {
                if (function == null) {
                    continue;
                }
                String code = function.getFunctionCode();
                if (TextUtils.isEmpty(code)) {
                    continue;
                }
                FunctionPermission cached = functions.get(code);
                if (cached == null) {
                    continue;
                }
                if (cached.isEquivalentTo(function)) {
                    continue;
                }
                result = false;
                break;
            }
        } finally {
            lock.readLock().unlock();
        }
        return result;
    }

    /**
     * 检查该动作是否可用
     * <p/>
     * 这里的"可用"是指功能模块以及细化动作权益整个权限树相关环节都打开的情况
     *
     * @param functionCode 功能权限代码
     * @param actionCode   可选的动作代码, 如果为null或空串, 将只对功能权益进行校验
     * @throws IllegalArgumentException 如果功能权限代码不合法
     */
    public boolean isActionEnabled(String functionCode, String actionCode) {
        if (!FunctionPermission.isFunctionCode(functionCode)) {
            throw new IllegalArgumentException("error function code");
        }

        ensureLoaded();

        try {
            lock.readLock().lock();
            // Unlike checkAuthorized, this ignores strategies and data scopes. A missing or closed
            // function gives false, no action code gives the function's state, and otherwise the
            // action must exist and be open.
            FunctionPermission function = functions.get(functionCode);
            if (function == null) {
                // 缓存中没有该功能, 视为不可用
                return false;
            }
            if (!function.isOpen()) {
                return false;
            }
            if (TextUtils.isEmpty(actionCode)) {
                return true;
            }
            ActionPermission action = function.findActionByCode(actionCode);
            if (action == null) {
                return false;
            }
            return action.isOpen();
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * 根据给定的参数, 判断当前用户是否有访问权限
     * <p><br/>
     * 这个方法会检查功能是否开启, 动作的权限范围等.
     * </p>
     *
     * @param functionCode    功能代码
     * @param actionCode      动作代码
     * @param dataOwnerCodes  操作拥有者的员工代码列表
     * @param dataOwnerDeptCodes 操作拥有者所在的部门代码列表
     * @return 当前操作能否被授权, true: 表示允许访问, false: 表示拒绝访问
     * @throws IllegalArgumentException 如果指定的功能代码错误
     */
    public boolean checkAuthorized(String functionCode, String actionCode,
                                   Collection<String> dataOwnerCodes,
                                   Collection<String> dataOwnerDeptCodes) {
        if (!FunctionPermission.isFunctionCode(functionCode)) {
            throw new IllegalArgumentException("error function code : " + functionCode);
        }

        // 没有对应的校验规则时直接放行
        AuthorityStrategy rule = ruleRegistry.getStrategy(functionCode, actionCode);
        if (rule == null) {
            return true;
        }

        ensureLoaded();
        try {
            lock.readLock().lock();
            FunctionPermission function = functions.get(functionCode);
            if (function == null) {
                // 没有返回该功能, 拒绝访问
                return false;
            }
            if (!function.isOpen()) {
                return false;
            }
            // With no action code, an open function is enough and no scope check runs.
            if (TextUtils.isEmpty(actionCode)) {
                return true;
            }
            ActionPermission action = function.findActionByCode(actionCode);
            if (action == null) {
                return false;
            }
            // Each link denies on the first missing or closed step: function, then action, then
            // the strategy's verdict. The strategy receives the action's scopes and includeSelf
            // flag along with the owner collections exactly as given, which may be null.
            if (!action.isOpen()) {
                return false;
            }
            if (!action.hasDataAuth()) {
                // 传递了正确的动作代码但是没有数据权限, 说明只验证这个动作是否可用即可
                return true;
            }
            // 如果设置了范围, 由规则校验数据范围
            return rule.isAllowed(functionCode, actionCode, action.getScopes(),
                    action.isIncludeSelf(), dataOwnerCodes, dataOwnerDeptCodes);
        } finally {
            lock.readLock().unlock();
        }
    }
}
