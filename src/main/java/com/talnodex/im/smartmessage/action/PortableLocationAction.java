/*
 * Opens the portable location screen on tap, handing it the card body's content text through
 * PortableLocationActivity.start. No other card field is passed and nothing is checked.
 */
package com.talnodex.im.smartmessage.action;

import android.content.Context;

import com.talnodex.activity.PortableLocationActivity;
import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;

public class PortableLocationAction extends BaseSmartMessage {

    public PortableLocationAction(MessageRecord message) {
        super(message);
    }

    public PortableLocationAction(SmartCard message) {
        super(message);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        PortableLocationActivity.start(context, getMessage().getContent().getBody().getContent());
    }
}
