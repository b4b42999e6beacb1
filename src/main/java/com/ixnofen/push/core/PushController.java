/*
 * Starts or stops PushService through intents that carry a connect or disconnect action. The push
 * permission is recorded in a static PushConfig flag and in private shared preferences. start
 * saves the permission first and connects only if it is granted; revoking it always sends a
 * disconnect.
 */
package com.ixnofen.push.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talnodex.application.SOSApplication;
import com.talnodex.log.Logger;
import com.ixnofen.push.config.PushConfig;
import com.ixnofen.push.service.PushService;

/**
 * 推送控制
 */
public class PushController {

    /** 连接 */
    public static void connect(Context context) {
        Logger.info("PushService", "to connect");
        Intent intent = new Intent(context, PushService.class);
        intent.setAction("talnodex.intent.action.pushService.connect");
        // startService delivers the intent even to a service that is already running, so every
        // connect reaches it.
        context.startService(intent);
    }

    /** 断开连接 */
    public static void disconnect(Context context) {
        Logger.info("PushService", "to disconnect");
        Intent intent = new Intent(context, PushService.class);
        intent.setAction("talnodex.intent.action.pushService.disconnect");
        context.startService(intent);
    }

    /** 设置是否有推送权限 */
    public static void setPermission(Context context, boolean isPermission) {
        PushConfig.permissionGranted = isPermission;
        SharedPreferences sp = context.getSharedPreferences(
                "push_shared_permission", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("key_permission_shared", isPermission);
        // commit writes synchronously, so the stored flag is saved before the disconnect below is
        // sent.
        editor.commit();
        Logger.info("PushService",
                "isPermission = " + PushConfig.permissionGranted);

        if (!isPermission) {
            disconnect(context);
        }
    }

    public static void start(Context context, boolean isPermission) {
        setPermission(context, isPermission);
        if (isPermission) {
            connect(context);
        }
    }

    /**
     * Uses the application context, so it can be called without a Context at hand.
     */
    public final static void connectDefault() {
        connect(SOSApplication.getAppContext());
    }

}
