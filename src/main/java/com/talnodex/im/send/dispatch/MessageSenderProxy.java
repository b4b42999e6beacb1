/*
 * Listener that passes each send, save and update straight to a HyphenateMessageSender it creates
 * itself, giving the default provider a listener that does no uploading.
 */
package com.talnodex.im.send.dispatch;

import com.hyphenate.chat.EMMessage;
import com.talnodex.im.send.callback.MessageListener;

/**
 * 消息发送代理，转交给HyphenateMessageSender
 */
class MessageSenderProxy implements MessageListener {

    MessageListener delegate;

    public MessageSenderProxy() {
        delegate = new HyphenateMessageSender();
    }

    @Override
    public void dispatchSend(Object o) {
        send((EMMessage) o);
    }

    @Override
    public void dispatchSave(Object o) {
        save((EMMessage) o);
    }

    @Override
    public void dispatchUpdate(Object o) {
        update((EMMessage) o);
    }

    public void send(EMMessage message) {
        delegate.dispatchSend(message);
    }

    public void save(EMMessage message) {
        delegate.dispatchSave(message);
    }

    public void update(EMMessage message) {
        delegate.dispatchUpdate(message);
    }

}
