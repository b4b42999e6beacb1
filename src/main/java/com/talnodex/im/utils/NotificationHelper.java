/*
 * Holds one eagerly created instance. Every handleEvent call, whatever its type and data, leads to
 * the same notifyMessage call on the ImNotifier held by ChatSdkHelper.
 */
package com.talnodex.im.utils;

import android.app.NotificationManager;

import com.talnodex.im.core.ChatSdkHelper;
import com.talnodex.im.notify.ImNotifier;

/**
 * 非聊天消息的提醒（入职申请0、秘书卡片2、工作卡片3）走聊天提醒同样的声音与震动；
 * cancelAll清除通知栏全部通知
 */
public class NotificationHelper {

    private static final NotificationHelper instance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return instance;
    }

    public void handleEvent(int type, Object data) {
        ChatSdkHelper sdkHelper = ChatSdkHelper.getInstance();
        // Either the SDK helper or its notifier may be absent, and then the event is dropped
        // without error.
        ImNotifier notifier = sdkHelper == null ? null : sdkHelper.getHelper();
        if (notifier != null) {
            notifier.notifyMessage();
        }
    }

    public void cancelAll(NotificationManager notificationManager) {
        notificationManager.cancelAll();
    }
}
