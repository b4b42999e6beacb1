/*
 * Gives this app's own version name, or an empty string if its package info is missing.
 */
package com.talnodex.util;

import android.content.Context;

public class AppInfoUtil {

    public static String getAppVersion(Context context) {
        return AppVersionUtils.getVersionName(context, context.getPackageName());
    }
}
