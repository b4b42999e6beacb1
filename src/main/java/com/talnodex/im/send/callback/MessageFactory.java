/*
 * Builds messages of a caller-chosen MESSAGE type, one method per kind, each with a save flag.
 * Most methods take a target user; createTipMessage and createLocationMessage take none.
 * createMessage takes an existing MESSAGE and returns one.
 */
package com.talnodex.im.send.callback;

import android.content.Context;
import android.net.Uri;

public interface MessageFactory<MESSAGE> {

    MESSAGE createEmptyMessage(
            String toUser,
            boolean save
    );

    MESSAGE createCommandMessage(
            String action,
            String toUser,
            boolean save
    );

    MESSAGE createTipMessage(
            String content,
            boolean save
    );

    /**
     * SendMessageActivity passes a local image file path as ext.
     */
    MESSAGE createExtMessage(
            String ext,
            String toUser,
            boolean save
    );
    MESSAGE createTextMessage(
            CharSequence message,
            String toUser,
            boolean save
    );

    MESSAGE createFileMessage(
            String filePath,
            String fileName,
            String toUser,
            boolean save
    );

    /**
     * The Context is passed alongside the Uri, as it is for createVoiceMessage.
     */
    MESSAGE createUriMessage(
            Context context,
            Uri imageUri,
            String toUser,
            boolean save
    );

    MESSAGE createImageMessage(
            String thumbnailPath,
            String originalPath,
            String previewPath,
            String toUser,
            boolean save
    );
    MESSAGE createVoiceMessage(
            Context context,
            String voiceSavePath,
            int duration,
            String toUser,
            boolean save
    );
    /**
     * duration is an int here, while MessageInfo keeps duration as a long.
     */
    MESSAGE createVideoMessage(
            String videoPath,
            int duration,
            String toUser,
            boolean save
    );
    MESSAGE createLocationMessage(
            double latitude,
            double longitude,
            String address,
            String name,
            boolean save
    );
    MESSAGE createCardMessage(
            String mobile,
            String hid,
            String toUser,
            boolean save
    );

    MESSAGE createCustomMessage(
            String customType,
            String toUser,
            boolean save
    );

    MESSAGE createNoticeMessage(
            String content,
            String toUser,
            boolean save
    );

    /**
     * Unlike every other method here, it takes no user and no save flag, only an existing message.
     */
    MESSAGE createMessage(MESSAGE message);

}
