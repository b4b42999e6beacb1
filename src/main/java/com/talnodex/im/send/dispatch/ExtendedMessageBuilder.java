/*
 * Builds outgoing file, image, voice and video messages as plain text messages that carry their
 * real content in an extend_message_body attribute. Each build method asks MessageBuilder for a
 * MessageInfo and creates a text message with a fallback text. attachBody then copies the message
 * id into the info and stores the info as JSON on the message. The factory-facing create methods
 * only forward to these build methods, so what receivers can use depends on the attribute, not the
 * text body.
 */
package com.talnodex.im.send.dispatch;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.talnodex.im.send.manager.MessageBuilder;
import com.talnodex.im.send.info.MessageInfo;
import com.talnodex.im.utils.FileUriResolver;
import com.hyphenate.chat.EMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendedMessageBuilder extends BaseMessageSender {

    private MessageBuilder repository = MessageBuilder.getInstance();

    @Override
    public Object createUriMessage(Context context, Uri uri, String toChatUsername, boolean flag) {
        return buildFromUriBody(context, uri, toChatUsername, flag);
    }

    @Override
    public Object createVoiceMessage(Context context, String localPath, int timeLen, String toChatUsername, boolean flag) {
        return buildTypedBody(context, localPath, timeLen, toChatUsername, flag);
    }

    @Override
    public Object createVideoMessage(String fileName, int fileSize, String toChatUsername, boolean flag) {
        return buildTypedStringBody(fileName, fileSize, toChatUsername, flag);
    }

    @Override
    public Object buildFromString(String filePath, String toChatUsername, boolean flag) {
        return buildFromStringBody(filePath, toChatUsername, flag);
    }

    @Override
    public Object createExtMessage(String localPath, String toChatUsername, boolean isGroup) {
        // createExtMessage builds from an image MessageInfo, just as buildBody does.
        return buildBody(localPath, toChatUsername, isGroup);
    }

    @Override
    public EMMessage buildBody(String filePath, String toChatUsername, boolean flag) {
        EMMessage emMessage = createUnsupportedMessage(toChatUsername, flag);
        attachBody(emMessage, repository.createImageMessage(filePath));
        return emMessage;
    }

    @Override
    public EMMessage buildTypedBody(Context context, String localPath, int timeLen, String toChatUsername, boolean flag) {
        EMMessage emMessage = createUnsupportedMessage(toChatUsername, flag);
        attachBody(emMessage, repository.createVoiceMessage(localPath, timeLen));
        return emMessage;
    }

    @Override
    public EMMessage buildFromUriBody(Context context, Uri uri, String toChatUsername, boolean isGroup) {
        // The URI is turned into a file path first; the message is then built as for a plain path
        // through buildFromStringBody.
        String filePath = FileUriResolver.getPath(context, uri);
        return buildFromStringBody(filePath, toChatUsername, isGroup);
    }

    @Override
    public EMMessage buildFromStringBody(String fileName, String toChatUsername, boolean flag) {
        EMMessage emMessage = createUnsupportedMessage(toChatUsername, flag);
        attachBody(emMessage, repository.createFileMessage(fileName));
        return emMessage;
    }

    @Override
    public EMMessage buildTypedStringBody(String fileName, int fileSize, String toChatUsername, boolean flag) {
        EMMessage emMessage = createUnsupportedMessage(toChatUsername, flag);
        attachBody(emMessage, repository.createVideoMessage(fileName, fileSize));
        return emMessage;
    }

    /**
     * The id must be copied before serialising, since the JSON is a separate copy and later
     * changes to info do not reach it. On a JSON error the message keeps no extend_message_body
     * attribute.
     */
    private void attachBody(EMMessage emMessage, MessageInfo info) {
        try {
            info.setMsgId(emMessage.getMsgId());
            emMessage.setAttribute("extend_message_body",
                    toJsonObject(info));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONObject toJsonObject(MessageInfo info) throws JSONException {
        Gson gson = new Gson();
        String s = gson.toJson(info);
        return new JSONObject(s);
    }

    private EMMessage createUnsupportedMessage(String toChatUsername, boolean isGroup) {
        // This text body is what clients that ignore extend_message_body show; it asks the reader
        // to upgrade.
        EMMessage emMessage = EMMessage.createTxtSendMessage("当前版本不支持此类型消息，请升级查看", toChatUsername);
        if (isGroup) {
            emMessage.setChatType(EMMessage.ChatType.GroupChat);
        } else {
            emMessage.setChatType(EMMessage.ChatType.Chat);
        }
        emMessage.setTo(toChatUsername);
        // CREATE marks the message as not yet sent; later states are set along the send path.
        emMessage.setStatus(EMMessage.Status.CREATE);
        return emMessage;
    }
}
