/*
 * Holds two debug switches, log output and tar caching, saved in a private shared-preferences file
 * and cached in fields behind a read-write lock. The first read loads both values under the write
 * lock and marks the cache valid; later reads only take the read lock. Every write goes through
 * updateSettings, which sets both fields and saves both keys together. Each single-value setter
 * therefore first reads the other value and passes it along unchanged.
 */
package com.talnodex.debugsetting.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnodex.application.SOSApplication;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * debug 设置
 */
public class DebugSettings {

    private static DebugSettings instance;

    private static String DEBUG_SETTINGS = "debug_setting";

    private final SharedPreferences mSP;

    private static final String TAR_CACHE_ENABLE = "tar_cache_enable";
    /**
     * Used when a key was never written: tar caching defaults to on, logging to off.
     */
    private static boolean TAR_CACHE_ENABLE_DEFAULT = true;
    private static final String LOG_ENABLE = "log_enable";
    private static boolean LOG_ENABLE_DEFAULT = false;

    private boolean mTarCacheEnable;
    private boolean mLogEnable;

    private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();

    private boolean mIsCacheValid = false;


    private DebugSettings()
    {
        mSP = SOSApplication.getAppContext().getSharedPreferences(DEBUG_SETTINGS,
                Context.MODE_PRIVATE);
    }

    /**
     * Creates the single instance on first call, checking again inside the class lock so only one
     * instance is kept. The application context must be ready by then.
     */
    public static DebugSettings getInstance(){
        if(instance == null){
            synchronized (DebugSettings.class) {
                if (instance == null) {
                    instance = new DebugSettings();
                }
            }
        }

        return instance;
    }
    private void ensureCacheValid()
    {
        if(!mIsCacheValid)
        {
            mLock.writeLock().lock();
            try
            {
                loadSettings();
                // Nothing in this class sets the flag back to false, so later edits to the same
                // preferences file from elsewhere are not seen.
                mIsCacheValid = true;
            }
            finally
            {
                mLock.writeLock().unlock();
            }
        }
    }

    /**
     * 获取 tar 缓存是否启用
     * @return true 使用缓存。 false 不使用
     */
    public boolean getTarCacheEnable()
    {
        ensureCacheValid();
        mLock.readLock().lock();
        try
        {
            return mTarCacheEnable;
        }
        finally
        {
            mLock.readLock().unlock();
        }
    }

    /**
     * 获取日志是否启用
     * @return true 启用 false 不启用
     */
    public boolean getLogEnable()
    {
        ensureCacheValid();
        mLock.readLock().lock();
        try
        {
            return mLogEnable;
        }
        finally
        {
            mLock.readLock().unlock();
        }
    }

    /**
     * 更新缓存并写入设置
     * @param isLogEnable
     * @param isTarCacheEnable
     */
    public void updateSettings(boolean isLogEnable, boolean isTarCacheEnable)
    {
        mLock.writeLock().lock();
        try
        {
            cacheSettings(isLogEnable, isTarCacheEnable);
            writePreferences(isLogEnable, isTarCacheEnable);
            // Marking the cache valid here means a write that comes before any read skips loading
            // from preferences.
            mIsCacheValid = true;
        }
        finally
        {
            mLock.writeLock().unlock();
        }
    }

    /**
     * 读取偏好设置到缓存
     */
    private void loadSettings()
    {
        boolean isLogEnable = mSP.getBoolean(LOG_ENABLE, LOG_ENABLE_DEFAULT);
        boolean isTarCacheEnable = mSP.getBoolean(TAR_CACHE_ENABLE,TAR_CACHE_ENABLE_DEFAULT);
        cacheSettings(isLogEnable, isTarCacheEnable);
    }

    /**
     * 写入偏好设置
     */
    private void writePreferences(boolean isLogEnable, boolean isTarCacheEnable)
    {
        // apply saves in the background, so the getters rely on the cached fields, which are
        // already updated.
        mSP.edit().putBoolean(LOG_ENABLE, isLogEnable)
                .putBoolean(TAR_CACHE_ENABLE, isTarCacheEnable)
                .apply();
    }

    private void cacheSettings(boolean isLogEnable, boolean isTarCacheEnable)
    {
        mLogEnable = isLogEnable;
        mTarCacheEnable = isTarCacheEnable;
    }

    public void setTarCacheEnable(boolean tarCacheEnable)
    {
        // The getter takes and releases the read lock before updateSettings takes the write lock.
        // This ordering matters because a ReentrantReadWriteLock cannot upgrade a held read lock
        // to a write lock.
        updateSettings(getLogEnable(), tarCacheEnable);
    }

    public void setLogEnable(boolean logEnable)
    {
        updateSettings(logEnable, getTarCacheEnable());
    }

}
