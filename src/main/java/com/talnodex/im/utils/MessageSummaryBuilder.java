/*
 * Static helpers for chat screens: storage and network checks, grouping of message times, and a
 * one-line summary of a message. Type tests go through the shared MessageTypeChecker, and build
 * forwards to buildSummary with its two arguments swapped.
 */
package com.talnodex.im.utils;

import android.content.Context;
import android.os.Environment;

import com.talnodex.im.send.manager.MessageTypeChecker;
import com.talnodex.network.NetworkUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class MessageSummaryBuilder {

    private static final long TIME_GROUP_INTERVAL = 5 * 60 * 1000;

    public static boolean isSdcardSupported() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isTextMessage(EMMessage message) {
        return MessageTypeChecker.getInstance().matchesType(message, "0");
    }

    /**
     * The test is symmetric in order and strictly less than the interval: times 240000 ms apart
     * are grouped, and times 300000 ms apart are not.
     */
    public static boolean isSameTimeGroup(long time, long previousTime) {
        return Math.abs(time - previousTime) < TIME_GROUP_INTERVAL;
    }

    public static String build(EMMessage message, Context context) {
        return buildSummary(context, message);
    }

    /**
     * Type codes are tried in a fixed order and the first match wins. A message that matches none
     * yields its text when the body is a text body, and an empty string otherwise.
     */
    public static String buildSummary(Context context, EMMessage message) {
        MessageTypeChecker checker = MessageTypeChecker.getInstance();
        if (checker.matchesType(message, "2")) {
            return "[图片]";
        } else if (checker.matchesType(message, "3")) {
            return "[语音]";
        } else if (checker.matchesType(message, "4")) {
            return "[视频]";
        } else if (checker.matchesType(message, "1")) {
            return "[文件]";
        } else if (checker.matchesType(message, "5")) {
            return "[位置]";
        } else if (message.getBody() instanceof EMTextMessageBody) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        }
        return "";
    }
}
