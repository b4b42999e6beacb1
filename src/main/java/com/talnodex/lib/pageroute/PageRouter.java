/*
 * Maps page aliases to activity class names and back, filled from the registry classes Pages$$0 to
 * Pages$$4, found by reflection when the singleton is built. createIntent turns an alias into an
 * explicit Intent marked with the page_navigation_green_card extra, and resolveActivityName maps a
 * class name through its alias to the class now registered for that alias. installActivityHook
 * separately puts a HandlerCallbackProxy in front of the callback of ActivityThread's main-thread
 * handler, passing it the callback it replaces.
 */
package com.talnodex.lib.pageroute;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.talnodex.lib.pageroute.hook.HandlerCallbackProxy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PageRouter {
    private static final PageRouter instance = new PageRouter();
    private Map<String,String> aliasToClass = new HashMap<>();
    private Map<String,String> classToAlias = new HashMap<>();

    public static PageRouter getInstance() {
        return instance;
    }

    public PageRouter() {
        loadPageRegistries();
    }

    private void loadPageRegistries() {
        // Tries five slots; a missing or non-instantiable slot is skipped and the loop goes on, so
        // gaps in the numbering are fine.
        for (int i = 0; i < 5; i++) {
            loadRegistry(i);
        }
    }

    // Registries are looked up by name: Pages$$0, Pages$$1, ...
    private boolean loadRegistry(int i) {
        Class<?> clazz;
        try {
            clazz = Class.forName("com.talnodex.lib.pageroute.Pages$$" + i);
        } catch (ClassNotFoundException e) {
            return false;
        }

        PageRegistry registry;
        try {
            // Needs a no-argument constructor reachable from this package, as Pages$$0 has.
            registry = (PageRegistry) clazz.newInstance();
        } catch (InstantiationException e) {
            return false;
        } catch (IllegalAccessException e) {
            return false;
        }

        Map<String, String> pages = registry.getPages();
        // Later registries overwrite earlier entries with the same alias or class name, and when
        // two aliases share a class, classToAlias keeps the last one seen.
        for(Map.Entry<String,String> entry:pages.entrySet()) {
            String alias = entry.getKey();
            String clazzName = entry.getValue();
            classToAlias.put(clazzName, alias);
            aliasToClass.put(alias, clazzName);
        }

        return false;
    }

    public String getActivityClass(String alias) {
        return aliasToClass.get(alias);
    }

    public String getAlias(String className) {
        return classToAlias.get(className);
    }

    /**
     * For example, com.talnodex.plugin.PluginActivity maps to alias com.talnodex.plugin and back
     * to the same class; a name with no alias, or whose alias has no class, is returned unchanged.
     */
    public String resolveActivityName(String className) {
        String alias = getAlias(className);
        if(!TextUtils.isEmpty(alias)) {
            String clazz = getActivityClass(alias);
            if(!TextUtils.isEmpty(clazz)) {
                return clazz;
            }
        }

        return className;
    }

    public android.content.Intent createIntent(Context context, String alias) {
        String className = getActivityClass(alias);
        if(!TextUtils.isEmpty(className)) {
            Class<?> clazz = null;
            try {
                // Loaded through this class's loader; a name that cannot be loaded is logged and
                // null returned, as for an unknown alias.
                clazz = Class.forName(className);
                android.content.Intent intent = new android.content.Intent(context, clazz);
                intent.putExtra("page_navigation_green_card", true);
                return intent;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // Wraps the main thread handler's callback so that activity launches can be intercepted
    public static void installActivityHook(ClassLoader hostClassLoader) {
        // Reads currentActivityThread(), its mH handler and that handler's mCallback by
        // reflection; the replacement is the last step, so any earlier failure is logged and
        // leaves the callback as it was.
        try {
            Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread", false, hostClassLoader);
            Method currentActivityThreadMethod = activityThreadClazz.getDeclaredMethod("currentActivityThread");
            Object activityThreadObj = currentActivityThreadMethod.invoke(null);
            Field mHField = activityThreadClazz.getDeclaredField("mH");
            mHField.setAccessible(true);
            Object mHObj = mHField.get(activityThreadObj);
            Field mCallbackField = Handler.class.getDeclaredField("mCallback");
            mCallbackField.setAccessible(true);
            Object originalCallback = mCallbackField.get(mHObj);

            // The original callback may be null if the handler had none set.
            HandlerCallbackProxy callbackProxy = new HandlerCallbackProxy(originalCallback, hostClassLoader);
            mCallbackField.set(mHObj, callbackProxy);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PageRoute","replaceActivity:  e="+e.getMessage());
        }
    }
}
