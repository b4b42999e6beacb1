/*
 * Keeps the IM notification switches in a private SharedPreferences file. Each switch reads as
 * true until something stores false. The channel and process names are derived from the package
 * name, and debug mode is fixed off.
 */
package com.talnodex.im.notify;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通知开关存于SharedPreferences，默认全部开启；SDK只在应用主进程中初始化
 */
public class DefaultNotifyConfig extends NotifyConfig {

    private static final String PREFS_NAME = "im_notify_config";

    protected Context context;
    private SharedPreferences preferences;

    public DefaultNotifyConfig(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean isNotifyEnabled() {
        // The default true applies while the key has never been written, so a fresh install has
        // notifications on.
        return preferences.getBoolean("notify_enabled", true);
    }

    @Override
    public void setNotifyEnabled(boolean enabled) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        preferences.edit().putBoolean("notify_enabled", enabled).apply();
    }

    @Override
    public boolean isVibrateEnabled() {
        return preferences.getBoolean("vibrate_enabled", true);
    }

    @Override
    public boolean isSoundEnabled() {
        return preferences.getBoolean("sound_enabled", true);
    }

    @Override
    public String getNotifyChannel() {
        // The channel name is the package name plus ".im"; for package "a.b" it is "a.b.im".
        return context.getPackageName() + ".im";
    }

    @Override
    public void setChannelEnabled(boolean enabled) {
        preferences.edit().putBoolean("channel_enabled", enabled).apply();
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public String getProcessName() {
        // The package name is the default name of the application's main process.
        return context.getPackageName();
    }
}
