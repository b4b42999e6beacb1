/*
 * Per-user in-memory cache of GeoFence lists keyed by a string, kept as a BaseManager singleton.
 * onUserChanged clears the map and drops the static instance, so the next getInstance starts with
 * an empty cache.
 */
package com.talnodex.employee;

import com.talnodex.db.entity.GeoFence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntityCacheManager extends BaseManager {
    private Map<String, List<GeoFence>> cache = new HashMap<>(128);
    private static volatile EntityCacheManager sInstance = null;

    EntityCacheManager() { }

    @Override
    protected boolean isSingleton() {
        return true;
    }

    @Override
    protected void onUserChanged() {
        cache.clear();
        sInstance = null;
    }

    public static EntityCacheManager getInstance() {
        if (null == sInstance) {
            synchronized (EntityCacheManager.class) {
                if (null == sInstance) {
                    sInstance = new EntityCacheManager();
                }
            }
        }
        return sInstance;
    }


    public void addEntity(String key, GeoFence entity) {
        // Appends to the existing list for the key or starts a new one. For example, two adds
        // under "a" leave a list of two fences.
        List<GeoFence> targetList = cache.get(key);
        if (targetList == null) {
            targetList = new ArrayList<>();
        }
        targetList.add(entity);
        cache.put(key, targetList);
    }

    public List<GeoFence> getEntities(String key) {
        // Returns the stored list itself, or null for a key never added.
        return cache.get(key);
    }

    public void clearCache() {
        cache.clear();
    }

    public boolean isCacheEmpty() {
        // True only when no key is stored; a key holding an empty list still counts as content.
        return cache == null || cache.size() <= 0;
    }
}
