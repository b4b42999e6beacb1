/*
 * Two message shapes are handled. For LAUNCH_ACTIVITY the intent comes from the message object's
 * intent field. For EXECUTE_TRANSACTION it comes from the mIntent field of each LaunchActivityItem
 * among the transaction's callbacks. Intents are changed in place, so the rewrite has to happen
 * before the message is delegated.
 */
package com.talnodex.lib.pageroute.hook;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talnodex.lib.pageroute.PageRouter;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Sits in front of the main thread handler's callback: before an activity is launched, its class
 * is replaced by the one PageRouter registers for the same alias. Every message then goes on to
 * the original callback.
 */
public class HandlerCallbackProxy implements Handler.Callback {

    private static final int LAUNCH_ACTIVITY = 100;

    private static final int EXECUTE_TRANSACTION = 159;

    /**
     * May be null or not a Handler.Callback; handleMessage then returns false, so the handler
     * falls through to its own handling.
     */
    private final Object originalCallback;

    private final ClassLoader hostClassLoader;

    public HandlerCallbackProxy(Object originalCallback, ClassLoader hostClassLoader) {
        this.originalCallback = originalCallback;
        this.hostClassLoader = hostClassLoader;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (msg.what == LAUNCH_ACTIVITY) {
                resolve((Intent) readField(msg.obj, "intent"));
            } else if (msg.what == EXECUTE_TRANSACTION) {
                List<?> items = (List<?>) msg.obj.getClass().getMethod("getCallbacks").invoke(msg.obj);
                if (items != null) {
                    // Loaded through the given loader without initializing the class, only to test
                    // which items are launch items.
                    Class<?> launchItem = Class.forName("android.app.servertransaction.LaunchActivityItem", false, hostClassLoader);
                    for (Object item : items) {
                        if (launchItem.isInstance(item)) {
                            resolve((Intent) readField(item, "mIntent"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Reflection failures are only printed, so the message still reaches the wrapped
            // callback unchanged.
            e.printStackTrace();
        }
        return originalCallback instanceof Handler.Callback && ((Handler.Callback) originalCallback).handleMessage(msg);
    }

    private static Object readField(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void resolve(Intent intent) {
        ComponentName component = intent == null ? null : intent.getComponent();
        // Intents with no explicit component are left as they are; the package is kept and only
        // the class name is swapped.
        if (component != null) {
            String className = PageRouter.getInstance().resolveActivityName(component.getClassName());
            intent.setComponent(new ComponentName(component.getPackageName(), className));
        }
    }
}
