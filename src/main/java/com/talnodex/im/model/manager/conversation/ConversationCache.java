/*
 * Keeps the set of registered chats as keys made of a u_ or g_ prefix plus the chat id, in memory
 * and in private SharedPreferences. A successful remote list replaces the whole set and saves it.
 * Local adds and removes work on the in-memory set, which is loaded lazily from preferences on
 * first use. The three mutating methods are synchronized on the one shared instance.
 */
package com.talnodex.im.model.manager.conversation;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnodex.im.net.entity.ChatInfo;
import com.talnodex.im.net.entity.ConversationListResponse;

import java.util.HashSet;
import java.util.Set;

/**
 * 已登记到服务端的会话；远端列表成功返回时整体替换
 */
public class ConversationCache {

    private static final String PREFS_NAME = "im_conversation_cache";
    private static final String KEY_CHATS = "chats";

    private static final ConversationCache instance = new ConversationCache();

    private Set<String> chats;

    public static ConversationCache getInstance() {
        return instance;
    }

    public synchronized void cacheRemote(Context context, ConversationListResponse response) {
        // A response is applied only if its code is "0" and its chat list is non-null; any other
        // response leaves the cache as it was rather than clearing it.
        if (response == null || !"0".equals(response.getCode()) || response.getChats() == null) {
            return;
        }
        Set<String> keys = new HashSet<>();
        for (ChatInfo chat : response.getChats()) {
            keys.add(key(chat.getChatId(), chat.isGroup()));
        }
        // Replaces the set rather than merging, so chats added only locally are dropped here.
        chats = keys;
        save(context);
    }

    /**
     * Records the chat locally. Returns false when it was already recorded.
     */
    public synchronized boolean addLocal(Context context, String chatId, boolean isGroup) {
        // Loads the stored set first if needed; the new key reaches preferences on the next save,
        // which is called from cacheRemote or removeLocal.
        return getChats(context).add(key(chatId, isGroup));
    }

    public synchronized void removeLocal(Context context, String chatId, boolean isGroup) {
        getChats(context).remove(key(chatId, isGroup));
        save(context);
    }

    private Set<String> getChats(Context context) {
        if (chats == null) {
            // Copies the stored set so that later edits change the copy and not the set returned
            // by getStringSet.
            chats = new HashSet<>(prefs(context).getStringSet(KEY_CHATS, new HashSet<String>()));
        }
        return chats;
    }

    private void save(Context context) {
        // Writes a fresh copy, so preferences never hold the live in-memory set.
        prefs(context).edit().putStringSet(KEY_CHATS, new HashSet<>(chats)).apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String key(String chatId, boolean isGroup) {
        // The prefix keeps a user and a group with the same id apart; for example, id 42 gives
        // u_42 or g_42.
        return (isGroup ? "g_" : "u_") + chatId;
    }
}
