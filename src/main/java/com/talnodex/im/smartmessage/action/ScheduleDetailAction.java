/*
 * Opens a schedule's detail screen when the card is clicked, unless the message type is 9. It
 * passes a JSON string with the card code and, when ext has a startTime, the start and end times.
 * The schedule is looked up by exeScheduleId when ext supplies one, otherwise by the content's
 * detail id.
 */
package com.talnodex.im.smartmessage.action;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.visit.VisitNavigator;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleDetailAction extends BaseSmartMessage {

    public ScheduleDetailAction(MessageRecord message) {
        super(message);
    }

    public ScheduleDetailAction(SmartCard cardRecord) {
        super(cardRecord);
    }

    @Override
    public void onClick(final Context context) {
        super.onClick(context);
        // Cards of type 9 get only the base click handling.
        if (9 != message.getType()) {
            JSONObject param = new JSONObject();
            try {
                param.put("cardCode", message.getCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String exeScheduleId = null;
            if (message.getContent().getExt() != null) {
                try {
                    Map<String, Object> ext = message.getContent().getExt();
                    // A non-String value throws here and is swallowed, leaving exeScheduleId null,
                    // so the lookup falls back to getDetailId().
                    exeScheduleId = (String) ext.get("exeScheduleId");
                    // endTime is copied only when startTime is present. putOpt skips a null value,
                    // so a missing endTime adds no key.
                    if (ext.get("startTime") != null) {
                        param.putOpt("startTime", ext.get("startTime"));
                        param.putOpt("endTime", ext.get("endTime"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Type 0 looks the schedule up by getDetailId(), and type 1 by exeScheduleId.
            if (TextUtils.isEmpty(exeScheduleId))
                VisitNavigator.openVisitDetailById(context, message.getContent().getDetailId(),0,param.toString());
            else
                VisitNavigator.openVisitDetailById(context, exeScheduleId,1,param.toString());
        }
    }
}
