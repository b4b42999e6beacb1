/*
 * Tracks chat messages by message id under a read-write lock. add and remove take the write lock,
 * and contains takes the read lock so concurrent checks do not block each other.
 */
package com.talnodex.im.send.manager;

import com.hyphenate.chat.EMMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PendingMessageMap {
    /**
     * Because entries are keyed by id, a second message object with the same id replaces the
     * first, and contains answers true for either object.
     */
    private Map<String, EMMessage> messagesById = new HashMap<>();

    private ReentrantReadWriteLock.WriteLock writeLock;
    private ReentrantReadWriteLock.ReadLock readLock;

    { // lock initializer
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        this.writeLock = lock.writeLock();
        this.readLock = lock.readLock();
    }

    public void add(EMMessage message) {
        writeLock.lock();
        try {
            messagesById.put(keyOf(message), message);
        } finally {
            writeLock.unlock();
        }
    }

    public void remove(EMMessage message) {
        writeLock.lock();
        try {
            messagesById.remove(keyOf(message));
        } finally {
            writeLock.unlock();
        }
    }

    public boolean contains(EMMessage message) {
        readLock.lock();
        try {
            return messagesById.containsKey(keyOf(message));
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Every operation keys through here inside its try block, so a null message throws while the
     * finally still releases the lock.
     */
    private String keyOf(EMMessage message) {
        return message.getMsgId();
    }
}
