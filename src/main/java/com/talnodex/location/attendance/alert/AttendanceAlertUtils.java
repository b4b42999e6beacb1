/*
 * Schedules and cancels reminder alarms for attendance, using the attendance config cached in
 * preferences. scheduleAlerts walks every valid work day and hands each enabled slot to
 * scheduleSlotAlarms. That method registers two RTC_WAKEUP alarms which start
 * AttendanceAlertService: one a few minutes before sign-in and one a few minutes after sign-out.
 * Request codes come from the static requestCodeCounter, two per enabled slot. The final count is
 * saved to preferences so that cancelAlerts can rebuild matching PendingIntents with codes 0 to
 * count-1 and cancel them.
 */
package com.talnodex.location.attendance.alert;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.talnodex.location.attendance.config.AttendanceConfigRepository;
import com.talnodex.location.attendance.config.model.AttendanceConfigResponse;
import com.talnodex.location.attendance.services.AttendanceAlertService;
import com.talnodex.log.Logger;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.PreferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * description: 管理考勤提醒，事务
 */
public class AttendanceAlertUtils {

    /**
     * Next free PendingIntent request code, shared by the schedule methods. Codes n and n+1 are
     * always the sign-in and sign-out alarms of the same slot.
     */
    public static int requestCodeCounter = 0;

    /**
     * 根据缓存的考勤配置设置考勤提醒
     */
    public static void scheduleAlerts(Context context) {
        // Restarting at 0 keeps the codes contiguous from 0, which is the range cancelAlerts
        // walks.
        requestCodeCounter = 0;
        AttendanceConfigResponse attendanceConfig = AttendanceConfigRepository.getCachedAttendanceConfig();
        if (attendanceConfig != null) {
            List<AttendanceConfigResponse.WorkClassInfo> workClassInfoList = attendanceConfig.getWorkClassInfo();
            if (workClassInfoList != null) {
                for (AttendanceConfigResponse.WorkClassInfo workClassInfo : workClassInfoList) {
                    // An invalid day is logged and skipped without using any request codes.
                    if (isWorkClassValid(workClassInfo)) {
                        scheduleWorkClass(workClassInfo, context);

                    } else {
                        Logger.error("AttendanceAlertUtils", "workClassInfo不合法");
                    }
                }
                // Example: three enabled slots leave the counter at 6, so codes 0 to 5 are saved.
                // When the config or its day list is null, nothing is saved and the earlier count
                // stays in preferences.
                PreferenceUtil.saveAlertRequestCodeCount(requestCodeCounter);//保存requestCode，清除闹钟时使用。
            }
        } else {
            Logger.error("AttendanceAlertUtils", "没有取得考勤配置");
        }

    }

    /**
     * 取消所有提醒
     */
    public static void cancelAlerts(Context context) {
        // The count written by the last scheduleAlerts call. With 0 the loop does nothing.
        int maxRequestCode = PreferenceUtil.getAlertRequestCodeCount();
        Logger.info("AttendanceAlertUtils", "清除考勤提醒闹钟" + maxRequestCode);
        for (int i = 0; i < maxRequestCode; i++) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent();
            intent.setClass(context, AttendanceAlertService.class);
            // A PendingIntent matches on component and request code, and extras are not part of
            // intent matching. So this extra-less intent still finds the alarms that were created
            // with extras.
            PendingIntent pi = PendingIntent.getService(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pi);//取消闹钟
        }


    }

    /**
     * The class list needs no null check here, because isWorkClassValid already required it to be
     * non-empty.
     */
    private static void scheduleWorkClass(AttendanceConfigResponse.WorkClassInfo workClassInfo, Context context) {
        List<AttendanceConfigResponse.ClassInfo> classInfoList = workClassInfo.getClassInfo();
        for (AttendanceConfigResponse.ClassInfo classInfo : classInfoList) {
            if (isSlotEnabled(classInfo)) {
                // Two codes are reserved for each enabled slot even when both trigger times are
                // already past and no alarm is set. This keeps sign-in and sign-out paired as n
                // and n+1.
                scheduleSlotAlarms(requestCodeCounter, classInfo, workClassInfo, context);

                requestCodeCounter += 2;

            }
        }
    }

    /**
     * 设置签到、签退两次考勤提醒
     */
    private static void scheduleSlotAlarms(int requestCode, AttendanceConfigResponse.ClassInfo classInfo, AttendanceConfigResponse.WorkClassInfo workClassInfo, Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //签到
        Calendar calendar = getSignInTriggerTime(classInfo, workClassInfo);

        Intent i = new Intent();
        i.setClass(context, AttendanceAlertService.class);
        i.putExtra("type", 1);
        i.putExtra("timeBucketCode", classInfo.getTimeBucketCode());
        i.putExtra("time", workClassInfo.getDate());
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same code,
        // so rescheduling overwrites old alarms in place.
        PendingIntent p = PendingIntent.getService(context, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // A null calendar means the time failed to parse. Times at or before now are skipped, so
        // only future reminders are armed.
        if (calendar != null && Calendar.getInstance().getTimeInMillis() < calendar.getTimeInMillis()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KITKAT on, setWindow lets the alarm fire anywhere within 10 seconds after
                // the trigger time. Older releases use set, which is exact there.
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 10 * 1000, p);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), p);
            }
            Logger.info("AttendanceAlertUtils", "设置考勤签到提醒成功！时间点为" + calendar.getTime() + " TimeInMillis:" + calendar.getTimeInMillis() + " requestCode = " + requestCode);
        }

        //签退
        Calendar calendar2 = getSignOutTriggerTime(classInfo, workClassInfo);
        Intent i2 = new Intent();
        i2.setClass(context, AttendanceAlertService.class);
        i2.putExtra("type", 2);
        i2.putExtra("timeBucketCode", classInfo.getTimeBucketCode());
        i2.putExtra("time", workClassInfo.getDate());
        // Sign-out takes the odd partner code, requestCode + 1, so it never replaces the sign-in
        // alarm.
        PendingIntent p2 = PendingIntent.getService(context, requestCode + 1, i2, PendingIntent.FLAG_UPDATE_CURRENT);
        if (calendar2 != null && Calendar.getInstance().getTimeInMillis() < calendar2.getTimeInMillis()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), 10 * 1000, p2);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), p2);
            }
            Logger.info("AttendanceAlertUtils", "设置考勤签退提醒成功！时间点为" + calendar2.getTime() + " TimeInMillis:" + calendar2.getTimeInMillis() + " requestCode = " + (requestCode + 1));
        }
    }


    /**
     * 判断一个考勤的WorkClassInfo 是否合法，不合法不设置闹钟
     */
    private static boolean isWorkClassValid(AttendanceConfigResponse.WorkClassInfo workClassInfo) {
        // A day is valid only when it is non-null, has a non-empty date and a non-empty slot list.
        if (workClassInfo != null && !TextUtils.isEmpty(workClassInfo.getDate()) && !CollectionUtils.isEmpty(workClassInfo.getClassInfo())) {
            return true;
        }
        return false;
    }

    /**
     * A slot is enabled only when both times are present and flag is exactly "1". A missing time
     * or any other flag disables it.
     */
    private static boolean isSlotEnabled(AttendanceConfigResponse.ClassInfo classInfo) {
        if (classInfo != null && !TextUtils.isEmpty(classInfo.getSignInTime()) && !TextUtils.isEmpty(classInfo.getSignOutTime()) && !TextUtils.isEmpty(classInfo.getFlag())) {
            return "1".equals(classInfo.getFlag());
        }
        return false;
    }

    /**
     * Parses date + " " + signInTime as "yyyy-MM-dd HH:mm" and subtracts a lead time in minutes.
     * Example: sign-in 09:00 with the default "5" gives a trigger of 08:55. It returns null on
     * ParseException. A non-numeric preference value throws NumberFormatException to the caller
     * instead.
     */
    private static Calendar getSignInTriggerTime(AttendanceConfigResponse.ClassInfo classInfo, AttendanceConfigResponse.WorkClassInfo workClassInfo) {
        String attendDate = workClassInfo.getDate() + " " + classInfo.getSignInTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar calendar = null;
        try {
            // Converts minutes to milliseconds: 5 * 60 * 1000 = 300000.
            int goToTime = Integer.parseInt(PreferenceUtil.getString("attendance_goto_work_time", "5")) * 60 * 1000;
            Date date = format.parse(attendDate);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.setTimeInMillis(calendar.getTimeInMillis() - goToTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Mirrors getSignInTriggerTime but adds the delay instead. Example: sign-out 18:00 with the
     * default "5" gives 18:05.
     */
    private static Calendar getSignOutTriggerTime(AttendanceConfigResponse.ClassInfo classInfo, AttendanceConfigResponse.WorkClassInfo workClassInfo) {
        String attendDate = workClassInfo.getDate() + " " + classInfo.getSignOutTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar calendar = null;
        try {
            int offTime = Integer.parseInt(PreferenceUtil.getString("attendance_gooff_work_time", "5")) * 60 * 1000;
            Date date = format.parse(attendDate);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.setTimeInMillis(calendar.getTimeInMillis() + offTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

}
