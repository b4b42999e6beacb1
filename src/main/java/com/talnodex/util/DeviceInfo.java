/*
 * Returns device identifiers and facts. getDeviceId prefers the system ANDROID_ID and falls back
 * to a random UUID kept in the private "device_info" preferences, so the fallback stays the same
 * across launches until app data is cleared.
 */
package com.talnodex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID switches to the stored UUID.
        return TextUtils.isEmpty(id) ? getPackageId(context) : id;
    }

    public static String getDeviceCode(Context context) {
        return getDeviceId(context);
    }

    public static String getUniqueDeviceId(Context context) {
        return getDeviceId(context);
    }

    public static String getPackageId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        String id = prefs.getString("package_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes the new UUID asynchronously, and the in-memory preferences return it at
            // once to later calls.
            prefs.edit().putString("package_id", id).apply();
        }
        return id;
    }

    public static String getPhoneType() {
        // Locale.US lowercasing avoids locale-specific rules such as the Turkish dotless i.
        return Build.MANUFACTURER.toLowerCase(Locale.US);
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system status bar dimension resource cannot be found.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
