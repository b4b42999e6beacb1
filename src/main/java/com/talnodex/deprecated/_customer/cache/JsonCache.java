/*
 * Process-wide static map from a code to a JsonObject. A null or empty code is ignored on put and
 * yields null on get. Entries stay until clearCache.
 */
package com.talnodex.deprecated._customer.cache;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.talnodex.customer.data.entity.CustomerContactDetail;

import java.util.HashMap;
import java.util.Map;

/**
 * 按编码缓存的JSON数据
 *
 */
public class JsonCache {
    private static Map<String, JsonObject> cache = new HashMap<>();

    public static JsonObject getJson(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        return cache.get(code);
    }

    public static void putJson(String code, JsonObject json) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        cache.put(code, json);
    }

    public static void clearCache() {
        cache.clear();
    }

    /**
     * 联系人详情是否已缓存到本地
     */
    public static boolean isCached(String contactCode) {
        // Does not consult the map; it answers from CustomerContactDetail's local-storage check,
        // and returns false at once for an empty code.
        return !TextUtils.isEmpty(contactCode) && CustomerContactDetail.isCachedInLocal(contactCode);
    }
}
