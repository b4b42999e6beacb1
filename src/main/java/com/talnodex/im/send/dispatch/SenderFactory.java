/*
 * Provider that lazily builds an ExtendedMessageBuilder and an AttachmentMessageSender and reuses
 * them, so messages with extension bodies go through upload before sending; it can be passed to
 * DefaultMessageSenderHub.setFactory in place of the default provider.
 */
package com.talnodex.im.send.dispatch;

import com.talnodex.im.send.callback.MessageFactory;
import com.talnodex.im.send.callback.MessageListener;
import com.talnodex.im.send.callback.MessageSenderProvider;

public class SenderFactory implements MessageSenderProvider {

    MessageFactory extendedSender;
    MessageListener messageSender;

    @Override
    public MessageFactory getMessageFactory() {
        if (null == extendedSender) {
            extendedSender = new ExtendedMessageBuilder();
        }
        return extendedSender;
    }

    @Override
    public MessageListener getMessageListener() {
        if (null == messageSender) {
            messageSender = new AttachmentMessageSender();
        }
        return messageSender;
    }
}
