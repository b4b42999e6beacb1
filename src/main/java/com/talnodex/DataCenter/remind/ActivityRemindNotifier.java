/*
 * Builds an activity reminder record for a plugin article and stores it through DataCenterManager.
 * It then posts a system notification that opens MainFragmentActivity, and fires AlertNotifier's
 * alert unless alerts are silenced in preferences. The single static method runs these steps in
 * order: fill the record, serialize it to JSON and attach that JSON to the same record, save it,
 * then notify.
 */
package com.talnodex.DataCenter.remind;

import android.app.PendingIntent;
import android.content.Intent;

import com.talnodex.DataCenter.DataCenterManager;
import com.talnodex.DataCenter.DataModel.ActivityRemindData;
import com.talnodex.StringResources;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.log.Logger;
import com.talnodex.lib.common.utils.DeviceUtil;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.pushreceiver.AlertNotifier;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.PreferenceUtil;

import java.util.Calendar;

/**
 * 活动提醒数据加工处理器
 */
public class ActivityRemindNotifier {

    public static void notifyActivityRemind(String plugnName, String imageUrl,
                                   String headline, String content, int pluginId) {

        ActivityRemindData actData = new ActivityRemindData();
        // start is the start of the current day, as DateUtils computes it for a fresh Calendar. It
        // groups the record by day, while time keeps the exact moment.
        long start = DateUtils.getDayStartMillis(Calendar.getInstance());
        long now = System.currentTimeMillis();

        actData.setTime(now);           // 当前设备时间
        actData.setDate(start);         //当前天00:00对于的毫秒数
        actData.setIsRead(0);           //未读
        actData.setIsShow(1);           // 1显示 0不显示
        actData.setDesc("[活动]" + plugnName);

        actData.setContent(content);    //文章正文
        actData.setHeader(headline);    //文章标题
        actData.setImgUrl(imageUrl);    //文章封面图
        actData.setPluginId(pluginId);

        // expand1 holds the same moment as time, as a decimal string; for example, 1700000000000
        // becomes "1700000000000".
        actData.setExpand1("" + now);

        // The JSON is taken from the fully filled record and then stored back on it, so a field
        // set after this point would be missing from the stored JSON.
        String json = actData.toJson(actData);

        actData.putJsonData(json);
        Logger.info("RemindDataOperator", StringResources.getString(R.string.huodong_titile_) + plugnName + " content=" + content);
        DataCenterManager.saveData(actData);

        boolean isAlertSilent = PreferenceUtil.isAlertSilent();

        String tickerText = StringResources.getString(R.string.xiaomishutixingla);
        String title = StringResources.getString(R.string.huodongtixing);
        String details = StringResources.getString(R.string.youxinhuodongla);

        Intent notificationIntent = new Intent();
        notificationIntent.setClass(SOSApplication.getAppContext(), MainFragmentActivity.class);
        // FLAG_ONE_SHOT means this pending intent can be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(SOSApplication.getAppContext(), 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        // The icon depends on whether the device needs a transparent notification icon; the
        // trailing 1000 is passed as it is to showNotification.
        DensityUtil.showNotification(SOSApplication.getAppContext(), tickerText, title,
                details, contentIntent, DeviceUtil.isTransparentIconRequired() ? R.drawable.notify_icon_transparent : R.drawable.notify_icon, 1000);

        // The notification is posted either way; only the extra alert depends on the silent
        // preference.
        if (!isAlertSilent) {
            AlertNotifier.getInstance(SOSApplication.getAppContext()).alert();
        }

    }

}
