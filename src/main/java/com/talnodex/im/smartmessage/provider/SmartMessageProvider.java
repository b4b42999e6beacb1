/*
 * Contract for providers that turn a record or card into a BaseSmartMessage; the registry treats
 * null as unhandled.
 */
package com.talnodex.im.smartmessage.provider;

import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.SmartCard;

public interface SmartMessageProvider {
	public BaseSmartMessage createMessage(MessageRecord record);
    public BaseSmartMessage createMessage(SmartCard smartCard);
	public boolean supportsType(int type);
}
