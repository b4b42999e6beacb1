/*
 * Static helpers for the duang tasks. LOCK is held by the shown tasks around every find-then-write
 * of stored duangs, prepareDuang normalizes a freshly parsed duang, and the unread count lives in
 * preferences. startSync launches a DuangCountTask on the thread pool. onNewDuang sends a duang to
 * an in-app dialog when the app is in the foreground; otherwise it records a pending marker, posts
 * a system notification and refreshes IM.
 */
package com.talnodex.duang.util;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Duang;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.state.ImRetryScheduler;
import com.talnodex.im.utils.ConnectionManager;
import com.talnodex.lib.common.utils.DeviceUtil;
import com.talnodex.mgm.R;
import com.talnodex.usercenter.check.LoginChecks;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.StringResources;

import de.greenrobot.event.EventBus;

public class DuangManager {

    /**
     * Shared monitor; hold it around any lookup followed by a write of a Duang, so push handling
     * and detail loading cannot overwrite each other.
     */
    public static final Object LOCK = new Object();

    /**
     * 计算未读确认数，并把头像地址转为完整地址。
     */
    public static void prepareDuang(Duang duang) {
        if (null == duang) {
            return;
        }

        int entCount = FormatUtils.parseIntSafe(duang.getEntCount());
        int confirmCount = FormatUtils.parseIntSafe(duang.getReveiveCount());
        int unread = confirmCount > entCount ? confirmCount - entCount : 0;

        duang.setUnreadEntCount(unread);

        // Only the first entry of a ';'-separated photo list is kept, expanded to a full URL; for
        // example, a.jpg;b.jpg becomes the full URL of a.jpg. A value made only of separators
        // splits into an empty array and is left unchanged.
        String photoUrl = duang.getPhotoUrl();
        if(!TextUtils.isEmpty(photoUrl)){
            String[] photoes = photoUrl.split(";");
            if(photoes.length > 0){
                duang.setPhotoUrl(ApiUrls.toFullUrl(photoes[0]));
            }
        }
    }

    /**
     * This method, setUnreadCount and updateUnreadCount all lock the class, so reads and writes of
     * the stored count do not interleave.
     */
    public static synchronized int getUnreadCount() {
        return PreferenceUtil.getDuangUnreadCount();
    }

    public static synchronized void setUnreadCount(int value) {
        PreferenceUtil.setDuangUnreadCount(value);
    }

    /**
     * Posts the count with 1073741831, then a bare 1073741830. DuangMessage rejects a negative
     * count for the first event, which the clamp in updateUnreadCount prevents.
     */
    private static void notifyUnreadChanged() {
        EventBus.getDefault().post(new DuangMessage(1073741831, getUnreadCount()));
        EventBus.getDefault().post(new DuangMessage(1073741830));
    }

    /**
     * Each call starts a separate task on the shared pool, so overlapping calls run concurrently
     * instead of being merged.
     */
    public static void startSync(boolean bypassCache) {
        new DuangCountTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[]{bypassCache});
    }

    /**
     * 更新未读邦单数量
     */
    public static synchronized void updateUnreadCount(int count, boolean fromPush) {
        if (count < 0) {
            count = 0;
        }
        setUnreadCount(count);
        // Listeners are notified only for push-driven changes; other callers just store the value.
        if (fromPush) {
            notifyUnreadChanged();
        }
    }

    /**
     * Overwrites any earlier pending code with this one, then restarts the IM load if the device
     * is online.
     */
    static void recordPending(Duang duang) {
        PreferenceUtil.setDuangPending(true);
        PreferenceUtil.setPendingDuangCode(duang.getDuangCode());

        refreshImUnread();
    }

    /**
     * Restarts the IM load only while the network is connected; offline it is left alone.
     */
    private static void refreshImUnread() {
        boolean isConnected = ConnectionManager.getInstance(SOSApplication.getAppContext()).isConnected();
        if (isConnected) {
            ImRetryScheduler.getInstance().restart();
        }
    }

    static void onNewDuang(Duang duang) {
        // The background branch does the same as recordPending and also posts a notification.
        if (SOSApplication.getInstance().isForeground()) {
            showInForeground(duang);
        } else {
            PreferenceUtil.setDuangPending(true);
            PreferenceUtil.setPendingDuangCode(duang.getDuangCode());

            notifyInBackground(duang);

            refreshImUnread();
        }
    }

    private static void showInForeground(final Duang duang) {
        // The dialog is skipped only when confirmFlag and replyFlag are both "1" and recallFlag is
        // "-1".
        if ("1".equals(duang.getConfirmFlag())
                && "1".equals(duang.getReplyFlag())
                && "-1".equals(duang.getRecallFlag())
                ) {
            return;
        }

        // Posted to the main looper because it touches the current activity and shows UI, while
        // callers run on background threads.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // If the dialog is disabled or no activity is resumed, nothing is shown and the
                // pending flags are left untouched.
                if (ApiUrls.isDuangDialogEnabled()
                        && null != SOSApplication.getInstance().currentActivity
                        && SOSApplication.getInstance().currentActivity.isResumed) {
                    PreferenceUtil.setDuangPending(false);
                    PreferenceUtil.setPendingDuangCode(null);

                    DuangDialogs.showDuangDialog(SOSApplication.getInstance().currentActivity, duang);
                }
            }
        });
    }

    private static void notifyInBackground(Duang duang) {
        // Continues only when LoginChecks.shouldNotify() is true and notifications are
        // enabled.
        if (!LoginChecks.shouldNotify()) {
            return;
        }
        if (!UserInfo.getUserInfo().isNotificationEnable()) {
            return;
        }

        // No notification is posted when the uid does not match a known employee.
        Employee emp = ContactManager.getInstance().getEmployee(EmployeeIdType.UID, duang.getUid());

        if (null != emp) {
            String title = StringResources.get(R.string.ninyouyitiaobidaxiaoxi);
            String contentTitle = emp.getName();
            String contentText = TextUtils.isEmpty(duang.getSummary()) ? title : duang.getSummary();
            Intent intent = new Intent();
            intent.setClass(SOSApplication.getAppContext(), MainFragmentActivity.class);
            // Request code 0 with FLAG_ONE_SHOT, so this PendingIntent can be sent only once.
            PendingIntent pIntent = PendingIntent.getActivity(SOSApplication.getAppContext(), 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            int iconRes = R.drawable.notify_icon;
            // The transparent icon is used on devices for which DeviceUtil reports one.
            if(DeviceUtil.hasTransparentNotifyIcon()){
                iconRes = R.drawable.notify_icon_transparent;
            }
            DensityUtil.showNotification(SOSApplication.getAppContext(),title,contentTitle,contentText, pIntent,
                    iconRes, 1000, null, 1);
        }

    }

}
