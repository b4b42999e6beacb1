/*
 * Builds a per-instance EnumMap from message type to handler, with one entry each for file, image,
 * video and voice messages. Other types, such as text, get no entry.
 */
package com.talnodex.im.message.handler;

import com.hyphenate.chat.EMMessage;

import java.util.EnumMap;
import java.util.Map;

public class MessageHandlers {

    private Map<EMMessage.Type, BaseMessageHandler> handlers;

    public MessageHandlers() {

        handlers = new EnumMap<EMMessage.Type, BaseMessageHandler>(EMMessage.Type.class);

        handlers.put(EMMessage.Type.FILE, new FileMessageHandler());
        handlers.put(EMMessage.Type.IMAGE, new ImageMessageHandler());
        handlers.put(EMMessage.Type.VIDEO, new VideoMessageHandler());
        handlers.put(EMMessage.Type.VOICE, new VoiceMessageHandler());

    }

}
