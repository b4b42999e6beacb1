/*
 * Shows or clears one status-bar notification that reports how many notices are unread, and tells
 * listeners that notices changed. notifyNewNotice reads the unread count from NoticeStatusReader
 * and passes it to updateNotification, then posts a NewNoticeMessage on the default EventBus. A
 * positive count posts notification id 1, which opens NoticeActivity; a count of zero or less
 * cancels that notification and clears the NoticeCounter. cancelAll removes every notification
 * this app has posted.
 */
package com.talnodex.userdefined.pushreceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talnodex.lib.common.utils.DeviceUtil;
import com.talnodex.mgm.R;
import com.talnodex.messages.NewNoticeMessage;
import com.talnodex.userdefined.notice.NoticeActivity;
import com.talnodex.userdefined.notice.NoticeStatusReader;

import de.greenrobot.event.EventBus;

public class NoticeNotifier {

	private static void updateNotification(Context context, int unReadNumber, String lastNoticeTime, boolean isAlert) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (unReadNumber > 0) {
			// When isAlert is true, the existing notification is cancelled before it is posted
			// again, rather than updated in place.
			if (isAlert)	
				notificationManager.cancel(1);
			// For example, 3 unread notices fills the placeholder in notification_content with
			// "3".
			String content = String.format(context.getString(R.string.notification_content), "" + unReadNumber);
			// FLAG_UPDATE_CURRENT makes the newest intent replace the one held by the existing
			// PendingIntent with request code 1.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
					new Intent(context, NoticeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = buildNotification(context, content, pendingIntent);
			notificationManager.notify(1, notification);
		} else {
			notificationManager.cancel(1);
			NoticeCounter.getInstance(context).clear();
		}
	}

	public static void cancelAll(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	public static void notifyNewNotice(Context context, boolean isAlert) {
		NoticeStatusReader noticeStatusReader = new NoticeStatusReader(context);
		updateNotification(context, noticeStatusReader.getUnReadNotice(), noticeStatusReader.getLastNoticeSendTime(), isAlert);
		EventBus.getDefault().post(new NewNoticeMessage());
	}

	private static Notification buildNotification(Context context, String content, PendingIntent pendingIntent) {
		String title = context.getString(R.string.notification_title);
		// The small icon depends on DeviceUtil.needsTransparentIcon(), and the ticker reuses the
		// title string.
		int iconRes = DeviceUtil.needsTransparentIcon() ? R.drawable.notify_icon_transparent : R.drawable.notify_icon;
		String ticker = context.getString(R.string.notification_title);
		long when = System.currentTimeMillis();
		Notification.Builder builder = new Notification.Builder(context);
		builder.setAutoCancel(true).setContentTitle(title).setContentText(content).setContentIntent(pendingIntent)
				.setSmallIcon(iconRes).setWhen(when).setTicker(ticker);
		return builder.getNotification();
	}

}
