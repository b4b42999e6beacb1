/*
 * Keeps the current module list keyed by module code, flattened from module groups, behind a
 * read/write lock. replaceModules rebuilds the map, isModuleEnabled reads one module's enabled
 * flag, and areModulesCompatible compares a fresh module-group list with what is cached. Unlike
 * the function cache, it never loads data on its own, so until replaceModules runs every module
 * reads as enabled.
 */
package com.talnodex.authority;

import android.text.TextUtils;

import com.talnodex.lib.authority.data.entity.Module;
import com.talnodex.lib.authority.data.entity.ModuleGroup;
import com.talnodex.util.ArgChecks;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 缓存模块结构，并提供模块级别的可用性检测
 */
class ModuleCache {

    private Map<String, Module> modules;

    private final ReentrantReadWriteLock lock;

    public ModuleCache() {
        modules = new HashMap<>();
        lock = new ReentrantReadWriteLock();
    }

    /**
     * 用于填充模块内容，将当前缓存中的模块替换为参数列表中的模块。
     */
    public void replaceModules(List<ModuleGroup> moduleGroups) {
        try {
            lock.writeLock().lock();
            // Cleared before the empty check, so a null or empty group list leaves no modules.
            // Across groups, a repeated code keeps the last module seen.
            modules.clear();
            if (CollectionUtils.isEmpty(moduleGroups)) {
                return;
            }
            for (ModuleGroup moduleGroup : moduleGroups) {
                if (moduleGroup == null) {
                    continue;
                }
                List<Module> tmpModules = moduleGroup.getModules();
                if (CollectionUtils.isEmpty(tmpModules)) {
                    continue;
                }
                for (Module module : tmpModules) {
                    if (module == null) {
                        continue;
                    }
                    String code = module.getCode();
                    if (TextUtils.isEmpty(code)) {
                        continue;
                    }
                    modules.put(code, module);
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 查看某个功能模块可用或不可用<br>
     * 注意: 该方法只用在非功能模块的动态控制中.
     *
     * @param moduleCode 模块代码
     * @return true : 已启用; false : 未启用. 如果模块代码为空, 返回true
     */
    public boolean isModuleEnabled(String moduleCode) {
        // Empty codes and codes absent from the map both count as enabled, so only a cached module
        // with its flag off can deny access.
        if (TextUtils.isEmpty(moduleCode)) {
            return true;
        }
        try {
            lock.readLock().lock();
            ArgChecks.requireNonNull(modules);
            Module module = modules.get(moduleCode);
            if (module != null) {
                return module.isEnabled();
            }
        } finally {
            lock.readLock().unlock();
        }
        return true;
    }

    /**
     * 检查更新的模块结构与本地的模块结构一致
     * <p>
     * "一致"指的是: 所有的功能模块和它们之间的隶属关系是否相同
     * </p>
     *
     * @return true : 一致；false : 更新之后功能模块的权限控制隶属关系发生变化, 或者参数为空
     */
    public boolean areModulesCompatible(List<ModuleGroup> moduleGroups) {
        boolean result = true;
        // A null or empty input returns false here, whereas the function cache treats an empty
        // list as compatible.
        if (CollectionUtils.isEmpty(moduleGroups)) {
            return false;
        }
        // Modules are flattened before the lock is taken, since only the cached map needs it. Only
        // codes present in both lists are compared, stopping at the first module that is not
        // equivalent.
        List<Module> list = new ArrayList<>();
        for (ModuleGroup moduleGroup : moduleGroups) {
            if (moduleGroup == null) {
                continue;
            }
            List<Module> tmpModules = moduleGroup.getModules();
            if (CollectionUtils.isEmpty(tmpModules)) {
                continue;
            }
            list.addAll(tmpModules);
        }
        try {
            lock.readLock().lock();
            for (Module module : list) {
                if (module == null) {
                    continue;
                }
                Module cached = modules.get(module.getCode());
                if (cached == null) {
                    continue;
                }
                if (module.isEquivalentTo(cached)) {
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
}
