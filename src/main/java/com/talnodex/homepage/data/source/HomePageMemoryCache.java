/*
 * Process-wide map from string keys to StatisticsReport objects, reached through a lazily created
 * singleton. get returns null for an unknown key, put replaces any earlier value, and clear
 * empties the map.
 */
package com.talnodex.homepage.data.source;

import com.talnodex.entity.StatisticsReport;

import java.util.HashMap;
import java.util.Map;

/**
 * Class <code>HomePageMemoryCache</code>
 * 首页内存缓存
 */

public class HomePageMemoryCache {

    // 持有缓存数据的是HashMap
    private volatile Map<String, StatisticsReport> entries;

    private HomePageMemoryCache() {
        this.entries = new HashMap<>();
    }

    public static HomePageMemoryCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取某个key的缓存数据
     */
    public StatisticsReport get(String key) {
        return entries.get(key);
    }

    /**
     * 清空所有缓存数据
     */
    public void clear() {
        entries.clear();
    }

    /**
     * 对某个key的缓存进行更新
     */
    public void put(String key, StatisticsReport value) {
        entries.put(key, value);
    }

    // 使用懒加载的方式实现单例
    private static class InstanceHolder {
        /**
         * Built on first access to InstanceHolder, that is, the first getInstance call. The JVM's
         * class initialization runs this exactly once.
         */
        private static final HomePageMemoryCache INSTANCE = new HomePageMemoryCache();
    }
}
