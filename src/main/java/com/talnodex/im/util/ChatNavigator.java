/*
 * Opens ChatActivity for a single or group chat. It passes the chat id and type as the "chatId"
 * and "chatType" extras.
 */
package com.talnodex.im.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talnodex.im.view.ChatActivity;

/**
 * 打开单聊或群聊页面
 */
public class ChatNavigator {

    private static void open(Context context, String chatId, int chatType) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatType", chatType);
        // Starting an Activity from a non-Activity context, such as a Service or the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * openSingleChat, startChat and startSingleChat all end here, so each of them opens a single
     * chat.
     */
    public static void openChat(Context context, String imLoginId) {
        open(context, imLoginId, ChatActivity.CHAT_TYPE_SINGLE);
    }

    public static void openSingleChat(Context context, String imLoginId) {
        openChat(context, imLoginId);
    }

    public static void startChat(Context context, String imLoginId) {
        openChat(context, imLoginId);
    }

    public static void startSingleChat(Context context, String imLoginId) {
        openChat(context, imLoginId);
    }

    public static void openGroupChat(Context context, String groupId) {
        open(context, groupId, ChatActivity.CHAT_TYPE_GROUP);
    }
}
