package com.talnodex.schedule.alarm.Services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.data.AppInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.common.utils.DeviceUtil;
import com.talnodex.lib.common.utils.ForegroundChecker;
import com.talnodex.mgm.R;
import com.talnodex.navigation.MainFragmentLauncher;
import com.talnodex.schedule.alarm.AlarmScheduler;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.schedule.ScheduleDataManager;
import com.xingray.activitydialog.ActivityDialog;
import com.xingray.activitydialog.DialogViewHandler;

import java.util.List;

/**
 * 提醒日程
 *
 */

public class ScheduleAlarmService extends IntentService {
    public static final String TAG = "ScheduleAlarmService";

    /**
     * Created lazily once per service instance and set as not reference-counted, so a single
     * release frees it however many times it was acquired.
     */
    private PowerManager.WakeLock wakeLock;

    public static final String TYPE = "TYPE";

    public static final int SERVICE_UNFINISHED = 1;//未执行的日程

    public static final int SERVICE_VISITING_SCHEDULE = 2;//正在进行的日程

    /**
     * Overwritten for each intent. IntentService handles intents one at a time on its worker
     * thread.
     */
    public int type;

    public ScheduleAlarmService() {
        super("ScheduleAlarmService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            Log.i(TAG, "wakeLockAcquire");
            wakeLockAcquire();
            // A missing extra yields -1, which matches no case, so only the wake lock acquire and
            // release take place.
            type = intent.getIntExtra(ScheduleAlarmService.TYPE, -1);
            // This early return, like the others in the try, still runs the finally that releases
            // the wake lock.
            if (!AppInfo.getInstance().isLoggedIn()) {
                return;
            }
            switch (type) {
                case SERVICE_UNFINISHED:
                    List<ScheduleEntity> simpleItems = ScheduleDataManager.getTodoSchedules();
                    if (CollectionUtils.isEmpty(simpleItems)) {
                        return;
                    }
                    long maxVisitTime = System.currentTimeMillis();
                    boolean hasNextVisitSchedule = false;
                    for (ScheduleEntity simpleItem : simpleItems) {
                        if (simpleItem.getEndTime() > maxVisitTime) {
                            maxVisitTime = simpleItem.getEndTime();
                            hasNextVisitSchedule = true;
                        }
                    }
                    if (hasNextVisitSchedule) {
                        // scheduleVisitAlarm uses request code 2, so this replaces any visit alarm
                        // set earlier.
                        AlarmScheduler.scheduleVisitAlarm(this, maxVisitTime);
                        return;
                    }
                    List<ScheduleEntity> upcomingVisits = ScheduleDataManager.getUpcomingVisits();
                    if (CollectionUtils.isEmpty(upcomingVisits)) {
                        return;
                    }
                    sendAlert(upcomingVisits);
                    break;
                case SERVICE_VISITING_SCHEDULE:
                    Log.i(TAG, "开始提醒用户有未执行的日称了！！！！！");
                    List<ScheduleEntity> upcomingVisits2 = ScheduleDataManager.getUpcomingVisits();
                    if (CollectionUtils.isEmpty(upcomingVisits2)) {
                        return;
                    }
                    sendAlert(upcomingVisits2);
                    break;
            }
        } finally {
            Log.e(TAG, "wakeLockRelease");
            wakeLockRelease();
        }
    }

    /**
     * Besides an empty list, the user's notification setting can also suppress the alert, and this
     * check applies to both the dialog and the notification.
     */
    private void sendAlert(List<ScheduleEntity> visitList) {
        if (CollectionUtils.isEmpty(visitList)) {
            return;
        }
        if (!UserInfo.getUserInfo().isNotificationEnable()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Lists at most three titles, separated by newlines, and appends the R.string.deng text
        // after the third when there are more. Example: two visits give "t0\nt1". Five visits give
        // "t0\nt1\nt2\n" followed by that text.
        for (int i = 0; i < 3; i++) {
            if (i >= visitList.size()) {
                break;
            }
            sb.append(visitList.get(i).getTitle());
            if (i < visitList.size() - 1) {
                sb.append("\n");
            }
            if (i == 2 && visitList.size() > 3) {
                sb.append(StringResources.getString(R.string.deng));
            }
        }
        // The count appended here is the full list size, not the number of titles shown. Example:
        // five visits print 5 even though only three titles appear.
        String message = sb.append("\n").append(visitList.size()).append(getString(R.string.ge)).append(getString(R.string.baifang)).append(StringResources.getString(R.string.shangweijieshu)).toString();

        if (ForegroundChecker.isAppInForeground(getApplicationContext())) {
            // Uses the application context because a service has no activity window of its own.
            new ActivityDialog(getApplicationContext())
                    .setCancelable(true)
                    .setTitle(StringResources.getString(R.string.richengtixing))
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setMargin(10)
                    .setLayout(R.layout.single_messsage_title_with_two_button)
                    .setViewHandler(new DialogViewHandler() {
                        @Override
                        protected void onViewCreated(View v) {
                            v.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    dismiss();
                                    // Dismisses first, then opens the visit screen from the
                                    // service's context.
                                    MainFragmentLauncher.openVisitFragment(ScheduleAlarmService.this);
                                }
                            });
                            v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    dismiss();
                                }
                            });
                            ((TextView) v.findViewById(R.id.title)).setText(StringResources.getString(R.string.richengtixing));
                            ((TextView) v.findViewById(R.id.message)).setText(message);
                        }
                    })
                    .show();
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(DeviceUtil.shouldUseTransparentIcon() ? R.drawable.notify_icon_transparent : R.drawable.notify_icon)
                    .setWhen(System.currentTimeMillis()).setAutoCancel(true);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notifyIntent = new Intent(this, MainFragmentActivity.class);

            // Tapping the notification opens MainFragmentActivity. FLAG_UPDATE_CURRENT reuses the
            // pending intent that has request code 1.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 1, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentTitle(StringResources.getString(R.string.richengtixing));
            mBuilder.setContentText(message);
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setAutoCancel(true);
            mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);

            // The fixed id 1 makes each new alert replace the previous notification instead of
            // stacking.
            mNotificationManager.notify(1, mBuilder.getNotification());
        }
    }

    private void wakeLockAcquire() {
        // Ensures that the phone does not go to sleep while the intent is handled
        if (wakeLock != null) {
            wakeLock.acquire();
        } else {
            // The wake lock is tagged with the class's canonical name.
            wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());

            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        }
    }

    /**
     * The isHeld check lets both the finally block and onDestroy call this while the lock is
     * released at most once.
     */
    private void wakeLockRelease() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    @Override
    public void onDestroy() {
        wakeLockRelease();
        super.onDestroy();
    }
}
