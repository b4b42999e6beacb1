/*
 * Card action with no behaviour of its own: both constructors pass the message record or smart
 * card straight to BaseSmartMessage, which supplies the rest.
 */
package com.talnodex.im.smartmessage.action;

import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;

public class RouteCardAction extends BaseSmartMessage {

    public RouteCardAction(MessageRecord message) {
        super(message);
    }

    public RouteCardAction(SmartCard cardRecord) {
        super(cardRecord);
    }
}
