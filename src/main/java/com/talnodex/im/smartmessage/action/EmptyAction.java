/*
 * Adds no behaviour of its own: every callback and initialization step comes unchanged from
 * BaseSmartMessage.
 */
package com.talnodex.im.smartmessage.action;

import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;

public class EmptyAction extends BaseSmartMessage {

    public EmptyAction(MessageRecord message) {
        super(message);
    }

    public EmptyAction(SmartCard message) {
        super(message);
    }
}
