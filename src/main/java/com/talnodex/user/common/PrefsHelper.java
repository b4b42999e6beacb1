/*
 * Thin wrappers over SharedPreferences. Three names open the same private file by name, getters
 * fall back to fixed defaults, and each write opens its own editor and ends with apply. The
 * Context overloads work on the store returned by PreferenceUtil.getPreferences() rather than on a
 * named file, so they share state with whatever else uses PreferenceUtil.
 */
package com.talnodex.user.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnodex.util.PreferenceUtil;

/**
 * 按名字取SharedPreferences，以及读写其中的值；Context的重载读写应用设置
 */
public class PrefsHelper {

    public static SharedPreferences getPreferences(Context context, String name) {
        // MODE_PRIVATE limits the file to this app; asking for the same name again returns the
        // same instance within the process.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs(Context context, String name) {
        return getPreferences(context, name);
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return getPreferences(context, name);
    }

    public static String getString(SharedPreferences prefs, String key) {
        // A missing key reads as the empty string, so unset and stored-empty look alike; a key
        // holding another type throws ClassCastException.
        return prefs.getString(key, "");
    }

    public static boolean getBoolean(SharedPreferences prefs, String key) {
        return prefs.getBoolean(key, false);
    }

    public static int getInt(SharedPreferences prefs, String key) {
        return prefs.getInt(key, 0);
    }

    public static long getLong(SharedPreferences prefs, String key) {
        return prefs.getLong(key, 0);
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        // apply updates memory at once and writes to disk later without reporting failure; two
        // puts in a row are two separate applies, not one batch.
        prefs.edit().putString(key, value).apply();
    }

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putInt(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void putLong(SharedPreferences prefs, String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static void clear(SharedPreferences prefs) {
        // Removes every key in this file, not only the ones this class wrote.
        prefs.edit().clear().apply();
    }

    public static String getString(Context context, String key) {
        // Reads the PreferenceUtil store, so a value put through the SharedPreferences overloads
        // into a named file is not seen here.
        return getString(PreferenceUtil.getPreferences(), key);
    }

    public static void putString(Context context, String key, String value) {
        putString(PreferenceUtil.getPreferences(), key, value);
    }

    public static void remove(Context context, String key) {
        PreferenceUtil.getPreferences().edit().remove(key).apply();
    }
}
