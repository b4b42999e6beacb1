/*
 * Receives push broadcasts and routes them. A message broadcast is unpacked into topic, payload,
 * QoS and retained flag for dispatchMessage, while a boot or connect broadcast calls
 * PushController.connect. dispatchMessage matches the topic against each push category value
 * followed by "/" and the device ID, then hands the UTF-8 payload to the logout, points or card
 * handler. The logout handler logs the user out when the payload names the current uid and carries
 * a newer time. The points handler stores a reward, and the card handler shows a notification
 * unless that kind of card is muted.
 */
package com.talnodex.userdefined.pushreceiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.entity.IntegralReward;
import com.talnodex.entity.NotifyItem;
import com.talnodex.im.core.ChatSdkHelper;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.im.smartmessage.view.SmartMessageActivity;
import com.talnodex.log.Logger;
import com.talnodex.util.CollectionUtils;
import com.talnodex.mgm.R;
import com.talnodex.rank.MilitaryRank;
import com.talnodex.user.common.AccountHelper;
import com.talnodex.userdefined.myachievement.AchievementHelper;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DeviceInfo;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.JsonObjectWrapper;
import com.ixnofen.push.config.PushConfig;
import com.ixnofen.push.core.PushController;
import com.ixnofen.push.core.PushTypes;

/**
 * 推送接收者
 */
public class PushReceiver extends BroadcastReceiver {
    private final String logTag = "PushReceiver";

    /** {@inheritDoc} */
    @Override
    public final void onReceive(Context context, Intent intent) {
	// While PushConfig.permissionGranted is false, every broadcast, including boot and connect,
	// returns here with no effect.
	if (!PushConfig.permissionGranted)
	    return;
	if (intent != null) {
	    if ("talnodex.intent.action.MESSAGE_RECEIVE".equals(intent.getAction())) {
		dispatchMessage(context, intent.getStringExtra("pushMessageBaseReceiver_key_topicName"),
			intent.getByteArrayExtra("pushMessageBaseReceiver_key_message"), intent.getIntExtra(
				"pushMessageBaseReceiver_key_Qos", 0),
			intent.getBooleanExtra("pushMessageBaseReceiver_key_retained", false));
	    }
	    // Both boot and connect actions connect the push client; boot also restores the permission
	    // flag first.
	    if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())
		    || "talnodex.intent.action.CONNECT".equals(intent.getAction())) {
		if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
		    SharedPreferences mPrefs = context.getSharedPreferences("push_shared_permission",
			    Context.MODE_PRIVATE);
		    // The stored flag reads as true when the key has never been written.
		    PushConfig.permissionGranted = mPrefs.getBoolean("key_permission_shared", true);
		    Logger.info("PushReceiver", "isPermission = " + PushConfig.permissionGranted);
		}
		PushController.connect(context);
	    }
	}
    }

    /**
     * 此方法在接收到推送消息时调用。挑选需要的推送消息转发给对应的处理方法。<br/>
     * <br/>
     * 
     * @param context
     *            上下文信息
     * @param topicName
     *            接收消息的主题
     * @param message
     *            接收到的消息内容
     * @param qos
     *            消息传输中使用的服务质量，0，1，2有效
     * @param retained
     *            是否是保留消息
     */
    public void dispatchMessage(Context context, String topicName, byte[] message, int qos, boolean retained) {
	try {
	    // Topics are per device: for example, the logout topic is the LOGOUT category value
	    // followed by "/" and this device's ID.
	    final String deviceID = "/" + DeviceInfo.getDeviceId(context);
	    // Any exception here, including a null topic or payload or a failing handler, ends in the
	    // catch below, is logged, and the message is dropped.
	    final String msgObj = new String(message, "utf-8");
	    // A topic that matches none of the three categories is ignored.
	    if (topicName.equals(PushTypes.PushCategory.LOGOUT.getValue() + deviceID)) {
		handleLogout(context, msgObj);
	    } else if (topicName.equals(PushTypes.PushCategory.INTEGRAL.getValue() + deviceID)) {
		handleIntegral(context, msgObj);
	    } else if (topicName.equals(PushTypes.PushCategory.CARD.getValue() + deviceID)) {
		handleCardPush(context, msgObj);

	    }
	} catch (Exception e) {
	    Logger.error(logTag, "dispatchMessage error, topic:" + topicName + ";Exception:" + Log.getStackTraceString(e));
	}
    }

    public void handleCardPush(Context context, String msgObj) {
	// Nothing is shown unless the chat helper reports that notifications are allowed.
	if (ChatSdkHelper.getInstance().getHelper().canNotify()) {
	    if (!CollectionUtils.isNotEmpty(msgObj)) {
		return;
	    }
	    NotifyItem pushCardEntity = null;
	    try {
		pushCardEntity = new Gson().fromJson(msgObj, NotifyItem.class);
	    } catch (Exception e) {
		Logger.error("PushReceiver", "handleCardPushMessage error when parse PushCardEntity json,"
			+ "source string:" + msgObj + ";Exception:" + e.getMessage());
		return;
	    }
	    if (pushCardEntity == null) {
		return;
	    }
	    // The type string is read as positional flags: "1" at index 0 or at index 1 drops the card
	    // when the matching mute preference is on. For example, type "10" is dropped when flag 0
	    // is muted and is otherwise shown as important.
	    String type = pushCardEntity.getType();
	    if (!TextUtils.isEmpty(type)) {
		if (PreferenceUtil.isCardFlag0Muted()
			&& TextUtils.equals(CardManager.charAtOrDefault(type, 0), "1")) {
		    return;
		}
		if (PreferenceUtil.isCardFlag1Muted()
			&& TextUtils.equals(CardManager.charAtOrDefault(type, 1), "1")) {
		    return;
		}
	    }
	    // important decides which type extra, 1 or 2, showCardNotification passes to
	    // SmartMessageActivity.
	    boolean important = TextUtils.equals(CardManager.charAtOrDefault(type, 0), "1");
	    String msg = pushCardEntity.getDesc();
	    // A card with an empty description is dropped silently after the mute checks.
	    if (CollectionUtils.isNotEmpty(msg)) {
		showCardNotification(context, msg, important);
		ChatSdkHelper.getInstance().getHelper().notifyMessage();
	    }
	}

    }

    private void handleLogout(Context context, String msgObj) {
	try {
	    Logger.info(logTag, "onLogoutMessage" + msgObj);
	    JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper(msgObj);
	    if (jsonObjectWrapper.has("code")) {
		// Only a logout addressed to the logged-in uid applies.
		if (jsonObjectWrapper.getString("code").equals(UserInfo.getUserInfo().getUid())) {
		    if (jsonObjectWrapper.has("time")) {
			long time = jsonObjectWrapper.getLong("time");
			UserInfo userInfo = UserInfo.getUserInfo();
			if (userInfo == null) {
			    return;
			}
			// The time must be later than the user's last update, so a repeated or older logout is
			// ignored. For example, time 200 against a last update of 150 logs the user out, while
			// 150 does not.
			if (time > userInfo.getLastupdateon()) {
			    Logger.info(logTag,
				    "last time: " + userInfo.getLastupdateon() + " , new time: " + time);
			    // 成功接收到新的登出消息
			    int type = 0; // default when no type is given
			    if (jsonObjectWrapper.has("type")) {
				type = jsonObjectWrapper.getInt("type");
			    }
			    // Type 0 shows the logged-in-on-another-device message and type 1 shows the
			    // invalid-account message; any other type logs nobody out.
			    if (type == 0) {
				AccountHelper.logoutWithMessage(context,
					context.getResources().getText(R.string.log_in_another_device)
						.toString());
			    } else if (type == 1) {
				AccountHelper.logoutWithMessage(context,
					context.getResources().getText(R.string.invalid_account)
						.toString());
			    }
			}

		    }

		}

	    }
	} catch (JsonException e) {
	    Logger.info(logTag, "onLogoutMessage exception: " + Log.getStackTraceString(e));
	}
    }

    /**
     * Each push is stored as a points reward of its integralType.
     * Only integralType 1004 shows a rank promotion. Once integralType is present, integralLevel
     * must be too, or getInt throws and the message is dropped.
     */
    private void handleIntegral(Context context, String msgObj) {
	Log.i("PushReceiver", "Push Message:" + msgObj);
	if (!TextUtils.isEmpty(msgObj)) {
	    try {
		JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper(msgObj);
		if (jsonObjectWrapper.has("integralType")) {
		    int integralType = jsonObjectWrapper.getInt("integralType");
		    int integralLevel = jsonObjectWrapper.getInt("integralLevel");
		    long now = System.currentTimeMillis();
		    // The reward records integral, or 0 when that field is absent, and uses the current
		    // time for both timestamps.
		    new IntegralReward.IntegralRewardDao(context).saveIntegralReward(new IntegralReward(integralType,
			    jsonObjectWrapper.has("integral") ? jsonObjectWrapper.getInt("integral") : 0, now, now));
		    if (1004 == integralType) {
			// The level is turned into a rank with MilitaryRank.ofLevel before the promotion is
			// shown.
			MilitaryRank militaryRank = MilitaryRank.ofLevel(integralLevel);
			AchievementHelper.showRankPromotion(context, militaryRank.getRank(), integralLevel);
		    }
		}

	    } catch (JsonException e) {
		// A payload that fails to parse is dropped without logging.
		return;
	    }
	}

    }

    private void showCardNotification(Context context, String content, boolean important) {
	Intent intent = new Intent();
	if (important) {
	    intent.putExtra("type", 1);
	} else {
	    intent.putExtra("type", 2);
	}
	intent.setClass(context, SmartMessageActivity.class);
	// FLAG_ONE_SHOT lets the pending intent fire only once, and FLAG_UPDATE_CURRENT replaces the
	// type extra of any earlier pending intent with request code 0.
	PendingIntent notifyIntent = PendingIntent.getActivity(context, 0, intent,
		PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
	DensityUtil.showNotification(SOSApplication.getAppContext(), content, StringResources.getString(R.string.app_name), content,
		notifyIntent, R.drawable.ic_launcher, 1001);
    }

}
