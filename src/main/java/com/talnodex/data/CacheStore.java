package com.talnodex.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Preferences that the app caches for itself, among them the attendance work time (a schedule
 * policy as JSON).
 */
public class CacheStore {

    private static final String PREFS_NAME = "cache_store";
    private static final String KEY_ATTENDANCE_TIME = "attendance_time";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveAttendanceTime(Context context, String json) {
        getPreferences(context).edit().putString(KEY_ATTENDANCE_TIME, json).apply();
    }

    public static String getSchedulePolicyJson(Context context) {
        return getPreferences(context).getString(KEY_ATTENDANCE_TIME, null);
    }

    /** Every stored preference as "key=value" lines, for error reports. */
    public static String dumpPreferences(Context context) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, ?> entry : getPreferences(context).getAll().entrySet()) {
            builder.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        return builder.toString();
    }
}
