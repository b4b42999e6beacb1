/*
 * Stores and reads back network responses through CacheStore. Each entry's key is built from the
 * caller's key, the request params and a fixed suffix. An empty key or null params makes put do
 * nothing and get return null.
 */
package com.talnodex.cache.http;

import android.text.TextUtils;

import com.talnodex.cache.CacheStore;
import com.talnodex.log.Logger;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

/**
 * 网络请求的缓存
 */
public class HttpCache<T> extends CacheStore<T> {

    @Override
    protected String getCacheName() {
        return "hqcached-http";
    }

    // 添加一个缓存
    // key为标识这个item为哪个item的标识,params这里只作为网络请求的params，value为这个请求的返回值
    public void put(String key, RequestParams params, T value) {

        if (TextUtils.isEmpty(key) || params == null)
        { return; }

        // put and get must build the same string, made of the key, then params.toString(), then
        // "1". If they differ, entries saved by one are never found by the other.
        StringBuffer sb = new StringBuffer();
        sb.append(key);
        sb.append(params.toString());
        Logger.log("HttpCacheUtils--set", sb.toString());
        save(sb.toString() + "1", value);

    }

    public T get(String key, RequestParams params, Type type) {
        T value = null;
        if (TextUtils.isEmpty(key) || params == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(key);
        sb.append(params.toString());

        Logger.log("HttpCacheUtils--get", sb.toString());
        value = load(sb.toString() + "1", type);
        return value;
    }
}
