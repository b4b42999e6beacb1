/*
 * Starts activities by class, with several aliases over two paths. start adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, which a non-activity context needs
 * in order to start one. startForResult always goes through an Activity so the result returns to
 * it.
 */
package com.talnodex.user.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 打开页面；不是从Activity打开时加上FLAG_ACTIVITY_NEW_TASK
 */
public class ActivityNavigator {

    public static void start(Context context, Class<?> cls, Intent intent) {
        // The passed intent is changed in place: its component is overwritten and a flag may be
        // added.
        intent.setClass(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, Class<?> cls) {
        start(context, cls, new Intent());
    }

    public static void navigate(Context context, Class<?> cls, Intent intent) {
        start(context, cls, intent);
    }

    public static void open(Context context, Class<?> cls) {
        start(context, cls);
    }

    public static void startActivity(Context context, Class<?> cls) {
        start(context, cls);
    }

    public static void startForResult(Activity activity, Class<?> cls, Intent intent, int requestCode) {
        // No NEW_TASK flag is added here, since the result must come back to this activity.
        intent.setClass(activity, cls);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Intent intent, int requestCode) {
        startForResult(activity, cls, intent, requestCode);
    }
}
