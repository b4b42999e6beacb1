/*
 * Stores values as JSON strings in SharedPreferences. Each subclass names the preferences file and
 * chooses the keys. save writes through apply(), so the disk write happens in the background. load
 * returns null for a missing key or for JSON that Gson cannot parse into the given type.
 */
package com.talnodex.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talnodex.application.SOSApplication;

import java.lang.reflect.Type;

/**
 * 以JSON保存在SharedPreferences中的缓存，子类给出缓存的文件名
 */
public abstract class CacheStore<T> {

    private static final String PREFS_NAME = "cache_store";

    private final Gson gson = new Gson();

    /**
     * Opens the fixed shared file, not the per-subclass cache file used by save and load.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    protected abstract String getCacheName();

    private SharedPreferences getCachePreferences() {
        return SOSApplication.getAppContext().getSharedPreferences(getCacheName(), Context.MODE_PRIVATE);
    }

    protected void save(String key, T value) {
        getCachePreferences().edit().putString(key, gson.toJson(value)).apply();
    }

    /**
     * The caller passes the full generic Type, for example a TypeToken's type, so Gson can rebuild
     * generic lists.
     */
    protected T load(String key, Type type) {
        String json = getCachePreferences().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
