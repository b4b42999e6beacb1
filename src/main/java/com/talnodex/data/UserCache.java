/*
 * Keeps an in-memory key/value cache scoped to the user who is currently logged in. getInstance
 * compares the cache's owner uid with UserInfo's current uid and swaps in a new, empty cache when
 * they differ, so entries from one user are not served after a switch. put, get and remove share
 * one read-write lock: reads may overlap, while writes to the HashMap run alone.
 */
package com.talnodex.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class UserCache {

    /**
     * the uid of the current login user
     */
    private final String ownerUid;

    /**
     * the cache entries
     */
    private Map<String, Object> entries;

    /**
     * to ensure thread safe
     */
    private final ReentrantReadWriteLock lock;

    /**
     * the single instance
     */
    private static volatile UserCache instance = null;

    /**
     * Example: a cache is built for uid A and the user then logs in as B. The next call sees A
     * differ from B and returns a new empty cache. Repeated calls as B reuse that cache.
     */
    public static UserCache getInstance() {

        if (instance == null || !instance.isCurrentUser()) {
            synchronized (UserCache.class) {
                if (instance == null || !instance.isCurrentUser()) {
                    instance = new UserCache();
                }
            }
        }
        return instance;
    }

    /**
     * constructor
     */
    private UserCache() {
        // The owner uid is captured once. isCurrentUser calls equals on it, so UserInfo must
        // supply a non-null uid here.
        this.ownerUid = UserInfo.getUserInfo().getUid();
        this.entries = new HashMap<String, Object>();
        this.lock = new ReentrantReadWriteLock();
    }

    private boolean isCurrentUser() {
        return this.ownerUid.equals(UserInfo.getUserInfo().getUid());
    }

    /**
     * Returns the value that was replaced, or null when the key was absent.
     */
    public Object put(String key, Object value) {
        lock.writeLock().lock();
        try {
            return putValue(key, value);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public Object get(String key) {
        lock.readLock().lock();
        try {
            return getValue(key);
        } finally {
            lock.readLock().unlock();
        }
    }

    public Object remove(String key) {
        lock.writeLock().lock();
        try {
            return removeValue(key);
        } finally {
            lock.writeLock().unlock();
        }
    }

    private Object putValue(String key, Object value) {
        return this.entries.put(key, value);
    }

    private Object getValue(String key) {
        return this.entries.get(key);
    }

    private Object removeValue(String key) {
        return this.entries.remove(key);
    }
}
