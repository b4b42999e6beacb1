/*
 * Default provider that lazily creates a BaseMessageSender as the message factory and a
 * MessageSenderProxy as the listener, then returns the same instance on every later call.
 */
package com.talnodex.im.send.dispatch;

import com.talnodex.im.send.callback.MessageFactory;
import com.talnodex.im.send.callback.MessageListener;
import com.talnodex.im.send.callback.MessageSenderProvider;

class DefaultSenderFactory implements MessageSenderProvider {

    MessageFactory extendedSender;
    MessageListener messageSender;

    @Override
    public MessageFactory getMessageFactory() {
        if (null == extendedSender) {
            extendedSender = new BaseMessageSender();
        }
        return extendedSender;
    }

    @Override
    public MessageListener getMessageListener() {
        if (null == messageSender) {
            messageSender = new MessageSenderProxy();
        }
        return messageSender;
    }
}
