/*
 * Keeps lock-screen state in the private preferences file "gesture_password": whether the gesture
 * lock is on, the stored gesture, a gesture failure counter with a freeze time, and a failure
 * count with a timestamp for each login account. Callers store failures through the setters, then
 * ask the is...Frozen methods whether input must be refused. Both freezes expire FREEZE_MILLIS
 * after the stored time without any reset call. Writes use apply(), so a read right after a write
 * already sees the new value.
 */
package com.talnodex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talnodex.activity.MainFragmentActivity;

/**
 * 手势密码和登录密码的本地状态：是否开启、错误次数、锁定时间
 */
public class GesturePasswordUtil {

    /**
     * 10 * 60 * 1000 = 600000 ms, or ten minutes, shared by the gesture freeze and the login
     * freeze.
     */
    public static final long FREEZE_MILLIS = 10 * 60 * 1000L;
    public static final int MAX_PASSWORD_FAILURES = 5;

    /**
     * Looked up on every call rather than kept in a field, so any instance of this class sees the
     * same values.
     */
    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gesture_password", Context.MODE_PRIVATE);
    }

    public boolean isGesturePasswordEnable(Context context) {
        return prefs(context).getBoolean("enable", false);
    }

    public void setGesturePasswordEnable(Context context, boolean enable) {
        prefs(context).edit().putBoolean("enable", enable).apply();
    }

    public boolean isGesturePasswordStarted(Context context) {
        return prefs(context).getBoolean("started", false);
    }

    public void setGesturePasswordStart(Context context) {
        prefs(context).edit().putBoolean("started", true).apply();
    }

    public String getGesturePassword(Context context) {
        return prefs(context).getString("password", "");
    }

    public void setGesturePassword(Context context, String password) {
        prefs(context).edit().putString("password", password).apply();
    }

    public int getGesturePasswordFailedCount(Context context) {
        return prefs(context).getInt("failed_count", 0);
    }

    public void setGesturePasswordFailedCount(Context context, int count) {
        prefs(context).edit().putInt("failed_count", count).apply();
    }

    public void setGesturePasswordFreezeTime(Context context, long time) {
        prefs(context).edit().putLong("freeze_time", time).apply();
    }

    /**
     * Only the time is checked, not the failure count. Example: freeze stored at T gives 540000 <
     * 600000 at T + 9 min, so true, and false from T + 10 min; a stored 0 gives a huge difference,
     * so false.
     */
    public boolean isGesturePasswordFrozen(Context context) {
        long freezeTime = prefs(context).getLong("freeze_time", 0);
        return System.currentTimeMillis() - freezeTime < FREEZE_MILLIS;
    }

    public void resetGesturePasswordState(Context context) {
        prefs(context).edit().putInt("failed_count", 0).putLong("freeze_time", 0).apply();
    }

    public int getPasswordFailedCount(String account, Context context) {
        return prefs(context).getInt("password_failed_" + account, 0);
    }

    /**
     * Each call also stamps the current time, so the freeze window runs from the latest stored
     * count.
     */
    public void setPasswordFailedCount(String account, Context context, int count) {
        prefs(context).edit()
                .putInt("password_failed_" + account, count)
                .putLong("password_failed_time_" + account, System.currentTimeMillis())
                .apply();
    }

    /**
     * Both conditions must hold: a count of 5 stored at T is frozen until T + 10 min, then reads
     * unfrozen while still 5; a count of 4 never freezes.
     */
    public boolean isPasswordFrozen(String account, Context context) {
        long failedAt = prefs(context).getLong("password_failed_time_" + account, 0);
        return getPasswordFailedCount(account, context) >= MAX_PASSWORD_FAILURES
                && System.currentTimeMillis() - failedAt < FREEZE_MILLIS;
    }

    public void resetPasswordFailures(String account, Context context) {
        prefs(context).edit()
                .remove("password_failed_" + account)
                .remove("password_failed_time_" + account)
                .apply();
    }

    /**
     * CLEAR_TOP drops activities above an existing main screen; finishing the caller keeps it off
     * the back stack.
     */
    public void navigateOnLaunch(Activity activity) {
        Intent intent = new Intent(activity, MainFragmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
