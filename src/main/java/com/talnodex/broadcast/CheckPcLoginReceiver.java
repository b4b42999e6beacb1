/*
 * Schedules a repeating alarm that fires this receiver, and on each alarm sends a local
 * status-changed broadcast so open screens can check the PC login state again. startCheck and
 * stopCheck build the same PendingIntent, so stopCheck cancels the alarm that startCheck set.
 */
package com.talnodex.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 电脑端登录状态的定时检查：登录后每隔一段时间通知页面刷新电脑登录状态，电脑端退出时停止
 */
public class CheckPcLoginReceiver extends BroadcastReceiver {

    public static final String ACTION_STATUS_CHANGED = "com.talnodex.management.scanLoginPCClientLoginStatusChanged";

    private static final long CHECK_INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    /**
     * The same component and request code 0 give a matching PendingIntent each time, which lets
     * AlarmManager.cancel find the alarm set earlier.
     */
    private static PendingIntent pendingIntent(Context context) {
        Intent intent = new Intent(context, CheckPcLoginReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void startCheck(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first check fires one interval after start, then repeats inexactly. ELAPSED_REALTIME
        // does not wake a sleeping device, so a check can be delayed until it wakes.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + CHECK_INTERVAL,
                CHECK_INTERVAL, pendingIntent(context));
    }

    public static void stopCheck(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A local broadcast reaches only receivers in this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_STATUS_CHANGED));
    }
}
