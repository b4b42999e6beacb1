// Stands in for the chat SDK's group manager: a group's members on this machine are those its server made them, or else the accounts holding its conversation.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    private final EMClient client;
    private final List<EMGroupChangeListener> groupChangeListeners = new CopyOnWriteArrayList<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        groupChangeListeners.add(listener);
    }

    public List<String> getJoinedGroupsFromServer() {
        return client.chatManager().groupIds(client.getCurrentUser());
    }
}
