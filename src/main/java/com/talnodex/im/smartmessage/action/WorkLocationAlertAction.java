/*
 * Opens the location alert screen when the card is tapped, always with type 10003. The card's own
 * content and ext values are not read, so every tap launches the same screen after the base
 * handling.
 */
package com.talnodex.im.smartmessage.action;

import android.content.Context;
import android.content.Intent;

import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.location.page.LocationAlertActivity;

public class WorkLocationAlertAction extends BaseSmartMessage {

    public WorkLocationAlertAction(MessageRecord message) {
        super(message);
    }

    public WorkLocationAlertAction(SmartCard message) {
        super(message);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        Intent intent = new Intent();
        intent.setClass(context, LocationAlertActivity.class);
        intent.putExtra("type", 10003);
        context.startActivity(intent);
    }
}
