/*
 * Keeps one send callback per chat message in a map guarded by a read-write lock, so lookups can
 * run together while puts, removes and clears are exclusive. Callers register with putCallback,
 * fetch with getCallback and drop with removeCallback, and onUserChanged empties the whole map.
 */
package com.talnodex.im.send.manager;

import com.talnodex.employee.BaseManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A wrapper for callbacks of the messages.
 */
public class MessageCallbackCache extends BaseManager {
    /**
     * Keyed by the message object, so lookups depend on EMMessage's equals and hashCode. A second
     * put for the same key replaces the earlier callback.
     */
    private Map<EMMessage, EMCallBack> callbacks = new HashMap<>();

    private ReentrantReadWriteLock.WriteLock writeLock;
    private ReentrantReadWriteLock.ReadLock readLock;

    { // lock initializer
        // Both views come from one lock, so a writer excludes readers. The instance initializer
        // runs before the fields are used by any method.
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        this.writeLock = lock.writeLock();
        this.readLock = lock.readLock();
    }

    @Override
    protected boolean isSingleton() {
        return true;
    }

    @Override
    protected void onUserChanged() {
        writeLock.lock();
        try {
            callbacks.clear();
        } finally {
            writeLock.unlock();
        }
    }

    public void putCallback(EMMessage message, EMCallBack callback) {
        writeLock.lock();
        try {
            callbacks.put(message, callback);
        } finally {
            writeLock.unlock();
        }
    }

    public EMCallBack getCallback(EMMessage message) {
        readLock.lock();
        try {
            return callbacks.get(message);
        } finally {
            readLock.unlock();
        }
    }

    public void removeCallback(EMMessage message) {
        writeLock.lock();
        try {
            callbacks.remove(message);
        } finally {
            writeLock.unlock();
        }
    }
}
