/*
 * Holds the current user id behind a read-write lock: isCurrentUser takes the read lock, while
 * setUserId and clearUserId take the write lock. As a BaseManager singleton, a uid change clears
 * the static instance. The next getInstance then creates one whose userId stays null until it is
 * set again.
 */
package com.talnodex.employee;

import android.text.TextUtils;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Description：当前用户相关信息管理类
 * <P>
 * 管理当前用户userId，并提供 isCurrentUser 判断接口；
 */
public class CurrentUserManager extends BaseManager {

    private static final String TAG = CurrentUserManager.class.getSimpleName();

    /**
     * Volatile so the double-checked getInstance never hands out a half-built instance.
     */
    private static volatile CurrentUserManager sInstance = null;

    private String userId;

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
    private final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();


    private CurrentUserManager() {
    }

    @Override
    protected boolean isSingleton() {
        return true;
    }

    @Override
    protected void onUserChanged() {
        sInstance = null;
    }

    public static CurrentUserManager getInstance() {
        if (null == sInstance) {
            synchronized (CurrentUserManager.class) {
                if (null == sInstance) {
                    sInstance = new CurrentUserManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置当前用户Id,允许Id置空;
     * @param userId 新的当前用户ID；
     */
    public void setUserId(String userId) {
        writeLock.lock();
        try {
            this.userId = userId;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 置空当前用户Id
     */
    public void clearUserId() {
        writeLock.lock();
        try {
            userId = null;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 判断是否当前用户
     * @param userId 比较的用户ID；
     * @return 是否当前登录用户；
     */
    public boolean isCurrentUser(String userId) {
        readLock.lock();
        try {
            // TextUtils.equals treats two nulls as equal, so after clearUserId,
            // isCurrentUser(null) returns true.
            return TextUtils.equals(this.userId, userId);
        } finally {
            readLock.unlock();
        }
    }
}
