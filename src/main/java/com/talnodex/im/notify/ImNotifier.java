/*
 * Signals new chat messages to the user with a vibration and a short sound, and clears the app's
 * notifications. A sound pool shared by all instances is loaded once when the class is first used,
 * and playback waits until that load has completed. After init supplies the context and system
 * services, notifyMessage passes a chain of gates (login and user settings, the chat config, a two
 * second cooldown, the ringer mode) before it vibrates or plays. The cooldown timestamp is static,
 * so every instance shares one two second window.
 */
package com.talnodex.im.notify;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.im.core.ChatSdkHelper;
import com.talnodex.im.utils.NotificationHelper;
import com.talnodex.mgm.R;
import com.talnodex.usercenter.check.LoginChecks;
import com.hyphenate.chat.EMMessage;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 新消息通知
 */
public class ImNotifier {
    private static final String TAG = "HXNotifier";

    protected Context appContext;
    protected String packageName;
    protected NotificationManager notificationManager = null;
    /**
     * Static id of the notification cancelled by cancelNotification, shared by all instances.
     */
    protected static int notifyID = 405;

    protected int notificationNum = 0;
    protected Vibrator vibrator;
    protected AudioManager audioManager;

    /**
     * Sound state is static and is filled by the static block when the class loads, so
     * SOSApplication must already provide its app context at that moment.
     */
    private static int soundId = 0;
    /**
     * Set only by the load-complete callback; playSound stays silent until then.
     */
    private static boolean isLoad = false;
    private static SoundPool soundPool;

    /**
     * Milliseconds of the last signal; starting at 0, the first check always passes the cooldown.
     */
    private static long lastNotifiyTime;

    static {
        // 声音提示加载
        loadSound();
    }

    private static void loadSound() {
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(SOSApplication.getAppContext(), R.raw.sanguineremix, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i2) {
                isLoad = true;
            }
        });
    }

    /**
     * 初始化
     */
    public ImNotifier init(Context context) {
        // init must run before notifyMessage, which uses the vibrator and audio manager fetched
        // here; it returns this so calls can be chained.
        appContext = context;
        notificationManager = (NotificationManager) appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        packageName = appContext.getApplicationInfo().packageName;
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);


        return this;
    }

    /**
     * this function can be override  清除所有通知
     */
    public void clearAll() {
        resetNotificationNum();
        cancelNotification();
    }

    protected void resetNotificationNum() {
        notificationNum = 0;
    }

    /**
     * The fixed notifyID entry and every status bar notification are cancelled only once init has
     * set the manager, while the push client's notifications are cleared in every case.
     */
    protected void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(notifyID);
            // 清除所有通知栏通知
            NotificationHelper.getInstance().cancelAll(notificationManager);
        }
        // 清除小米推送的通知
        MiPushClient.clearNotification(SOSApplication.getAppContext());
    }

    /**
     * 消息接收回调，默认不做处理
     */
    public synchronized void onMessage(EMMessage message) {
    }

    /**
     * 判断是否可以发送通知
     */
    public boolean canNotify() {

        return true;
    }


    /**
     * Each early return skips the signal: login state and the user's switch, then the chat config
     * switch, then the cooldown. Example: after a signal at time t, a call at t+1500 returns here,
     * one at t+2000 goes on.
     */
    public void notifyMessage() {

        if (!LoginChecks.shouldNotify() || !UserInfo.getUserInfo().isNotificationEnable()) {
            return;
        }

        NotifyConfig notifyConfig = ChatSdkHelper.getInstance().getChatConfig();

        if (!notifyConfig.isNotifyEnabled()) {
            return;
        }

        if (isWithinCooldown()) {
            return;
        }

        try {
            // Silent mode returns before the timestamp update, so it does not start a cooldown
            // window.
            if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                // 静音模式下不提示声音和震动
                return;
            }

            updateLastNotifyTime();

            if (notifyConfig.isVibrateEnabled() && LoginChecks.isVibrateEnabled()) {
                // 震动
                long[] pattern = {0, 180, 80, 120};
                // Wait 0 ms, vibrate 180 ms, pause 80 ms, vibrate 120 ms; repeat index -1 plays
                // the pattern once.
                vibrator.vibrate(pattern, -1);
            }

            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE && notifyConfig.isSoundEnabled() && LoginChecks.isSoundEnabled()) {
                // 铃声
                playSound();
            }
        } catch (Exception e) {
            // Exceptions inside this block, including use before init, are printed and swallowed.
            e.printStackTrace();
        }
    }

    private void playSound() {
        if (isLoad && isRingerNormal()) {
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }

    public boolean isRingerNormal() {
        AudioManager audioManager = (AudioManager) SOSApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);

        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * 通知间隔是否还在冷却期内
     */
    protected synchronized boolean isWithinCooldown() {
        // 响铃间隔不能小于2s
        return System.currentTimeMillis() - lastNotifiyTime < 2000;
    }

    /**
     * 更新最后一次通知时间
     */
    protected synchronized void updateLastNotifyTime() {
        lastNotifiyTime = System.currentTimeMillis();
    }
}
