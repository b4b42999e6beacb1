/*
 * One shared holder for a message-callback cache and a pending-message map; each getter creates
 * its object on first call and returns that same object on later calls.
 */
package com.talnodex.im.send.manager;

/**
 * Cache manager of the application<br> <br> {@link MessageCallbackCache} is a wrapper for callbacks
 * of the messages.
 */
public class CacheManager {
    MessageCallbackCache callbackCache;
    PendingMessageMap messageCache;

    private CacheManager() {

    }

    public static CacheManager getInstance() {
        return CacheManagerHolder.instance;
    }

    public MessageCallbackCache getCallbackCache() {
        if (this.callbackCache == null) {
            this.callbackCache = new MessageCallbackCache();
        }
        return callbackCache;
    }

    public PendingMessageMap getMessageCache() {
        if (this.messageCache == null) {
            this.messageCache = new PendingMessageMap();
        }
        return messageCache;
    }

    private static class CacheManagerHolder {
        /**
         * Built when CacheManagerHolder is first loaded, which the first getInstance call causes,
         * so the single instance is created lazily by class loading.
         */
        static CacheManager instance = new CacheManager();
    }
}
