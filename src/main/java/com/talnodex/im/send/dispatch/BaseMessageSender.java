/*
 * Implements MessageFactory by building Hyphenate EMMessage objects and returning them as Object.
 * Each factory method creates a message of one type and adds the matching body. It then passes the
 * message through create, which sets the recipient and maps isGroup to GroupChat or Chat. Several
 * interface methods forward to the public build helpers, which do the same work and return
 * EMMessage directly. Nothing here sends or stores a message; callers act on what is returned.
 */
package com.talnodex.im.send.dispatch;

import android.content.Context;
import android.net.Uri;

import com.talnodex.im.send.callback.MessageFactory;
import com.talnodex.im.utils.FileUriResolver;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;

/**
 * 构建环信原生消息
 */
public class BaseMessageSender implements MessageFactory {

    @Override
    public Object createEmptyMessage(String toUser, boolean isGroup) {
        // This is a text message with empty body text. The recipient goes both to
        // createTxtSendMessage and again to create.
        return create(EMMessage.createTxtSendMessage("", toUser), toUser, isGroup);
    }

    @Override
    public Object createCommandMessage(String action, String toUser, boolean isGroup) {
        // The action string is the whole body of a CMD message.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.addBody(new EMCmdMessageBody(action));
        return create(message, toUser, isGroup);
    }

    @Override
    public Object createTipMessage(String content, boolean isGroup) {
        // The recipient is null both at creation and in create, so the message has no target until
        // a caller sets one. The is_tip attribute marks it.
        EMMessage message = EMMessage.createTxtSendMessage(content, null);
        message.setAttribute("is_tip", true);
        return create(message, null, isGroup);
    }

    @Override
    public Object createExtMessage(String ext, String toUser, boolean isGroup) {
        // ext becomes the action of a CMD message, so the result matches createCommandMessage(ext,
        // toUser, isGroup).
        return buildBody(ext, toUser, isGroup);
    }

    @Override
    public Object createTextMessage(CharSequence content, String toUser, boolean isGroup) {
        // String.valueOf flattens any CharSequence, spans included, to plain text; a null content
        // becomes the text "null".
        return create(EMMessage.createTxtSendMessage(String.valueOf(content), toUser), toUser, isGroup);
    }

    @Override
    public Object createFileMessage(String filePath, String fileName, String toUser, boolean isGroup) {
        // Goes through buildFromString to buildFromStringBody, which makes a FILE message from the
        // path.
        return buildFromString(filePath, toUser, isGroup);
    }

    @Override
    public Object createUriMessage(Context context, Uri uri, String toUser, boolean isGroup) {
        // The Uri is first turned into a local path, then wrapped as an IMAGE message.
        return buildFromUriBody(context, uri, toUser, isGroup);
    }

    @Override
    public Object createImageMessage(String filePath, String width, String height, String toUser, boolean isGroup) {
        // The image body is built from the file at filePath.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.addBody(new EMImageMessageBody(new File(filePath)));
        return create(message, toUser, isGroup);
    }

    @Override
    public Object createVoiceMessage(Context context, String localPath, int timeLen, String toUser, boolean isGroup) {
        // Forwards to buildTypedBody, which makes a VOICE message with timeLen as its duration.
        return buildTypedBody(context, localPath, timeLen, toUser, isGroup);
    }

    @Override
    public Object createVideoMessage(String localPath, int timeLen, String toUser, boolean isGroup) {
        // Forwards to buildTypedStringBody, which makes a VIDEO message.
        return buildTypedStringBody(localPath, timeLen, toUser, isGroup);
    }

    @Override
    public Object createLocationMessage(double latitude, double longitude, String address, String toUser, boolean isGroup) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
        // The body takes address, then latitude and longitude, which is not the parameter order of
        // this method.
        message.addBody(new EMLocationMessageBody(address, latitude, longitude));
        return create(message, toUser, isGroup);
    }

    @Override
    public Object createCardMessage(String id, String name, String toUser, boolean isGroup) {
        // name is the visible text and id rides along as the "id" attribute.
        EMMessage message = EMMessage.createTxtSendMessage(name, toUser);
        message.setAttribute("id", id);
        return create(message, toUser, isGroup);
    }

    @Override
    public Object createCustomMessage(String customType, String toUser, boolean isGroup) {
        // The text is empty; customType is stored as the "type" attribute.
        EMMessage message = EMMessage.createTxtSendMessage("", toUser);
        message.setAttribute("type", customType);
        return create(message, toUser, isGroup);
    }

    @Override
    public Object createNoticeMessage(String content, String toUser, boolean isGroup) {
        // Same is_tip marking as createTipMessage, but this message has a recipient.
        EMMessage message = EMMessage.createTxtSendMessage(content, toUser);
        message.setAttribute("is_tip", true);
        return create(message, toUser, isGroup);
    }

    @Override
    public Object createMessage(Object o) {
        // Any argument that is not an EMMessage throws ClassCastException here.
        EMMessage source = (EMMessage) o;
        // Only the type, body, recipient and chat type are taken from the source, so attributes
        // such as is_tip, id or type are not carried over. Any chat type other than GroupChat
        // becomes a single chat.
        EMMessage message = EMMessage.createSendMessage(source.getType());
        message.addBody(source.getBody());
        return create(message, source.getTo(), source.getChatType() == EMMessage.ChatType.GroupChat);
    }

    public Object buildFromString(String filePath, String toUser, boolean isGroup) {
        // Kept as a second entry point; it only forwards to buildFromStringBody.
        return buildFromStringBody(filePath, toUser, isGroup);
    }

    public EMMessage buildBody(String action, String toUser, boolean isGroup) {
        // Also serves createExtMessage; the action string is the full CMD body.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.addBody(new EMCmdMessageBody(action));
        return create(message, toUser, isGroup);
    }

    public EMMessage buildTypedBody(Context context, String localPath, int timeLen, String toUser, boolean isGroup) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
        // The voice body wraps the local file with timeLen as its length.
        message.addBody(new EMVoiceMessageBody(new File(localPath), timeLen));
        return create(message, toUser, isGroup);
    }

    public EMMessage buildFromUriBody(Context context, Uri uri, String toUser, boolean isGroup) {
        // If the Uri cannot be resolved, getPath returns null and new File(null) throws
        // NullPointerException to the caller.
        String filePath = FileUriResolver.getPath(context, uri);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.addBody(new EMImageMessageBody(new File(filePath)));
        return create(message, toUser, isGroup);
    }

    public EMMessage buildFromStringBody(String filePath, String toUser, boolean isGroup) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.FILE);
        // Any file type goes into a generic file body.
        message.addBody(new EMNormalFileMessageBody(new File(filePath)));
        return create(message, toUser, isGroup);
    }

    public EMMessage buildTypedStringBody(String localPath, int timeLen, String toUser, boolean isGroup) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
        // The body gets the local path, null and timeLen, in that order.
        message.addBody(new EMVideoMessageBody(localPath, null, timeLen));
        return create(message, toUser, isGroup);
    }

    /**
     * Mutates and returns the same message, so every factory method hands back the object it
     * built.
     */
    private EMMessage create(EMMessage message, String toUser, boolean isGroup) {
        message.setTo(toUser);
        message.setChatType(isGroup ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        return message;
    }
}
