/*
 * Offers three independent ways to show a count on the app icon: a broadcast naming the launcher
 * activity, a content-provider call, and a reflective call on a notification. The provider and
 * reflective paths log failures instead of throwing.
 */
package com.talnodex.util;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.talnodex.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 桌面图标上的未读数，按厂商各自的方式设置
 */
public class BadgeUtil {

    private static final String TAG = "BadgeUtil";

    /**
     * The class name comes from getLauncherClassName and is "" when the app has no launcher
     * activity.
     */
    public static void setSamsungBadge(Context context, int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", getLauncherClassName(context));
        context.sendBroadcast(intent);
    }

    /**
     * Sends a count of zero, clearing the badge through the broadcast path.
     */
    public static void fixSamsungBadge(Activity activity) {
        setSamsungBadge(activity, 0);
    }

    public static void setHuaweiBadge(Context context, Class<?> cls, int count) {
        Bundle extra = new Bundle();
        extra.putString("package", context.getPackageName());
        extra.putString("class", cls.getName());
        extra.putInt("badgenumber", count);
        try {
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } catch (RuntimeException e) {
            Logger.warn(TAG, "huawei badge: " + e);
        }
    }

    public static void setXiaomiBadge(Notification notification, Context context, Class<?> cls, int count) {
        try {
            // The field is looked up on the notification's runtime class. If it or setMessageCount
            // is absent or not accessible, the reflective exception is logged and no count is set.
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, count);
        } catch (ReflectiveOperationException e) {
            Logger.warn(TAG, "xiaomi badge: " + e);
        }
    }

    private static String getLauncherClassName(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch == null || launch.getComponent() == null ? "" : launch.getComponent().getClassName();
    }
}
