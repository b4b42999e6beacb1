/*
 * Sends, saves, updates and resends messages of type MESSAGE. It also offers one shortcut per
 * message kind that takes the message's parts plus a saveToDb flag. Every shortcut except
 * sendPlainMessage has a create method of the same kind in MessageFactory, with the same parameter
 * types.
 */
package com.talnodex.im.send.callback;

import android.content.Context;
import android.net.Uri;

import com.hyphenate.chat.EMMessage;

/**
 * The factory is fixed to EMMessage, whatever MESSAGE is.
 */
public interface MessageSender<MESSAGE> {

    MessageFactory<EMMessage> getMessageFactory();

    /**
     * The four lifecycle methods take a finished message, while the shortcuts below take its
     * parts.
     */
    void sendMessage(MESSAGE message);

    void saveMessage(MESSAGE message);

    void updateMessage(MESSAGE message);

    void resendMessage(MESSAGE message);

    void sendCommandMessage(
            String action,
            String toUser,
            boolean saveToDb
    );

    /**
     * Tip, plain and location sends take no target user.
     */
    void sendTipMessage(
            String tip,
            boolean saveToDb
    );

    void sendNoticeMessage(
            String content,
            String toUser,
            boolean saveToDb
    );
    /**
     * Has no factory counterpart; like sendTipMessage it takes only content and the flag.
     */
    void sendPlainMessage(
            String content,
            boolean saveToDb
    );
    void sendTextMessage(
            CharSequence message,
            String toUser, //目标用户
            boolean saveToDb
    );

    void sendExtMessage(
            String ext,
            String toUser,
            boolean saveToDb
    );

    void sendFileMessage(
            String filePath,
            String fileName,
            String toUser,
            boolean saveToDb
    );

    void sendUriMessage(
            Context context,
            Uri imageUri,
            String toUser,
            boolean saveToDb
    );

    void sendImageMessage(
            String thumbnailPath,
            String originalPath,
            String previewPath,
            String toUser,
            boolean saveToDb
    );
    /**
     * Voice needs a Context, as does sendUriMessage.
     */
    void sendVoiceMessage(
            Context context,
            String voiceSavePath,
            int duration,
            String toUser,
            boolean saveToDb
    );
    void sendVideoMessage(
            String videoPath,
            int duration,
            String toUser,
            boolean saveToDb
    );
    void sendLocationMessage(
            double latitude,
            double longitude,
            String address,
            String name,
            boolean saveToDb
    );

    void sendCardMessage(
            String mobile,
            String hid,
            String toUser,
            boolean saveToDb
    );

}
