/*
 * Base for chat SDK setup, where a subclass supplies the notification config. init brings up the
 * Hyphenate client once, and only when the current process name matches the configured one. After
 * the client is initialised with the options built here, init creates the notifier, runs the
 * subclass listener hook and registers a connection listener. That listener's callbacks map
 * disconnect reasons to IM status changes. Constructing any subclass instance publishes it through
 * getInstance.
 */
package com.talnodex.im.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.talnodex.data.AppInfo;
import com.talnodex.host.HostServerManager;
import com.talnodex.im.notify.DefaultNotifyConfig;
import com.talnodex.im.notify.ImNotifier;
import com.talnodex.im.notify.NotifyConfig;
import com.talnodex.im.state.ImStateManager;
import com.talnodex.im.state.ImStatus;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

import java.util.List;

/**
 * 聊天模块sdk 助手类
 */
public abstract class ChatSdkHelper{
    /**
     * Set to true by onConflict.
     */
    public static boolean initialized = false;
    private static ChatSdkHelper instance = null;
    protected Context context = null;
    protected NotifyConfig chatConfig = null;
    protected EMConnectionListener connectionListener = null;
    protected String processName = null;
    protected String appName = null;
    /**
     * Set only after a full successful init. A process mismatch leaves it false, so a later init
     * call runs the check again.
     */
    private boolean initDone = false;
    /**
     * 消息通知助手
     */
    protected ImNotifier helper = null;


    protected ChatSdkHelper() {
        // The latest constructed instance replaces any earlier one, and getInstance returns null
        // until a subclass is constructed.
        instance = this;
    }

    protected abstract NotifyConfig createChatConfig();


    /**
     * 初始化环信SDK
     */
    public synchronized boolean init(Context context) {
        if (!initDone) {
            // Context is stored first because findProcessName, buildOptions and initHelper all
            // read this field.
            this.context = context;
            chatConfig = createChatConfig();
            // createChatConfig may return null; the fallback ensures the getProcessName and
            // isDebugMode calls below have a config.
            if (chatConfig == null) {
                chatConfig = new DefaultNotifyConfig(this.context);
            }
            //获取当前进程名
            String appName = findProcessName(android.os.Process.myPid());
            Logger.info("HXSDKHelper", "onInit process app name : " + appName);
            // 只在配置的进程中初始化SDK
            if (appName == null || !appName.equalsIgnoreCase(chatConfig.getProcessName())) {
                Logger.warn("HXSDKHelper", "enter the service process!");
                return false;
            }

            // The client must be initialised before debug mode, the notifier and the connection
            // listener are set up.
            EMOptions options = buildOptions();
            // 初始化
            EMClient.getInstance().init(context, options);
            if(chatConfig.isDebugMode()) {
                EMClient.getInstance().setDebugMode(true);
            }
            // 创建辅助类
            initHelper();
            initListeners();
            // 注册一个监听连接状态的listener
            registerConnectionListener();
            initDone = true;
        }
        return true;
    }

    public static ChatSdkHelper getInstance() {
        return instance;
    }

    public NotifyConfig getChatConfig() {
        return chatConfig;
    }

    /**
     * Subclasses can supply their own notifier through createHelper. It is initialised with the
     * context stored in init, so init must have set it first.
     */
    protected void initHelper() {
        Logger.info("HXSDKHelper", "init HuanXin Options");
        helper = createHelper();
        helper.init(context);
    }

    protected void initListeners() {
    }

    private EMOptions buildOptions() {
        Logger.info("HXSDKHelper", "init HuanXin Options");
        // Invitations are not auto-accepted, and read acks are required but delivery acks are not.
        // Messages sort by server time, push ids come from string resources, and the app key
        // depends on whether the host environment is formal.
        EMOptions options = new EMOptions();
        // set if need accept the invitation automatically

        options.setAcceptInvitationAlways(false);

        // set send message request needs receiver ackonowledgement
        options.setRequireAck(true);
        // set send message request needs delivery ack
        options.setRequireDeliveryAck(false);
        options.setSortMessageByServerTime(true);

        //设置小米推送参数
        options.setMipushConfig(context.getString(R.string.MI_PUSH_APP_ID), context.getString(R.string.MI_PUSH_APP_KEY));

        // 设置华为推送
        options.setHuaweiPushAppId(context.getString(R.string.HUAWEI_PUSH_APP_ID));

        //set appKey
        options.setAppKey(HostServerManager.getInstance().isFormalEnv() ? "HYPHENATE_APP_KEY" : "HYPHENATE_TEST_APP_KEY");
        return options;
    }

    protected ImNotifier createHelper() {
        return new ImNotifier();
    }

    public ImNotifier getHelper() {
        return helper;
    }


    protected void registerConnectionListener() {
        Log.d("HXSDKHelper", "init listener");
        connectionListener = new EMConnectionListener() {
            @Override
            public void onDisconnected(int error) {
                // Removed-user and logged-in-elsewhere disconnects each have their own hook, and
                // every other error code goes to onDisconnectError. Each of these hooks sets
                // LOGOUT only while the app user is logged in.
                if (error == EMError.USER_REMOVED) {
                    onUserRemoved();
                } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                    onConflict();
                }else {
                    onDisconnectError(error);
                }
            }

            @Override
            public void onConnected() {
                // A connection or reconnection sets HX_LOGIN, again only for a logged-in app user.
                onReconnected();
                Logger.warn("hx","onConnected");
            }
        };
        //注册连接监听
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    /**
     * 冲突处理
     */
    protected void onConflict() {
        initialized = true;
        if (AppInfo.getInstance().isLoggedIn()) {
            ImStateManager.setStatus(ImStatus.LOGOUT);
        }
    }

    /**
     * 用户被移除处理
     */
    protected void onUserRemoved() {
        if (AppInfo.getInstance().isLoggedIn()) {
            ImStateManager.setStatus(ImStatus.LOGOUT);
        }
    }

    /**
     * 重连成功处理
     */
    protected void onReconnected(){
        if (AppInfo.getInstance().isLoggedIn()) {
            ImStateManager.setStatus(ImStatus.HX_LOGIN);
        }
    }

    /**
     * 环信错误处理
     */
    protected void onDisconnectError(int error){
        if (AppInfo.getInstance().isLoggedIn()) {
            ImStateManager.setStatus(ImStatus.LOGOUT);
        }
    }

    private String findProcessName(int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        // With no process list available, the fixed package name is assumed, so init then
        // compares that name with the configured one.
        if (runningAppProcesses == null || runningAppProcesses.size() == 0) {
            return "com.talnodex.management";
        }
        PackageManager pm = context.getPackageManager();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            try {
                if (appProcess.pid == pid) {
                    // If the process name is not an installed package name, getApplicationInfo
                    // throws. The exception is swallowed and that entry is skipped, leaving null
                    // unless a later entry matches.
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(appProcess.processName, PackageManager.GET_META_DATA);
                    CharSequence applicationName = pm.getApplicationLabel(applicationInfo);
                    return appProcess.processName;
                }
            } catch (Exception e) {
            }
        }
        // A null result, when no entry matched the pid, makes init return false.
        return null;
    }

}
