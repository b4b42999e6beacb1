/*
 * Arms and cancels AlarmManager alarms that start PerformRemindDataService, each tagged with a
 * "remind_alarm_service_intent" flag string. Fixed request codes 2, 3 and 4 hold the daily
 * check-in, check-out and midnight alarms built by setDailyAlarm. Pending schedules each get an
 * exact alarm under a code counted up from 1000 and are kept in scheduleEntities by that code.
 * Cancelling rebuilds the same service intent and request code, because AlarmManager matches a
 * PendingIntent by those and ignores extras. startCommonAlarm re-arms everything, and
 * restartAlarms cancels the schedule alarms synchronously before reloading them on a background
 * thread.
 */
package com.talnodex.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.SparseArray;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.broadcast.CheckPcLoginReceiver;
import com.talnodex.data.CacheStore;
import com.talnodex.data.config.FeatureFlags;
import com.talnodex.log.Logger;
import com.talnodex.location.attendance.alert.AttendanceAlertUtils;
import com.talnodex.location.attendance.config.AttendanceConfigRepository;
import com.talnodex.mgm.R;
import com.talnodex.schedule.alarm.AlarmScheduler;
import com.talnodex.service.PerformRemindDataService;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.schedule.ScheduleDataManager;
import com.ixnofen.model.SchedulePolicy;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Calendar;
import java.util.List;

/**
 * 处理定时任务
 */
public class AlarmTools {

	/**
	 * Maps the request code of each armed exact schedule alarm to its entity. cancelAlarmsByFlag
	 * walks these keys to rebuild the matching PendingIntents and then empties the map. The put
	 * and the walk-and-clear both run inside synchronized (AlarmTools.class).
	 */
	public static SparseArray<ScheduleEntity> scheduleEntities = new SparseArray<>();
	//设置请求码,用于展示闹铃的唯一表示
	public static int nextScheduleRequestCode = 1000;


	/**
	 * Re-arms every reminder. All steps share one catch. An exception in an earlier step, such as
	 * a workTime not in "HH:mm" form, skips the schedule, PC-login and default alarms that follow
	 * it. With no workTime the two attendance alarms are not set and the others still are.
	 */
	public static void startCommonAlarm(final Context context) {
		try {
			SchedulePolicy workTime = FeatureFlags.getWorkTime();
			// The check-in and check-out alarms are built from workTime only when this check
			// returns false; otherwise AttendanceAlertUtils does the scheduling.
			if (!AttendanceConfigRepository.isAttendanceEnabled()) {
				Logger.info("AlarmTools", "startCommonAlarm workTime=" + workTime);
				startAttendanceAlarm(context, workTime);
				startAttendanceOutAlarm(context, workTime);
			} else {
				AttendanceAlertUtils.scheduleAlerts(context);
			}
			startScheduleFlagAlarm(context);
			//重新启动日程闹钟
			restartAlarms(context);
			//启动电脑登录状态监听
			CheckPcLoginReceiver.startCheck(context);
			AlarmScheduler.scheduleDefaultAlarm(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Midnight of today has already passed at almost any call, so setDailyAlarm moves this alarm
	 * to the next 00:00:00. It uses the same code 4 that cancelAlarms cancels by flag and code.
	 */
	private static void startScheduleFlagAlarm(Context context) {
		AlarmTimeBean alarmTimeBean = new AlarmTimeBean();
		alarmTimeBean.setHour(0);
		alarmTimeBean.setMinute(0);
		alarmTimeBean.setSecond(0);
		setDailyAlarm(context, "schedule_flag", 4, alarmTimeBean);
	}

	/**
	 * 执行当天的日程闹钟
	 *
	 * context  上下文对象
	 * todayString 今天的日期字符串
	 */
	private static void startScheduleAlarm(
			final Context context,
			final String todayString) {
		Logger.info("AlarmTools", "startScheduleAlarm workTime="
				+ todayString);
		// The list is read off the calling thread, so restartAlarms returns before any schedule
		// alarm is armed; todayString is only logged.
		ThreadPools.getCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				List<ScheduleEntity> scheduleEntityList = null;
				try {
					scheduleEntityList = ScheduleDataManager.getInstance().getPendingSchedules();
				} catch (Throwable throwable){
					throwable.printStackTrace();
				}
				// An empty or failed read leaves scheduleEntities and the counter as they were.
				if (null != scheduleEntityList && scheduleEntityList.size() > 0) {
					// Each batch restarts at 1000, which keeps schedule codes apart from the fixed
					// daily codes 2, 3 and 4.
					nextScheduleRequestCode = 1000;
					Logger.info("AlarmTools", "schedule notice size>>>>" + scheduleEntityList.size());
					synchronized (AlarmTools.class) {
						for (int i = 0, len = scheduleEntityList.size(); i < len; i++) {
							ScheduleEntity scheduleEntity = scheduleEntityList.get(i);
							try {
								// noticeTime holds epoch milliseconds as a decimal string. A value
								// that fails to parse throws before the put, so that entry is
								// skipped without using up a code. For example, three entries
								// where the second cannot be parsed get codes 1000 and 1001.
								long noticeTime = Long.parseLong(scheduleEntity.getNoticeTime());
								Logger.info("AlarmTools", "schedule notice>>111>>" + scheduleEntity.getScheduleId()
										+ "--" + scheduleEntity.getName2() + "-----" + DateUtils.format(noticeTime, "yyyy-MM-dd HH:mm:ss"));
								scheduleEntities.put(nextScheduleRequestCode, scheduleEntity);
								scheduleExactAlarm(context, "schedule_flag", nextScheduleRequestCode, noticeTime);
								nextScheduleRequestCode++;
							} catch (Throwable throwable) {
								throwable.printStackTrace();
							}
						}
					}
				}
			}
		});
	}

	/**
	 *  删除当天的日程闹钟
	 *  Context  上下文对象
	 */
	public static void cancelScheduleAlarm(Context context) {
		cancelAlarmsByFlag(context, "schedule_flag");
	}

	/**
	 * The cancel must run first, because it needs the old codes still held in scheduleEntities and
	 * then clears them, so the reload starts from an empty map.
	 */
	public static void restartAlarms(Context context) {
		cancelScheduleAlarm(context);
		startScheduleAlarm(context, DateUtils.getToday(context));
	}

	/**
	 * Codes 2, 3 and 4 match the check-in, check-out and midnight daily alarms; the last call
	 * drops the per-schedule exact alarms.
	 */
	public static void cancelAlarms(final Context context) {
		try {
			cancelAlarm(context, "visit_attended_flag", 2);
			cancelAlarm(context, "attendance_out_flag", 3);
			cancelAlarm(context, "schedule_flag", 4);
			cancelAlarmsByFlag(context, "schedule_flag");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startAttendanceAlarm(Context context, SchedulePolicy workTime) {
		Logger.info("AlarmTools", "startAttendanceAlarm workTime=" + workTime);
		// An abnormal workTime is only reported, together with a dump of the preferences; the
		// alarm is still built from it.
		if (null != workTime && workTime.isAbnormal()) {
			CrashReport.postCatchedException(new IllegalArgumentException(StringResources.getString(R.string.gongzuoshijianshujuyichang_p)+ CacheStore.dumpPreferences(context)));
		}
		// A null workTime gives a null bean, which setDailyAlarm logs and skips.
		setDailyAlarm(context, "visit_attended_flag", 2, null == workTime ? null : getAttendanceAlarmTimeBean(context, workTime));
	}

	public static void startAttendanceOutAlarm(Context context, SchedulePolicy workTime) {
		Logger.info("AlarmTools", "startAttendanceOutAlarm workTime=" + workTime);
		if (null != workTime && workTime.isAbnormal()) {
			CrashReport.postCatchedException(new IllegalArgumentException("(非crash)工作时间数据异常,pref数据:" + CacheStore.dumpPreferences(context)));
		}
		setDailyAlarm(context, "attendance_out_flag", 3, null == workTime ? null : getAttendanceOutAlarmTimeBean(workTime));
	}

	private static AlarmTimeBean getAttendanceAlarmTimeBean(Context context, SchedulePolicy workTime) {
		boolean isOpen = PreferenceUtil.getBoolean("need_to_remind_attandence_boolean", true);
		String fromTime = workTime.getStartTime();
		// Assumes "HH:mm" form, with characters 0-1 as the hour and 3-4 as the minute. A shorter
		// or non-numeric value throws to the caller.
		String beginHour = fromTime.substring(0, 2);
		String beginMin = fromTime.substring(3, 5);

		AlarmTimeBean timeBean = new AlarmTimeBean();
		timeBean.setType(0);
		timeBean.setRepeat(1);

		int currentTimeBeginHour = Integer.parseInt(beginHour);
		int currentTimeBeginMin = Integer.parseInt(beginMin);

		// Only on the first initialization, when now falls in the window that
		// DateUtils.isInWorkTime checks for this lead, is the reminder service also started at
		// once. The flag is set below, so later calls take the else branch.
		if (!PreferenceUtil.isAttendanceAlarmInitialized()) {//第一次启动
			int alartTime = 0;//提前时间
			if (isOpen) {
				// The lead in minutes is a string preference with a default of "5"; a non-numeric
				// stored value throws NumberFormatException.
				alartTime = Integer.parseInt(PreferenceUtil.getString("attendance_goto_work_time", "5"));
				Logger.info("AlarmTools", "goto work before " + alartTime + " min");
				// The minute may go negative; the lenient Calendar in setDailyAlarm carries it
				// back. For example, "09:00" with a lead of 5 becomes hour 9, minute -5, which is
				// 08:55.
				currentTimeBeginMin -= alartTime;
			}
			if (DateUtils.isInWorkTime(context, alartTime)) {
				Logger.info("AlarmTools", "getAttenceAlarmTimeBean first and in ON/OFF time");
				Intent starIntent = new Intent(context, PerformRemindDataService.class);
				starIntent.putExtra("remind_alarm_service_intent", "common_flag");
				context.startService(starIntent);
			} else {
				Logger.info("AlarmTools", "getAttenceAlarmTimeBean first and (before or after) time");
			}

			timeBean.setHour(currentTimeBeginHour);
			timeBean.setMinute(currentTimeBeginMin);
			PreferenceUtil.setAttendanceAlarmInitialized(true);
			Logger.info("AlarmTools", "getAttenceAlarmTimeBean beginHour=" + currentTimeBeginHour + " beginMin=" + currentTimeBeginMin);
		} else {
			int alartTime = 0;//提前时间
			if (isOpen) {//检测到已经开启了闹钟
				alartTime = Integer.parseInt(PreferenceUtil.getString("attendance_goto_work_time", "5"));
				Logger.info("AlarmTools", "goto work before " + alartTime + " min");
				currentTimeBeginMin -= alartTime;
			}
			timeBean.setHour(currentTimeBeginHour);
			timeBean.setMinute(currentTimeBeginMin);
			Logger.info("AlarmTools", "getAttenceAlarmTimeBean beginHour=" + currentTimeBeginHour + " beginMin=" + currentTimeBeginMin);
		}
		return timeBean;
	}

	private static AlarmTimeBean getAttendanceOutAlarmTimeBean(SchedulePolicy workTime) {
		boolean isOpen = PreferenceUtil.getBoolean("need_to_remind_attandence_boolean", true);
		String endTime = workTime.getEndTime();
		String endHour = endTime.substring(0, 2);
		String endMin = endTime.substring(3, 5);

		AlarmTimeBean timeBean = new AlarmTimeBean();

		timeBean.setType(0);
		timeBean.setRepeat(1);

		int currentTimeBeginHour = Integer.parseInt(endHour);
		int currentTimeBeginMin = Integer.parseInt(endMin);

		int alartTime = 0;//延后时间
		if (isOpen) {//检测到已经开启了闹钟
			alartTime = Integer.parseInt(PreferenceUtil.getString("attendance_gooff_work_time", "5"));
			Logger.info("AlarmTools", "getoff work after " + alartTime + " min");
			// Minutes past 59 roll over in the lenient Calendar. "18:00" plus 5 gives 18:05, and
			// "23:58" plus 5 gives minute 63, which is 00:03 on the next day.
			currentTimeBeginMin += alartTime;
		}
		timeBean.setHour(currentTimeBeginHour);
		timeBean.setMinute(currentTimeBeginMin);
		Logger.info("AlarmTools", "getAttenceOutAlarmTimeBean endHour=" + currentTimeBeginHour + " endMin=" + currentTimeBeginMin);
		return timeBean;
	}

	/**
	 * 制定时间闹钟
	 *
	 * context  上下文对象
	 * flag     闹钟标识
	 * requestCode  请求码
	 * triggerAtTime  出发时间
	 */
	private static void scheduleExactAlarm(
			Context context,
			String flag,
			int requestCode,
			long triggerAtTime) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setClass(context, PerformRemindDataService.class);
		intent.putExtra("remind_alarm_service_intent", flag);
		intent.putExtra("schedule_codekey", requestCode);
		// FLAG_UPDATE_CURRENT lets a reused code keep a single PendingIntent while taking the new
		// extras.
		PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Before API 19 set was already exact; from API 19 on it may be deferred, so setExact is
		// used there.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
		}else{
			alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
		}
	}

	/**
	 * 删除符合条件的日程闹钟
	 *  Context 上下文
	 *  String flag  闹钟标识
	 */
	private static void cancelAlarmsByFlag(Context context, String flag) {
		// Nothing is cancelled when the map is empty, for example after an earlier cancel or
		// before any schedule alarm was armed.
		if (scheduleEntities != null && scheduleEntities.size() > 0) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// This intent has no schedule_codekey extra. Extras are ignored when PendingIntents
			// are matched, so this flag plus each request code is enough to find each alarm.
			Intent intent = new Intent();
			intent.setClass(context, PerformRemindDataService.class);
			intent.putExtra("remind_alarm_service_intent", flag);
			synchronized (AlarmTools.class) {
				for (int i = 0, len = scheduleEntities.size(); i < len; i++) {
					PendingIntent pendingIntent = PendingIntent.getService(context,
							scheduleEntities.keyAt(i), intent, PendingIntent.FLAG_UPDATE_CURRENT);
					alarmManager.cancel(pendingIntent);
				}
				scheduleEntities.clear();
			}
		}
	}

	private static void cancelAlarm(Context context, String flag, int requestCode) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setClass(context, PerformRemindDataService.class);
		intent.putExtra("remind_alarm_service_intent", flag);
		PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * 每日闹钟功能
	 *
	 * Context  context  上下文对象
	 * String  flag  闹钟标识
	 * int  requestCode 请求码
	 * AlarmTimeBean alarmTimeBean
	 */
	private static void setDailyAlarm(Context context, String flag, int requestCode, AlarmTimeBean alarmTimeBean) {
		if (alarmTimeBean != null) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent();
			intent.setClass(context, PerformRemindDataService.class);
			intent.putExtra("remind_alarm_service_intent", flag);
			// The same flag and request code give the same PendingIntent, so calling again
			// replaces the earlier alarm rather than adding a second one.
			PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, alarmTimeBean.getHour());
			calendar.set(Calendar.MINUTE, alarmTimeBean.getMinute());
			calendar.set(Calendar.SECOND, alarmTimeBean.getSecond());
			calendar.set(Calendar.MILLISECOND, 0);

			// A time already past today moves to tomorrow: at 10:00, a 09:55 alarm is set for
			// 09:55 the next day.
			if (Calendar.getInstance().getTimeInMillis() > calendar.getTimeInMillis()) {
				calendar.add(Calendar.DATE, 1);
			}
			// From API 19, setWindow arms a single delivery within 30 s after the target, and
			// later days depend on this method being called again. Older versions use setRepeating
			// with a one-day interval.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				alarmManager.setWindow(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 30 * 1000, pendingIntent);
			}else {
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
			}
		}else{
			Logger.error("AlarmTools","timeBean is null");
		}
	}

	/**
	 * Time-of-day holder for setDailyAlarm. Hour and minute may hold out-of-range values that
	 * Calendar normalizes, and second stays 0 unless set, which only the midnight alarm does.
	 */
	static class AlarmTimeBean {
		private int type;
		private int repeat;
		private int hour;
		private int minute;
		private int second;

		public void setType(int type) {
			this.type = type;
		}

		public void setRepeat(int repeat) {
			this.repeat = repeat;
		}

		public int getHour() {
			return hour;
		}

		public void setHour(int hour) {
			this.hour = hour;
		}

		public int getMinute() {
			return minute;
		}

		public void setMinute(int minute) {
			this.minute = minute;
		}

		public int getSecond() {
			return second;
		}

		public void setSecond(int second) {
			this.second = second;
		}
	}
}
