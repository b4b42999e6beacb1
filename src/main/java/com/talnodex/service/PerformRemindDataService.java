/*
 * Takes start intents from reminder alarms and turns each into an attendance or schedule reminder,
 * shown as an in-app dialog or activity when the app is in the foreground and as a status bar
 * notification otherwise. onStartCommand reads the "remind_alarm_service_intent" extra and routes
 * it. The attendance actions check for a workday, the stored preference flag and a missing
 * attendance record, and then re-arm their alarm through AlarmTools. The schedule action looks up
 * its entity by code in AlarmTools.scheduleEntities. The service cannot be bound and returns
 * START_NOT_STICKY, so it is not recreated with a null intent after being killed.
 */
package com.talnodex.service;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.config.FeatureFlags;
import com.talnodex.visit.schedule.ScheduleDisplayHelper;
import com.talnodex.data.UserInfo;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.common.utils.ForegroundChecker;
import com.talnodex.location.attendance.AttendanceManageActivity;
import com.talnodex.location.attendance.config.AttendanceRecordManager;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.usercenter.check.LoginChecks;
import com.talnodex.util.AlarmTools;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.prefs.PreferenceHelper;
import com.talnodex.visit.activity.CancelDialogActivity;
import com.talnodex.visit.activity.VisitDetailActivityNew;
import com.talnodex.visit.entity.ScheduleEntity;

/**
 * 处理客户端的考勤及日程提醒
 */
public class PerformRemindDataService extends Service {
	private static final String TAG = PerformRemindDataService.class
			.getSimpleName();
	/**
	 * sendAlarm matches these codes by their literal values 0 to 4, so changing a value here also
	 * means changing that switch. sendDialog treats every value other than ATTENDANCE_IN_REMIND as
	 * the clock-out case.
	 */
	private static final int ATTENDANCE_IN_REMIND = 0;		// 上班提醒
	private static final int ATTENDANCE_OUT_REMIND = 1;		// 下班提醒
	private static final int VISIT_REMIND = 2;				// 拜访提醒
	private static final int VISIT_TOMORROW_NO_PLAN_REMIND = 3;	// 明日无拜访计划
	private static final int SCHEDULE_REMIND = 4;			// 日程提醒

	/**
	 * Shared by each call of sendScheduleRemindForground, which overwrites it, so it only ever
	 * holds the most recently built intent.
	 */
	private Intent intent;
	/**
	 * Created in onCreate before any start command arrives. The in and out reminders query
	 * getRecord(0) and getRecord(1), and a null result means the reminder still applies.
	 */
	private AttendanceRecordManager attendanceHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		attendanceHandler = new AttendanceRecordManager(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a disabled remind switch skips all work and still returns
		// START_NOT_STICKY.
		if (intent != null && ApiUrls.isRemindEnabled()) {
			String action = intent.getStringExtra("remind_alarm_service_intent");
			switch (action) {
				case "visit_attended_flag":
					Logger.info("AlarmTools", "send alarm attendance");
					sendAttendanceInRemind();
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
						// The next clock-in alarm is re-armed only on KITKAT and later, whether or
						// not a reminder was shown this time.
						AlarmTools.startAttendanceAlarm(getApplicationContext(), FeatureFlags.get());
					}
					break;
				case "attendance_out_flag":
					Logger.info("AlarmTools", "send alarm attendance_out");
					sendAttendanceOutRemind();
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
						AlarmTools.startAttendanceOutAlarm(getApplicationContext(), FeatureFlags.get());
					}
					break;
				// Shows the same clock-in reminder as "visit_attended_flag" but does not re-arm
				// any alarm.
				case "common_flag":
					Logger.info("AlarmTools", "send alarm common_flag");
					sendAttendanceInRemind();
					break;
				case "schedule_flag":
					Logger.info(TAG, "schedule notice");
					int entityCode = intent.getIntExtra("schedule_codekey", 0);
					Logger.info(TAG, "schedule notice code====>" + entityCode);
					// The extra defaults to 0. An intent without a code, or with a code of zero or
					// below, makes AlarmTools rebuild every alarm instead of posting a reminder.
					if (entityCode <= 0) {
						AlarmTools.restartAlarms(SOSApplication.getAppContext());
					} else {
						// Holds the AlarmTools class lock while reading the map and notifying, so
						// this block cannot interleave with other code that synchronizes on that
						// class.
						synchronized (AlarmTools.class) {
							//通过code获得日程
							ScheduleEntity entity = AlarmTools.scheduleEntities.get(entityCode);

							Logger.info(TAG, "schedule notice entity====>" + entity);
							if (entity != null) {
								Logger.info(TAG, entityCode + "======notice sid======" + entity.getTitle() + "----" + entity.getScheduleId());

								// Both the login check and the user's notification setting must
								// pass. When the app is in the foreground, the user gets the
								// notification plus the dialog or activity.
								if (LoginChecks.shouldNotify() && UserInfo.getUserInfo().isNotificationEnable()) {
									sendAlarm(SCHEDULE_REMIND);
									if (ForegroundChecker.isAppForeground(getApplicationContext())) {
										sendScheduleRemindForground(entity);
									}
								}
							}
						}
					}
					break;
				default:
					break;
			}
		}
		return START_NOT_STICKY;
	}

	/**
	 * 格式化日程的副标题（*拜访 • 某人）
	 */
	private String formVisitShortMessage(ScheduleEntity entity) {

		StringBuilder contentMessage = new StringBuilder("");

		// Type codes "1" to "4" each add one label. Any other type, including null, adds nothing,
		// so the result then begins with "•".
		if ("1".equals(entity.getType())) {
			contentMessage.append(StringResources.getString(R.string.baifang));
		} else if ("2".equals(entity.getType())) {
			contentMessage.append(StringResources.getString(R.string.renwu));
		} else if ("3".equals(entity.getType())) {
			contentMessage.append(StringResources.getString(R.string.huiyi));
		} else if ("4".equals(entity.getType())) {
			contentMessage.append(StringResources.getString(R.string.peixun));
		}

		contentMessage.append("•").append(ScheduleDisplayHelper.buildParticipantsText(entity, null, false));

		return contentMessage.toString();
	}

	/**
	 * 处理提醒 (处于前台状态下的日程提醒)
	 */
	private void sendScheduleRemindForground(ScheduleEntity entity) {
		// For a schedule the current user created, CancelDialogActivity starts directly and needs
		// NEW_TASK because it is launched from a Service. For other schedules, LoadingDialog shows
		// the title and subtitle, a chakan button that carries the VisitDetailActivityNew intent,
		// and a guanbi button with no intent.
		if (entity.getCreator().getEmpCode().equals(UserInfo.getUserInfo().getEmpCode())) {
			intent = new Intent(this, CancelDialogActivity.class);
			intent.putExtra("param_key_entity", entity);
			intent.putExtra("content", formVisitShortMessage(entity));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			intent = new Intent(this, VisitDetailActivityNew.class);
			intent.putExtra("param_key_entity", entity);
			LoadingDialog.getInstance(this).show(entity.getTitle(), formVisitShortMessage(entity), StringResources.getString(R.string.chakan), intent,
					StringResources.getString(R.string.guanbi), null);
		}

	}

	/**
	 * 判断是否弹出上班打卡提醒
	 */
	private void sendAttendanceInRemind() {
		// The preference defaults to true, so reminders stay on until the flag is stored as false.
		// A clock-in record already found by getRecord(0) suppresses the reminder.
		if (DateUtils.isWorkday(this) && PreferenceHelper
				.getInstance(this).getBoolean("need_to_remind_attandence_boolean", true) &&
				attendanceHandler.getRecord(0) == null) {
			if (ForegroundChecker.isAppForeground(getApplicationContext())) {
				sendDialog(ATTENDANCE_IN_REMIND);
			} else {
				sendAlarm(ATTENDANCE_IN_REMIND);
			}
		}
	}

	/**
	 * 判断是否弹出下班打卡提醒
	 */
	private void sendAttendanceOutRemind() {
		// Same checks as the clock-in reminder, except that getRecord(1) decides whether clock-out
		// is still pending.
		if (DateUtils.isWorkday(this)
				&& PreferenceHelper
						.getInstance(this)
						.getBoolean("need_to_remind_attandence_boolean",
								true)
				&& attendanceHandler.getRecord(1) == null) {
			if (ForegroundChecker.isAppForeground(getApplicationContext())) {
				sendDialog(ATTENDANCE_OUT_REMIND);
			} else {
				sendAlarm(ATTENDANCE_OUT_REMIND);
			}
		}
	}

	@Override
	public void onDestroy() {
		Log.i("Tests", "PerformRemindDataService onDestroy...");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * A Service has no activity window, so the dialog gets its window type just before show().
	 * Both types use the same message text. Confirm dismisses the dialog and opens
	 * AttendanceManageActivity in a new task, while cancel only dismisses it.
	 */
	private void sendDialog(int remindType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(getApplicationContext(),
				R.layout.single_messsage_title_with_two_button, null);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		String message = StringResources.getString(R.string.lijichakan);

		String title = "";
		if (remindType == ATTENDANCE_IN_REMIND) {
			title = StringResources.getString(R.string.kaoqinqiandao);
		} else {
			title = StringResources.getString(R.string.kaoqinqiantui);
		}
		TextView textTitle = ((TextView) view.findViewById(R.id.title));
		textTitle.setText(title);

		TextView messageText = ((TextView) view.findViewById(R.id.message));
		messageText.setText(message);
		view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				Intent intent = new Intent(getApplicationContext(),
						AttendanceManageActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		// 服务中弹窗需使用系统级窗口类型
		dialog.getWindow().setType(2003);
		dialog.show();
	}

	private void sendAlarm(int remindType) {
		// Runs before every notification and also for unknown types, which then build nothing.
		PreferenceUtil.prepareAlarm();
		String title;
		String subTitle;
		String content;
		switch (remindType) {
			// These literals correspond to ATTENDANCE_IN_REMIND through SCHEDULE_REMIND. The two
			// attendance types open AttendanceManageActivity, and types 2 to 4 open
			// MainFragmentActivity through the three-argument overload.
			case 0:
				title = StringResources.getString(R.string.kaoqinqiandao);
				subTitle = StringResources.getString(R.string.kaoqinqiandao);
				content = StringResources.getString(R.string.ninyouyitiaokaoqintixing);
				generateNotification(title, subTitle, content, AttendanceManageActivity.class);
				break;
			case 1:
				title = StringResources.getString(R.string.kaoqinqiandao);
				subTitle = StringResources.getString(R.string.kaoqinqiantui);
				content = StringResources.getString(R.string.ninyouyitiaokaoqintixing);
				generateNotification(title, subTitle, content, AttendanceManageActivity.class);
				break;
			case 2:
				title = StringResources.getString(R.string.xiaomishutixingla);
				subTitle = StringResources.getString(R.string.baifangtixing);
				content = StringResources.getString(R.string.ninyouyitiaobaifangtixing);
				generateNotification(title, subTitle, content);
				break;
			case 3:
				title = StringResources.getString(R.string.xiaomishutixingla);
				subTitle = StringResources.getString(R.string.baifangtixing);
				content = StringResources.getString(R.string.ninyouyitiaobaifangtixing);
				generateNotification(title, subTitle, content);
				break;
			case 4:
				title = StringResources.getString(R.string.xiaomishutixingla);
				subTitle = StringResources.getString(R.string.richengtixing);
				content = StringResources.getString(R.string.ninyouyitiaorichengtixing);
				generateNotification(title, subTitle, content);
				break;
			default:
				break;
		}
	}

	private void generateNotification(String title, String subTitle, String content) {
		generateNotification(title, subTitle, content, MainFragmentActivity.class);
	}

	private void generateNotification(String title, String subTitle, String content, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), cls);
		// FLAG_ONE_SHOT lets this PendingIntent be sent only once, so tapping the notification
		// opens the target activity at most one time.
		PendingIntent pintent = PendingIntent.getActivity(
				getApplicationContext(), 0, intent,
				PendingIntent.FLAG_ONE_SHOT);
		// Posts the notification through the application context and not the service, with the
		// launcher icon.
		DensityUtil.showNotification(SOSApplication.getAppContext(), title, subTitle, content, pintent, R.drawable.ic_launcher, 1000);
	}
}
