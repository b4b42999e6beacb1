/*
 * Hands out a message factory and a listener, both as raw types.
 */
package com.talnodex.im.send.callback;

public interface MessageSenderProvider {
    MessageFactory getMessageFactory();

    MessageListener getMessageListener();
}
