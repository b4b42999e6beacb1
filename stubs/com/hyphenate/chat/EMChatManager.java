// Stands in for the chat SDK's chat manager: every account's conversations kept in memory, messages delivered between accounts on this machine.
package com.hyphenate.chat;

import android.net.Uri;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final Map<String, Map<String, EMConversation>> accounts = new HashMap<>();
    private final Map<String, List<EMMessage>> pending = new HashMap<>();
    private final Map<String, List<String>> groupMembers = new HashMap<>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        messageListeners.add(listener);
    }

    void removeMessageListeners() {
        messageListeners.clear();
    }

    public EMConversation getConversation(String id) {
        return getConversation(id, null, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return getConversation(id, type, false);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        String user = client.getCurrentUser();
        if (user == null || id == null) {
            return null;
        }
        return conversation(user, id, type, createIfNotExists);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        return user == null ? new LinkedHashMap<String, EMConversation>() : new LinkedHashMap<>(conversations(user));
    }

    public synchronized void loadAllConversations() {
        // The conversations live in memory for the life of the process; there is nothing to read in.
    }

    /**
     * deleteMessages is ignored here, so the conversation and its messages always go together,
     * unlike the SDK, which keeps the stored messages when it is false.
     */
    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        String user = client.getCurrentUser();
        return user != null && conversations(user).remove(id) != null;
    }

    public synchronized EMMessage getMessage(String msgId) {
        String user = client.getCurrentUser();
        if (user == null) {
            return null;
        }
        for (EMConversation conversation : conversations(user).values()) {
            EMMessage message = conversation.getMessage(msgId, false);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /**
     * Runs at once on the caller's thread, so the callback fires and every receiver's listeners
     * hear of the message before this returns, unlike the SDK, which sends in the background and
     * returns straight away.
     */
    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.getMessageStatusCallback();
        String user = client.getCurrentUser();
        if (user == null) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) {
                callback.onError(EMError.USER_NOT_LOGIN, "not logged in");
            }
            return;
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        synchronized (this) {
            if (message.getType() != EMMessage.Type.CMD) {
                store(user, message);
            }
            message.setStatus(EMMessage.Status.SUCCESS);
            if (message.direct() == EMMessage.Direct.SEND) {
                for (String receiver : receivers(message)) {
                    pendingOf(receiver).add(message.copyForReceiver());
                }
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
        deliverPending(user);
    }

    /** The chat service's side of a message that a server sends to an account, with no account logged in here: received as a sent message is. */
    public void sendFromServer(EMMessage message) {
        synchronized (this) {
            pendingOf(message.getTo()).add(message.copyForReceiver());
        }
        deliverPending(message.getTo());
    }

    /**
     * The chat service's side of a group that a server makes or changes: its members' accounts, each given its messages as a person's;
     * an account it no longer holds loses the group's conversation and messages, as the SDK deletes them when its user leaves a group.
     */
    public synchronized void createGroupFromServer(String groupId, List<String> members) {
        for (String left : groupMembers.getOrDefault(groupId, Collections.<String>emptyList())) {
            if (!members.contains(left)) {
                conversations(left).remove(groupId);
                pendingOf(left).removeIf(message -> message.getType() != EMMessage.Type.CMD && groupId.equals(message.conversationId()));
            }
        }
        groupMembers.put(groupId, new ArrayList<>(members));
    }

    public synchronized void saveMessage(EMMessage message) {
        String user = client.getCurrentUser();
        if (user != null) {
            store(user, message);
        }
    }

    public synchronized boolean updateMessage(EMMessage message) {
        String user = client.getCurrentUser();
        if (user == null) {
            return false;
        }
        EMConversation conversation = conversations(user).get(message.conversationId());
        return conversation != null && conversation.replace(message);
    }

    /**
     * headers is ignored here, unlike the SDK, which sends it with its HTTP request; the callback
     * also runs on the caller's thread before this returns.
     */
    public void downloadFile(String remoteUrl, String localFilePath, Map<String, String> headers, EMCallBack callback) {
        // Files are served only from this machine: a local path or a file: URI.
        File source = new File(remoteUrl.startsWith("file:") ? Uri.parse(remoteUrl).getPath() : remoteUrl);
        if (!source.isFile()) {
            callback.onError(EMError.FILE_NOT_FOUND, "no such file on this machine: " + remoteUrl);
            return;
        }
        File target = new File(localFilePath);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            long total = source.length();
            long done = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                callback.onProgress(total > 0 ? (int) (done * 100 / total) : 100, null);
            }
        } catch (IOException e) {
            callback.onError(EMError.FILE_DOWNLOAD_FAILED, e.getMessage());
            return;
        }
        callback.onSuccess();
    }

    void deliverPending(String user) {
        List<EMMessage> messages;
        List<EMMessage> commands = new ArrayList<>();
        synchronized (this) {
            messages = pending.remove(user);
            if (messages == null || !user.equals(client.getCurrentUser())) {
                if (messages != null) {
                    pending.put(user, messages);
                }
                return;
            }
            for (EMMessage message : new ArrayList<>(messages)) {
                if (message.getType() == EMMessage.Type.CMD) {
                    messages.remove(message);
                    commands.add(message);
                } else {
                    store(user, message);
                }
            }
        }
        for (EMMessageListener listener : messageListeners) {
            if (!messages.isEmpty()) {
                listener.onMessageReceived(Collections.unmodifiableList(messages));
            }
            if (!commands.isEmpty()) {
                listener.onCmdMessageReceived(Collections.unmodifiableList(commands));
            }
        }
    }

    synchronized List<String> groupIds(String user) {
        List<String> ids = new ArrayList<>();
        if (user != null) {
            for (EMConversation conversation : conversations(user).values()) {
                if (conversation.isGroup()) {
                    ids.add(conversation.conversationId());
                }
            }
        }
        return ids;
    }

    private List<String> receivers(EMMessage message) {
        List<String> receivers = new ArrayList<>();
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            for (Map.Entry<String, Map<String, EMConversation>> account : accounts.entrySet()) {
                if (!account.getKey().equals(message.getFrom()) && account.getValue().containsKey(message.getTo())
                        && !groupMembers.containsKey(message.getTo())) {
                    receivers.add(account.getKey());
                }
            }
            for (String member : groupMembers.getOrDefault(message.getTo(), Collections.<String>emptyList())) {
                if (!member.equals(message.getFrom()) && !receivers.contains(member)) {
                    receivers.add(member);
                }
            }
        } else if (message.getTo() != null && !message.getTo().equals(message.getFrom())) {
            receivers.add(message.getTo());
        }
        return receivers;
    }

    private void store(String user, EMMessage message) {
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        conversation(user, message.conversationId(), type, true).put(message);
    }

    private EMConversation conversation(String user, String id, EMConversation.EMConversationType type, boolean create) {
        Map<String, EMConversation> conversations = conversations(user);
        EMConversation conversation = conversations.get(id);
        if (conversation == null && create) {
            conversation = new EMConversation(id, type == null ? EMConversation.EMConversationType.Chat : type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    private Map<String, EMConversation> conversations(String user) {
        Map<String, EMConversation> conversations = accounts.get(user);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            accounts.put(user, conversations);
        }
        return conversations;
    }

    private List<EMMessage> pendingOf(String user) {
        List<EMMessage> messages = pending.get(user);
        if (messages == null) {
            messages = new ArrayList<>();
            pending.put(user, messages);
        }
        return messages;
    }
}
