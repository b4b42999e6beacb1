/*
 * Parses command content as a JSON object and posts it on the default EventBus, so any subscriber
 * for JSONObject can handle it. Empty content is ignored, and text that is not a JSON object is
 * logged and dropped.
 */
package com.talnodex.command.extra;

import android.text.TextUtils;

import com.talnodex.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 扩展命令（命令消息类型 8000）：内容为 JSON 对象，交给订阅了 JSONObject 的一方处理
 */
public class ExtraCommands {

    private static final String TAG = "ExtraCommands";

    public static void handle(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            EventBus.getDefault().post(new JSONObject(content));
        } catch (JSONException e) {
            Logger.warn(TAG, "not a command: " + content);
        }
    }
}
