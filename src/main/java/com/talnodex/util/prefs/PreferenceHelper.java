/*
 * Reads and writes app settings through one SharedPreferences object taken from PreferenceUtil,
 * behind a lazily created singleton. Each getter passes a default that is returned when the key is
 * absent. Each writer opens its own editor and commits with apply, so several puts are separate
 * edits rather than one batch.
 */
package com.talnodex.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnodex.util.PreferenceUtil;

/**
 * 应用设置（与PreferenceUtil同一份SharedPreferences）的读写
 */
public class PreferenceHelper {

    private static PreferenceHelper instance;

    private final SharedPreferences prefs;

    private PreferenceHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Synchronized so that concurrent first calls still create exactly one instance. Later calls
     * return that instance unchanged, whatever context they pass.
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(PreferenceUtil.getPreferences());
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background,
        // reporting no failure to the caller.
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
