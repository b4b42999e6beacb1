/*
 * Bounded key-value cache whose entries expire a fixed time after they were stored. An LruCache
 * evicts the least-recently-used entries beyond maxSize. get removes and hides any entry whose age
 * has reached expiryMillis. Each put stamps a new Entry, which restarts that key's age.
 */
package com.talnodex.employee.util;

import android.os.SystemClock;
import android.support.v4.util.LruCache;

public class TimedCache<K, V> {

    private final LruCache<K, Entry<V>> map;
    private long expiryMillis;

    public TimedCache(int maxSize, long expiryMillis) {
        map = new LruCache<>(maxSize);
        this.expiryMillis = expiryMillis;
    }

    public V get(K key) {
        Entry<V> value = map.get(key);
        if (value == null || !isFresh(value)) {
            map.remove(key);
            return null;
        }
        return value.value;
    }

    public void put(K key, V value) {
        map.put(key, new Entry<>(value));
    }

    /**
     * Uses elapsedRealtime, which keeps counting through deep sleep and ignores wall-clock
     * changes. Example: with an expiry of 5000, an entry exactly 5000 ms old counts as expired.
     */
    private boolean isFresh(Entry<V> entry) {
        //noinspection WrongConstant
        return Math.abs(SystemClock.elapsedRealtime() - entry.timestamp) < expiryMillis;
    }

    public void clear(){
        map.evictAll();
    }

    static class Entry<V> {

        public Entry(V value) {
            this.value = value;
            timestamp = SystemClock.elapsedRealtime();
        }

        V value;
        long timestamp;
    }

}
