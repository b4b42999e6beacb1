/*
 * Reads the app's own package data through PackageManager: the channel meta-data value and the
 * installed version name. The channel lookup falls back to an empty string, while a failed package
 * lookup for the version becomes an IllegalStateException, since the app's own package is expected
 * to be found.
 */
package com.talnodex.lib.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {

    /**
     * The distribution channel from the application's "CHANNEL" meta-data; "" without one.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf lets a numeric meta-data value come back as its text, so 1001 is
            // returned as "1001".
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }
}
