package com.talnodex.im.send.dispatch;

import android.content.Context;
import android.net.Uri;

import com.talnodex.im.send.callback.MessageFactory;
import com.talnodex.im.send.callback.MessageSender;
import com.hyphenate.chat.EMMessage;
import com.xinlan.imageeditlibrary.editimage.EditImageCache;

/**
 * 消息发送集线器
 */
public class MessageSenderHub implements MessageSender {

    /**
     * Every call below goes to whichever sender is set at the time of the call. It starts as
     * DefaultMessageSenderHub.
     */
    private MessageSender sender;

    @Override
    public void resendMessage(Object o) {
        // The Object overloads cast to EMMessage; any other type throws ClassCastException.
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

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    public static MessageSenderHub getInstance() {
        return SingletonHolder.instance;
    }

    private MessageSenderHub() {
        sender = new DefaultMessageSenderHub();
    }

    /**
     * set message sender
     *
     * @param sender the sender specified
     */
    public void setSender(MessageSender sender) {
        // There is no null check. After setSender(null), every later call throws
        // NullPointerException.
        this.sender = sender;
    }

    @Override
    public MessageFactory<EMMessage> getMessageFactory() {
        return sender.getMessageFactory();
    }

    /**
     * 发送到服务器
     */
    public void send(EMMessage message) {
        sender.sendMessage(message);
    }

    /**
     * 仅保存
     */
    public void save(EMMessage message) {
        sender.saveMessage(message);
    }

    /**
     * 替换消息
     */
    public void update(EMMessage message) {
        sender.updateMessage(message);
    }

    /**
     * 重新发送
     */
    public void resend(EMMessage message) {
        sender.resendMessage(message);
    }

    @Override
    public void sendPlainMessage(String messageId, boolean isGroup) {
        sender.sendPlainMessage(messageId, isGroup);
    }

    /**
     * 发送提示信息
     */
    @Override
    public void sendTipMessage(String alert, boolean isGroup) {
        sender.sendTipMessage(alert, isGroup);
    }

    @Override
    public void sendNoticeMessage(String chatId, String extension, boolean chatGroup) {
        sender.sendNoticeMessage(chatId, extension, chatGroup);
    }

    @Override
    public void sendVideoMessage(String localPath, int timeLen, String toChatUsername, boolean isGroup) {
        sender.sendVideoMessage(localPath, timeLen, toChatUsername, isGroup);
    }

    /**
     * 发送语音
     */
    @Override
    public void sendVoiceMessage(Context mContext, String localPath, int timeLen, String toChatUsername, boolean isGroup) {
        sender.sendVoiceMessage(mContext, localPath, timeLen, toChatUsername, isGroup);
    }

    /**
     * 发送地址
     */
    @Override
    public void sendLocationMessage(double latitude, double longitude, String locationAddress, String toChatUsername, boolean isGroup) {
        sender.sendLocationMessage(latitude, longitude, locationAddress, toChatUsername, isGroup);
    }

    @Override
    public void sendUriMessage(Context mContext, Uri uri, String toChatUsername, boolean isGroup) {
        sender.sendUriMessage(mContext, uri, toChatUsername, isGroup);
    }

    @Override
    public void sendFileMessage(String localfilePath, String filesize, String toChatUsername, boolean isGroup) {
        sender.sendFileMessage(localfilePath, filesize, toChatUsername, isGroup);
    }

    @Override
    public void sendCardMessage(String id, String name, String toChatUsername, boolean isGroup) {
        sender.sendCardMessage(id, name, toChatUsername, isGroup);
    }

    @Override
    public void sendImageMessage(String localfilePath, String width, String height, String toChatUsername, boolean isGroup) {
        sender.sendImageMessage(localfilePath, width, height, toChatUsername, isGroup);
    }

    @Override
    public void sendTextMessage(CharSequence content, String toChatUsername, boolean isGroup) {
        sender.sendTextMessage(content, toChatUsername, isGroup);
    }

    /**
     * 指令消息
     */
    @Override
    public void sendCommandMessage(String action, String toChatUsername, boolean isGroup) {
        sender.sendCommandMessage(action, toChatUsername, isGroup);
        // The action is passed on here after the sender call has returned.
        EditImageCache.a().b(action);
    }

    /**
     * 扩展消息，仅保存到本地
     */
    @Override
    public void sendExtMessage(String content, String toChatUsername, boolean isGroup) {
        // Whether the message is only saved depends on the current sender. DefaultMessageSenderHub
        // saves it without sending.
        sender.sendExtMessage(content, toChatUsername, isGroup);
    }

    private static class SingletonHolder {
        static MessageSenderHub instance = new MessageSenderHub();
    }
}
