package com.talnodex.sync.model.tasks;

import com.hyphenate.chat.EMClient;
import com.talnodex.log.Logger;
import com.talnodex.sync.SyncTask2;

/**
 * Loads the chat groups the user has joined from the chat server.
 */
public class ImConversationSyncTask extends SyncTask2 {

    public ImConversationSyncTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        try {
            EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
            finish(true);
        } catch (Exception e) {
            Logger.error(getName(), "load joined groups failed", e);
            finish(false);
        }
    }
}
