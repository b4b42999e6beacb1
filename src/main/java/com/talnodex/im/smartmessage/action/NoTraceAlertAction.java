package com.talnodex.im.smartmessage.action;

import android.content.Context;
import android.content.Intent;

import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.location.page.LocationAlertActivity;

/**
 * 轨迹服务无轨迹提醒
 */
public class NoTraceAlertAction extends BaseSmartMessage {

    public NoTraceAlertAction(MessageRecord message) {
        super(message);
    }

    public NoTraceAlertAction(SmartCard message) {
        super(message);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        Intent intent = new Intent();
        intent.setClass(context, LocationAlertActivity.class);
        intent.putExtra("type", 10007);
        // key_no_trace_time may come as a number or a numeric string. Without it the screen keeps
        // its own default; a non-numeric value throws NumberFormatException, and the screen is then
        // not opened.
        if (message.getContent().getExt() != null && message.getContent().getExt().get("key_no_trace_time") != null) {
            intent.putExtra("key_no_trace_time", Double.valueOf(String.valueOf(message.getContent().getExt().get("key_no_trace_time"))).intValue());
        }
        context.startActivity(intent);
    }
}
