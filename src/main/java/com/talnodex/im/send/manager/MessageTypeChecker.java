/*
 * Answers whether a chat message matches a type code by combining the SDK's message type, three
 * boolean attributes and the MessageInfo from MessageBuilder.getMessage. Codes 1 to 4 match what
 * MessageBuilder writes for file, image, voice and video; 0 tests plain text, 5 location, and 6
 * the tip, revoke or group-change flags.
 */
package com.talnodex.im.send.manager;

import android.text.TextUtils;

import com.talnodex.im.send.info.MessageInfo;
import com.hyphenate.chat.EMMessage;

public class MessageTypeChecker {
    private MessageTypeChecker() {

    }

    public static MessageTypeChecker getInstance() {
        return MessageTypeCheckerHolder.instance;
    }

    /**
     * Returns false for a null message and for any code other than 0 to 6. Codes are compared with
     * TextUtils.equals, so a null code also gives false.
     */
    public boolean matchesType(EMMessage msg, String type) {
        if (msg == null) {
            return false;
        } else {
            if (TextUtils.equals(type, "6")) {
                return isSystemMessage(msg);
            } else if (TextUtils.equals(type, "5")) {
                return isLocationMessage(msg);
            } else if (TextUtils.equals(type, "0")) {
                return isPlainText(msg);
            } else if (TextUtils.equals(type, "2")) {
                return isImageWithType(msg);
            } else if (TextUtils.equals(type, "4")) {
                return isVideoWithType(msg);
            } else if (TextUtils.equals(type, "3")) {
                return isVoiceWithType(msg);
            } else if (TextUtils.equals(type, "1")) {
                return isFileWithType(msg);
            }
        }

        return false;
    }

    /**
     * Each attribute defaults to false when absent, and any one set to true makes the message
     * count as type 6.
     */
    private boolean isSystemMessage(EMMessage msg) {
        return msg.getBooleanAttribute("is_tip", false)
                || msg.getBooleanAttribute("is_revoke", false)
                || msg.getBooleanAttribute("is_group_change", false);
    }

    private boolean isLocationMessage(EMMessage msg) {
        return msg.getType() == EMMessage.Type.LOCATION;
    }

    private boolean isPlainText(EMMessage msg) {
        // A text message is plain only without type-6 flags and with either no decodable extension
        // or one typed "0". For example, text whose extension says "2" is false here but true for
        // code 2.
        if (msg.getType() == EMMessage.Type.TXT && !isSystemMessage(msg)) {
            MessageInfo messageInfo = MessageBuilder.getInstance().getMessage(msg);
            return messageInfo == null || TextUtils.equals(messageInfo.getType(),
                    "0");
        }
        return false;
    }

    /**
     * A matching SDK type is enough. Otherwise a message of another SDK type, such as text, still
     * matches when its decoded MessageInfo has type "2", and this lookup may parse and cache the
     * extension. The voice, video and file checks below follow the same pattern with codes 3, 4
     * and 1.
     */
    private boolean isImageWithType(EMMessage msg) {
        if (msg.getType() == EMMessage.Type.IMAGE) {
            return true;
        }
        MessageInfo messageInfo = MessageBuilder.getInstance().getMessage(msg);
        return messageInfo != null && TextUtils.equals(messageInfo.getType(),
                "2");
    }

    private boolean isVideoWithType(EMMessage msg) {
        if (msg.getType() == EMMessage.Type.VIDEO) {
            return true;
        }
        MessageInfo messageInfo = MessageBuilder.getInstance().getMessage(msg);
        return messageInfo != null && TextUtils.equals(messageInfo.getType(),
                "4");
    }

    private boolean isFileWithType(EMMessage msg) {
        if (msg.getType() == EMMessage.Type.FILE) {
            return true;
        }
        MessageInfo messageInfo = MessageBuilder.getInstance().getMessage(msg);
        return messageInfo != null && TextUtils.equals(messageInfo.getType(),
                "1");
    }

    private boolean isVoiceWithType(EMMessage msg) {
        if (msg.getType() == EMMessage.Type.VOICE) {
            return true;
        }
        MessageInfo messageInfo = MessageBuilder.getInstance().getMessage(msg);
        return messageInfo != null && TextUtils.equals(messageInfo.getType(),
                "3");
    }

    private static class MessageTypeCheckerHolder {
        private static MessageTypeChecker instance = new MessageTypeChecker();
    }
}
