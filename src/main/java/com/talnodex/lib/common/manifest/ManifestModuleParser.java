/*
 * Reads the meta-data of the application's own package through PackageManager. Each key whose
 * value equals expectedValue is treated as a fully qualified class name and instantiated through
 * its no-argument constructor. Results come back as a list in the meta-data key iteration order.
 * When the application has no meta-data, the list is empty.
 */
package com.talnodex.lib.common.manifest;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 从配置文件中解析Glide注册配置
 */
public final class ManifestModuleParser<T> {
    private final Context context;
    private final String expectedValue;

    public ManifestModuleParser(Context context, String expectedValue) {
        this.context = context;
        this.expectedValue = expectedValue;
    }

    /**
     * 解析Glide配置，并创建注册配置实例
     */
    public List<T> parseModules() {
        List<T> modules = new ArrayList<>();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                return modules;
            }

            for (String key : appInfo.metaData.keySet()) {
                // String.equals returns false for non-String values, so only string entries equal
                // to expectedValue are loaded.
                if (expectedValue.equals(appInfo.metaData.get(key))) {
                    modules.add(instantiateModule(key));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the application's own package name; NameNotFoundException is
            // wrapped in an unchecked exception.
            throw new RuntimeException("Unable to find metadata to parse GlideModules", e);
        }

        return modules;
    }

    private T instantiateModule(String className) {
        Class<?> clazz;
        try {
            // A key that names no loadable class throws IllegalArgumentException.
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
        }

        Object module = null;
        try {
            // Needs an accessible no-argument constructor; an instantiation or access failure
            // becomes a RuntimeException naming the class.
            module = clazz.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
        }

        return (T) module;
    }

}
