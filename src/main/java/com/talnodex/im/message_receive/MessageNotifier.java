package com.talnodex.im.message_receive;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.CurrentUserManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.notify.ImNotifier;
import com.talnodex.im.model.dao.FriendSettings;
import com.talnodex.im.model.dao.GroupSettings;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.utils.ChatMessageUtils;
import com.talnodex.im.utils.MessageSummaryBuilder;
import com.talnodex.im.view.ChatActivity;
import com.talnodex.lib.common.utils.DeviceUtil;
import com.talnodex.lib.common.utils.ForegroundChecker;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.splash.SplashActivity;
import com.talnodex.usercenter.check.LoginChecks;
import com.talnodex.util.BadgeUtil;
import com.hyphenate.chat.EMMessage;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Posts one notification per conversation while the app is in the background. The maps are keyed
 * by sender id for single chats and by group id for group chats.
 */
public class MessageNotifier extends ImNotifier {
	/**
	 * Unread count per conversation since the last clearAll.
	 */
	private Map<String, Integer> unreadCounts = new HashMap<>();
	/**
	 * Notification id per conversation, so repeat messages replace the same notification.
	 */
	private Map<String, Integer> notificationIds = new Hashtable<String, Integer>();

	@Override public void clearAll() {
		// Resets counts and cancels each posted notification by its stored id.
		notificationNum = 0;
		unreadCounts.clear();
		if (notificationIds != null) {
			for (Integer id : notificationIds.values()) {
				notificationManager.cancel(id);
			}
			notificationIds.clear();
		}
		cancelNotification();
		clearBadge();
	}

	/**
	 * Synchronized so that concurrent messages update the count maps one at a time.
	 */
	@Override public synchronized void onMessage(EMMessage message) {
		MiPushClient.clearNotification(SOSApplication.getAppContext());
		// No notification when logged out, when notifications are disabled, or for the user's own
		// messages.
		if (canNotify() && !isSelfMessage(message)) {
			if (ForegroundChecker.isAppForeground(SOSApplication.getInstance().getApplication())) {
				// In the foreground, skip it when ChatActivity is on top and the chat id passes
				// isCurrentUser.
				if (!handledByChatPage(message)) {
					notifyNewMessage(message, false);
				}
			} else {
				//后台收到新消息,进行通知.
				notifyNewMessage(message, true);
			}
		}
	}

	//聊天页面在最前端显示
	private boolean handledByChatPage(EMMessage message) {
		boolean handled = false;
		if (ForegroundChecker.isActivityOnTop(SOSApplication.getAppContext(), ChatActivity.class)) {
			String chatId = ChatMessageUtils.getChatId(message);
			if (CurrentUserManager.getInstance().isCurrentUser(chatId)) {
				handled = true;
			}
		}
		return handled;
	}

	private boolean isSelfMessage(EMMessage message) {
		return TextUtils.equals(UserInfo.getUserInfo().getImLoginId(), message.getFrom());
	}

	@Override public boolean canNotify() {
		return LoginChecks.shouldNotify() && UserInfo.getUserInfo().isNotificationEnable();
	}

	private void notifyNewMessage(EMMessage message, boolean isBackground) {
		Logger.info("ReceiveMessageNotifier", "receive new message: " + message.getMsgId());
		// Default id; background messages replace it with a per-conversation id.
		int notifyID = ImNotifier.notifyID;
		if (message.getChatType() == EMMessage.ChatType.Chat) {
			String from = message.getFrom();
			FriendSettings friendSettings = SOSApplication.getInstance().getFriendSettingsMap().get(from);
			if (friendSettings != null) {
				// Do-not-disturb returns before counting and before notifyMessage.
				if (friendSettings.is_no_disturb()) {
					return;
				}
			}
			if (isBackground) {
				Logger.info("ReceiveMessageNotifier", "receive msg at background msgId:" + message.getMsgId());
				Integer integer = 1;
				if (unreadCounts.containsKey(from)) {
					integer = unreadCounts.get(from) + 1;
					// Same conversation: reuse its id so the notification is replaced with the new
					// count.
					notifyID = notificationIds.get(from);
				} else {
					// New conversation: base id plus the number of conversations seen so far. With
					// base N, the third conversation gets N+2. Ids stay distinct until clearAll
					// empties the map.
					notifyID = notificationIds.size() + ImNotifier.notifyID;
					notificationIds.put(from, notifyID);
				}
				unreadCounts.put(from, integer);
				sendNotification(message, integer, notifyID);
			}
			// Runs in both foreground and background, after the do-not-disturb check.
			notifyMessage();
		} else {
			String to = message.getTo();
			IMGroup imGroup = SOSApplication.getInstance().getGroupMap().get(to);
			// A group absent from the group map gets no notification and no notifyMessage.
			if (imGroup != null) {
				GroupSettings groupSettings = imGroup.getGroupSettings();
				if (groupSettings != null) {
					if (groupSettings.isNodisturbing()) {
						return;
					}
				}
				if (isBackground) {
					Logger.info("ReceiveMessageNotifier", "receive msg at background msgId:" + message.getMsgId());
					Integer integer = 1;
					if (unreadCounts.containsKey(to)) {
						integer = unreadCounts.get(to) + 1;
						notifyID = notificationIds.get(to);
					} else {
						notifyID = notificationIds.size() + ImNotifier.notifyID;
						notificationIds.put(to, notifyID);
					}
					unreadCounts.put(to, integer);
					sendNotification(message, integer, notifyID);
				}
				notifyMessage();
			}

		}

	}

	private void sendNotification(EMMessage message, int integer, int notifyID) {
		Logger.info("ReceiveMessageNotifier", "to sendNotification: " + message.getMsgId());
		try {
			String content = MessageSummaryBuilder.build(message, appContext);
			String ticker = content;
			String appName = (String) appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo());
			// Body is "[" then the count, the tiao_ string and the summary; a count of 3 gives
			// "[3" followed by the rest.
			String summaryBody = "[" + integer + appContext.getResources().getString(R.string.tiao_) + content;
			if (message.getChatType() == EMMessage.ChatType.Chat) {
				String from = message.getFrom();
				// Title and ticker use the employee name when found; otherwise the title stays the
				// app label.
				Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, from);
				if (employee != null) {
					appName = employee.getName();
					ticker = employee.getName() + ": " + content;
				}
			} else {
				String to = message.getTo();
				IMGroup imGroup = SOSApplication.getInstance().getGroupMap().get(to);
				// A group missing from the map throws here, and the catch below skips the
				// notification.
				appName = imGroup.getName();
			}
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext).setSmallIcon(DeviceUtil.needsTransparentIcon()? R.drawable.notify_icon_transparent : R.drawable.notify_icon)
                    .setWhen(System.currentTimeMillis()).setAutoCancel(true);

            //set attribute for notification
            Intent newIntent = new Intent(appContext, ChatActivity.class);
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                newIntent.putExtra("chatId", message.getTo());
                newIntent.putExtra("chatType", ChatActivity.CHAT_TYPE_GROUP);
            } else {
                newIntent.putExtra("chatId", message.getFrom());
                newIntent.putExtra("chatType", ChatActivity.CHAT_TYPE_SINGLE);
            }

            // Tapping restarts the task with the main screen at the root and the chat on top, so
            // Back returns to the main screen.
            Intent[] intents = new Intent[2];
            intents[0] = Intent.makeRestartActivityTask(new ComponentName(appContext, MainFragmentActivity.class));
            intents[1] = newIntent;
            // Using notifyID as the request code keeps one PendingIntent per conversation.
            // FLAG_UPDATE_CURRENT refreshes its extras.
            PendingIntent pendingIntent = PendingIntent.getActivities(appContext, notifyID, intents, PendingIntent.FLAG_UPDATE_CURRENT);

            // Total posted since clearAll, used only for logging.
            notificationNum++;

            builder.setContentTitle(appName);
            builder.setTicker(ticker);
            builder.setContentText(summaryBody);
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_LIGHTS);

            Notification notification = builder.getNotification();
            Logger.info("ReceiveMessageNotifier", "notification total count: " + notificationNum);
            applyVendorBadge(integer, notification);
            notificationManager.notify(notifyID, notification);
        }catch (Exception e){
		    Logger.info("ReceiveMessageNotifier", "send notification exception: " + Log.getStackTraceString(e));
        }
	}

	/**
	 * The badge shows this conversation's unread count, not the total, and only on the listed
	 * manufacturers.
	 */
	private void applyVendorBadge(int integer, Notification notification) {
		if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
			BadgeUtil.setXiaomiBadge(notification, appContext, SplashActivity.class, integer);
		}
		if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
			BadgeUtil.setSamsungBadge(appContext, integer);
		}
		if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
			BadgeUtil.setHuaweiBadge(appContext, MainFragmentActivity.class, integer);
		}
	}

	/**
	 * Only the Samsung and Huawei badges are reset here.
	 */
	private void clearBadge() {
		if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
			BadgeUtil.setSamsungBadge(appContext, 0);
		}
		if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
			BadgeUtil.setHuaweiBadge(appContext, MainFragmentActivity.class, 0);
		}
	}
}
