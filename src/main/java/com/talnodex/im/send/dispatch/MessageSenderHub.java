/*
 * Process-wide entry point for sending chat messages that forwards every MessageSender call to a
 * replaceable MessageSender, by default a DefaultMessageSenderHub. On top of that it offers
 * shortcuts that fill in defaults. It also builds emoji, link and card messages itself as plain
 * text messages with their own attributes, and these go through send like the rest. The single
 * instance is made by the holder class on the first getInstance call, and setSender swaps the
 * delegate for every later call.
 */
package com.talnodex.im.send.dispatch;

import android.content.Context;
import android.net.Uri;

import com.talnodex.application.SOSApplication;
import com.talnodex.im.emoji.manager.EmojiManager;
import com.talnodex.im.send.callback.MessageFactory;
import com.talnodex.im.send.callback.MessageSender;
import com.hyphenate.chat.EMMessage;
import com.xinlan.imageeditlibrary.editimage.EditImageCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息发送集线器
 */
public class MessageSenderHub implements MessageSender {

    /**
     * Replaced by setSender; each method reads it at call time.
     */
    private MessageSender sender;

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
        // After sending, the action string is also removed from EditImageCache, so each command
        // message, including the screenshot and typing ones below, clears any entry under its
        // action.
        EditImageCache.getInstance().remove(action);
    }

    /**
     * 扩展消息，仅保存到本地
     */
    @Override
    public void sendExtMessage(String content, String toChatUsername, boolean isGroup) {
        sender.sendExtMessage(content, toChatUsername, isGroup);
    }

    public void sendImageMessage(String localPath, String toChatUsername, boolean isGroup) {
        // Width and height are passed as null for callers that have no size.
        sendImageMessage(localPath, null, null, toChatUsername, isGroup);
    }

    public void sendVoiceMessage(String localPath, int timeLen, String toChatUsername, boolean isGroup) {
        // Uses the application context in place of a caller's one.
        sendVoiceMessage(SOSApplication.getAppContext(), localPath, timeLen, toChatUsername, isGroup);
    }

    public void sendVideoMessage(Context context, String localPath, int timeLen, String toChatUsername, boolean isGroup) {
        // The context is not used; the call goes to the four-argument overload.
        sendVideoMessage(localPath, timeLen, toChatUsername, isGroup);
    }

    /**
     * 表情消息：文字为[表情]，emoji属性为{"type":"2","name":..}，name为表情包uid中该位置表情的drawable文件名
     */
    public void sendEmojiMessage(String uid, String position, String toChatUsername, boolean isGroup) {
        EMMessage message = createText("[表情]", toChatUsername, isGroup);
        String name = EmojiManager.getInstance(SOSApplication.getAppContext()).getEmojiPath(uid, position);
        try {
            // The attribute is stored as a JSON string, not a JSONObject; if building it fails,
            // the method returns and nothing is sent.
            message.setAttribute("emoji", new JSONObject().put("type", "2").put("name", name).toString());
        } catch (JSONException e) {
            return;
        }
        send(message);
    }

    /**
     * 链接消息：link属性为LinkBean的JSON
     */
    public void sendLinkMessage(String linkJson, String toChatUsername, boolean isGroup) {
        EMMessage message = createText("[链接]", toChatUsername, isGroup);
        // The link JSON is stored as given, without parsing or checking.
        message.setAttribute("link", linkJson);
        send(message);
    }

    /**
     * 卡片消息：content属性为卡片内容，version为6.0
     */
    public void sendSmartCardMessage(String content, String typeLabel, String toChatUsername, boolean isGroup) {
        // The text shown is the label in brackets, so typeLabel "Task" gives "[Task]".
        sendCard(content, "[" + typeLabel + "]", toChatUsername, isGroup);
    }

    public void sendScheduleCardMessage(String content, String describe, String typeLabel, String toChatUsername, boolean isGroup) {
        // The description follows the bracketed label and a null one adds nothing: typeLabel
        // "Meeting" gives "[Meeting]" with describe null and "[Meeting]Weekly" with describe
        // "Weekly".
        sendCard(content, "[" + typeLabel + "]" + (describe == null ? "" : describe), toChatUsername, isGroup);
    }

    public void sendScreenshotTipMessage(String toChatUsername, boolean isGroup) {
        // Sent as a command message with a fixed action, so it takes the factory's command path
        // and the EditImageCache removal.
        sendCommandMessage("SCREEN_SHOT", toChatUsername, isGroup);
    }

    public void sendTypingMessage(String toChatUsername, boolean isGroup) {
        // Same path as the screenshot tip, with the INPUT_STATE action.
        sendCommandMessage("INPUT_STATE", toChatUsername, isGroup);
    }

    private void sendCard(String content, String text, String toChatUsername, boolean isGroup) {
        EMMessage message = createText(text, toChatUsername, isGroup);
        try {
            // Content that parses as JSON is stored as a JSONObject; anything else falls back to
            // the raw string, so the card is sent either way.
            message.setAttribute("content", new JSONObject(content));
        } catch (JSONException e) {
            message.setAttribute("content", content);
        }
        message.setAttribute("version", "6.0");
        send(message);
    }

    private EMMessage createText(String text, String toChatUsername, boolean isGroup) {
        // Messages built here bypass the message factory and get only a text body, a recipient and
        // a chat type before send.
        EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
        message.setChatType(isGroup ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        return message;
    }

    private static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, on the first getInstance call; the JVM
         * runs this once even if several threads call getInstance together.
         */
        static MessageSenderHub instance = new MessageSenderHub();
    }
}
