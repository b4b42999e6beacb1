/*
 * Implements the sending API by building each kind of message with a MessageFactory and passing it
 * to a MessageListener, both taken from a swappable MessageSenderProvider. Every send method
 * follows the same path: the factory creates an EMMessage, then send calls dispatchSend on the
 * listener, and save and update go to dispatchSave and dispatchUpdate. The provider is asked again
 * on each call, so one set through setFactory applies to the next message. By default it is a
 * DefaultSenderFactory.
 */
package com.talnodex.im.send.dispatch;

import android.content.Context;
import android.net.Uri;

import com.talnodex.im.send.callback.MessageFactory;
import com.talnodex.im.send.callback.MessageListener;
import com.talnodex.im.send.callback.MessageSender;
import com.talnodex.im.send.callback.MessageSenderProvider;
import com.hyphenate.chat.EMMessage;

/**
 * 消息发送集线器
 */
public class DefaultMessageSenderHub implements MessageSender {

    /**
     * Source of both the message factory and the listener; starts as DefaultSenderFactory and is
     * replaced by setFactory.
     */
    private MessageSenderProvider factory;

    @Override
    public void resendMessage(Object o) {
        resend((EMMessage) o);
    }

    @Override
    public void sendMessage(Object o) {
        send((EMMessage) o);
    }

    @Override
    public void saveMessage(Object o) {
        save((EMMessage) o);
    }

    @Override
    public void updateMessage(Object o) {
        update((EMMessage) o);
    }

    public DefaultMessageSenderHub() {
        factory = new DefaultSenderFactory();
    }

    /**
     * set message sender Provider supplier
     *
     * @param factory the sender specified
     */
    public void setFactory(MessageSenderProvider factory) {
        // Takes effect on the next call, since neither the factory nor the listener is kept in
        // this class.
        this.factory = factory;
    }

    public MessageListener getMessageSender() {
        return factory.getMessageListener();
    }

    @Override
    public MessageFactory<EMMessage> getMessageFactory() {
        return factory.getMessageFactory();
    }

    /**
     * 发送到服务器
     */
    public void send(EMMessage message) {
        MessageListener sender = getMessageSender();
        sender.dispatchSend(message);
    }

    /**
     * 仅保存
     */
    public void save(EMMessage message) {
        MessageListener sender = getMessageSender();
        sender.dispatchSave(message);
    }

    public void update(EMMessage message) {
        MessageListener sender = getMessageSender();
        sender.dispatchUpdate(message);
    }

    /**
     * 重新生成消息后发送
     */
    public void resend(EMMessage message) {
        // The factory builds a new EMMessage from the given one, and that result, not the passed
        // message, is what gets sent.
        send(getMessageFactory().createMessage(message));
    }

    /**
     * plain message
     */
    @Override
    public void sendPlainMessage(String messageId, boolean isGroup) {
        // Same as send with the empty message the factory builds for the given id and chat kind.
        EMMessage msg = getMessageFactory().createEmptyMessage(messageId, isGroup);
        MessageListener sender = getMessageSender();
        sender.dispatchSend(msg);
    }

    /**
     * 发送提示信息
     */
    @Override
    public void sendTipMessage(String alert, boolean isGroup) {
        // Tip messages take no recipient here; the factory decides where they go.
        send(getMessageFactory().createTipMessage(alert, isGroup));
    }

    @Override
    public void sendNoticeMessage(String chatId, String extension, boolean chatGroup) {
        send(getMessageFactory().createCustomMessage(chatId, extension, chatGroup));
    }

    @Override
    public void sendVideoMessage(String localPath, int timeLen, String toChatUsername, boolean isGroup) {
        send(getMessageFactory().createVideoMessage(localPath, timeLen, toChatUsername, isGroup));
    }

    /**
     * 发送语音
     */
    @Override
    public void sendVoiceMessage(Context mContext, String localPath, int timeLen, String toChatUsername, boolean isGroup) {
        send(getMessageFactory().createVoiceMessage(mContext, localPath, timeLen, toChatUsername, isGroup));
    }

    /**
     * 发送地址
     */
    @Override
    public void sendLocationMessage(double latitude, double longitude, String locationAddress, String toChatUsername, boolean isGroup) {
        send(getMessageFactory().createLocationMessage(latitude, longitude, locationAddress, toChatUsername, isGroup));
    }

    @Override
    public void sendUriMessage(Context mContext, Uri uri, String toChatUsername, boolean isGroup) {
        send(getMessageFactory().createUriMessage(mContext, uri, toChatUsername, isGroup));
    }

    @Override
    public void sendFileMessage(String localfilePath, String filesize, String toChatUsername, boolean isGroup) {
        send(getMessageFactory().createFileMessage(localfilePath, filesize, toChatUsername, isGroup));
    }

    @Override
    public void sendCardMessage(String id, String name, String toChatUsername, boolean isGroup) {
        send(getMessageFactory().createCardMessage(id, name, toChatUsername, isGroup));
    }

    @Override
    public void sendImageMessage(String localfilePath, String width, String height, String toChatUsername, boolean isGroup) {
        send(getMessageFactory().createImageMessage(localfilePath, width, height, toChatUsername, isGroup));
    }

    @Override
    public void sendTextMessage(CharSequence content, String toChatUsername, boolean isGroup) {
        send(getMessageFactory().createTextMessage(content, toChatUsername, isGroup));
    }

    /**
     * 指令消息
     */
    @Override
    public void sendCommandMessage(String action, String toChatUsername, boolean isGroup) {
        send(getMessageFactory().createCommandMessage(action, toChatUsername, isGroup));
    }

    /**
     * 扩展消息，仅保存到本地
     */
    @Override
    public void sendExtMessage(String content, String toChatUsername, boolean isGroup) {
        // The one builder-backed method that goes to dispatchSave rather than dispatchSend, so the
        // notice message is only stored locally.
        save(getMessageFactory().createNoticeMessage(content, toChatUsername, isGroup));
    }

}
