/*
 * Opens the location alert screen when the card is tapped, always with type 10004. Beyond the base
 * class handling, nothing from the card's content or ext is read or passed along.
 */
package com.talnodex.im.smartmessage.action;

import android.content.Context;
import android.content.Intent;

import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.location.page.LocationAlertActivity;

public class LocationTraceAlertAction extends BaseSmartMessage {

    public LocationTraceAlertAction(MessageRecord message) {
        super(message);
    }

    public LocationTraceAlertAction(SmartCard message) {
        super(message);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        Intent intent = new Intent();
        intent.setClass(context, LocationAlertActivity.class);
        intent.putExtra("type", 10004);
        context.startActivity(intent);
    }
}
