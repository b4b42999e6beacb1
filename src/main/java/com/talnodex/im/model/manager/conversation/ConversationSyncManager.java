/*
 * Runs one remote conversation-list fetch for each registerListener call. A successful reply
 * replaces the cache and creates any missing SDK conversations, and then the listener is told the
 * outcome.
 */
package com.talnodex.im.model.manager.conversation;

import android.content.Context;

import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.im.net.entity.ConversationListResponse;

/**
 * 登记监听后同步一次远端会话列表，把结果告诉监听者
 */
public class ConversationSyncManager {

    private static final ConversationSyncManager instance = new ConversationSyncManager();

    public static ConversationSyncManager getInstance() {
        return instance;
    }

    public void registerListener(final Context context, final SyncListener listener) {
        // A fresh data manager is created for each call, so its unread cursor is not shared with
        // other managers.
        final ConversationDataManager manager = new ConversationDataManager(context);
        manager.loadRemote(new HttpCallback<ConversationListResponse>() {
            @Override
            public void onSuccess(int pid, ConversationListResponse response) {
                // Success means a non-null reply with code "0"; a null from a failed parse counts
                // as failure.
                boolean success = response != null && "0".equals(response.getCode());
                if (success) {
                    ConversationCache.getInstance().cacheRemote(context, response);
                    // A success with no chat list still reports true but creates no conversations.
                    if (response.getChats() != null) {
                        manager.syncChats(response.getChats());
                    }
                }
                // On both the success path and the failure path, the listener gets onSyncResult
                // first and onSyncDone second.
                listener.onSyncResult(success);
                listener.onSyncDone();
            }

            @Override
            public void onFailure(int pid, String errorMsg) {
                listener.onSyncResult(false);
                listener.onSyncDone();
            }
        });
    }

    public interface SyncListener {
        void onSyncResult(boolean success);

        void onSyncDone();
    }
}
