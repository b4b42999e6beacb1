/*
 * Opens the attendance management screen on tap, passing the card's message code as the "cardCode"
 * extra. Unlike the approval actions it checks neither authority nor ids, so every tap launches
 * the screen after the base handling.
 */
package com.talnodex.im.smartmessage.action;

import android.content.Context;
import android.content.Intent;

import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.location.attendance.AttendanceManageActivity;

public class AttendanceManageAction extends BaseSmartMessage {

    public AttendanceManageAction(SmartCard message) {
        super(message);
    }

    public AttendanceManageAction(MessageRecord message) {
        super(message);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        Intent intent = new Intent(context, AttendanceManageActivity.class);
        intent.putExtra("cardCode", message.getCode());
        context.startActivity(intent);
    }
}
