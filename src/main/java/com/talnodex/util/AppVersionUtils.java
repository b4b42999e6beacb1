/*
 * Reads version data for any installed package and manages processes: it checks whether this
 * process is in the foreground, kills processes, and schedules a delayed start of an activity
 * through the alarm service. Both version getters share getPackageInfo, whose null for an unknown
 * package becomes "" or 0.
 */
package com.talnodex.util;

import android.app.ActivityManager;
import android.content.Intent;
import android.app.PendingIntent;
import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.List;

public class AppVersionUtils {

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Finds this process by pid in the running list. Only IMPORTANCE_FOREGROUND counts, and a
     * missing service, list or entry gives false.
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * Every running process whose name equals processName is killed, not just the first.
     */
    public static void killProcessByName(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (processName.equals(process.processName)) {
                    Process.killProcess(process.pid);
                }
            }
        }
    }

    public static void killCurrentProcess() {
        // The calling process itself ends, so code after this call is not expected to run.
        Process.killProcess(Process.myPid());
    }

    /**
     * Sets a one-shot RTC alarm that starts launcher as a new task delayMillis after now. RTC uses
     * wall-clock time and does not wake a sleeping device, and requestCode keeps this
     * PendingIntent apart from others for the same activity.
     */
    public static void scheduleRestart(Context context, int requestCode, long delayMillis, Class<?> launcher) {
        Intent intent = new Intent(context, launcher);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pending);
    }
}
