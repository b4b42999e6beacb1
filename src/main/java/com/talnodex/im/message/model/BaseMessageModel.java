/*
 * Shared groundwork for the per-type message models: a process-wide LRU cache keyed by message id
 * plus field name, a message attribute that records whether received media was downloaded, and a
 * cast that turns missing numbers into zero. Subclasses check the cache first, compute the field
 * on a miss, store it, then pass it through castOrDefault.
 */
package com.talnodex.im.message.model;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.talnodex.log.Logger;
import com.talnodex.employee.BaseManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;

public class BaseMessageModel {

    /**
     * No separator is added: id "m42" and field "localPath" give "m42localPath".
     */
    protected synchronized String buildCacheKey(EMMessage msg, String key) {
        return msg.getMsgId() + key;
    }

    /**
     * 消息资源是否准备好
     */
    protected boolean isResourceReady(EMMessage msg) {
        // Sent messages count as ready without any check. Received ones read the flag written by
        // setDownloaded; a read error is logged and gives false, as does a null message.
        if (msg != null) {
            if (msg.direct() == EMMessage.Direct.SEND) {
                return true;
            } else {
                try {
                    return msg.getBooleanAttribute("key_is_message_resourse_download");
                } catch (HyphenateException e) {
                    Logger.error("PushSelfShowLog", e.getMessage());
                }
            }

        }
        return false;
    }

    public void setDownloaded(EMMessage msg, boolean value) {
        if (msg != null) {
            msg.setAttribute("key_is_message_resourse_download", value);
            EMClient.getInstance().chatManager().updateMessage(msg);
        }
    }

    public boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }


    protected <T> T castOrDefault(Object obj, Class<T> cls) {
        // Only null is replaced. With Long.class it becomes 0L, so callers unboxing into long or
        // int get zero; with String.class it stays null.
        if (obj == null) {
            if (cls.equals(Byte.class)) {
                obj = Byte.valueOf("0");
            } else if (cls.equals(Short.class)) {
                obj = Short.valueOf("0");
            } else if (cls.equals(Integer.class)) {
                obj = Integer.valueOf("0");
            } else if (cls.equals(Long.class)) {
                obj = Long.valueOf("0");
            } else if (cls.equals(Float.class)) {
                obj = Float.valueOf("0");
            } else if (cls.equals(Double.class)) {
                obj = Double.valueOf("0");
            } else {
                obj = null;
            }
        }
        
        return (T) obj;
    }


    static class MessageCache extends BaseManager {
        /**
         * Static, so every model shares one cache of at most 1000 entries.
         */
        private static LruCache<String, Object> cache = new LruCache<String, Object>(1000);

        @Override
        protected boolean isSingleton() {
            return true;
        }

        @Override
        protected synchronized void onUserChanged() {
            cache.evictAll();
        }

        public synchronized static void putCache(String key, Object value) {
            // Null values are not stored, so a field that resolved to nothing is computed again on
            // the next lookup.
            if (key != null && value != null) {
                cache.put(key, value);
            }
        }

        public synchronized static Object getCache(String key) {
            return TextUtils.isEmpty(key) ? null : cache.get(key);
        }
    }


}
