/*
 * Opens the daily report detail screen on tap. It passes the content's detailId with "logType" set
 * to "logDetail" and "isShowNextOrPre" false, so the screen shows this single report. The launch
 * happens even when detailId is empty.
 */
package com.talnodex.im.smartmessage.action;

import android.content.Context;
import android.content.Intent;

import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.userdefined.daily.DailyDetailActivity;

/**日报详情*/
public class DailyDetailAction extends BaseSmartMessage {

    public DailyDetailAction(MessageRecord message) {
        super(message);
    }

    public DailyDetailAction(SmartCard message) {
        super(message);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        Intent intent = new Intent();
        intent.setClass(context, DailyDetailActivity.class);
        intent.putExtra("logType", "logDetail");
        intent.putExtra("detailId", message.getContent().getDetailId());
        intent.putExtra("isShowNextOrPre", false);
        context.startActivity(intent);
    }
}
