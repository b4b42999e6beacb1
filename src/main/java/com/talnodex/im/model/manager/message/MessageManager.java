/*
 * Bridges the server's stored messages and the chat SDK's local conversations. createMessage turns
 * remote messages into local text messages tagged with the server id in the msgId attribute, and
 * findByRemoteId uses that attribute to skip ones already stored. getConversationId picks the
 * local conversation from sender, receiver and chat type. The other methods page messages in from
 * the local database, or build sync, history and chat-file requests and send them through post,
 * which parses the reply with Gson.
 */
package com.talnodex.im.model.manager.message;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.config.BaseUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.im.chatfile.converter.ChatFileParser;
import com.talnodex.im.net.entity.ChatFileItem;
import com.talnodex.im.net.entity.ChatFileResponse;
import com.talnodex.im.net.entity.ChatInfo;
import com.talnodex.im.net.entity.MessageHistoryResult;
import com.talnodex.im.net.entity.MessageListResponse;
import com.talnodex.im.net.entity.RemoteMessage;
import com.talnodex.im.send.manager.MessageTypeChecker;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天消息：本地消息来自聊天SDK，服务端保存的消息取回后存入本地会话（以远端msgId去重）
 */
public class MessageManager {

    /**
     * Page size for local database reads; syncConversation stops at the first page shorter than
     * this.
     */
    private static final int PAGE_SIZE = 20;

    private Context context;

    public MessageManager(Context context) {
        this.context = context;
    }

    /**
     * 会话中的图片消息，供大图浏览翻页
     */
    public List<EMMessage> getMessages(String conversationId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        List<EMMessage> pictures = new ArrayList<>();
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                // Only messages already loaded into the conversation are examined, not those still
                // only in the database.
                if (MessageTypeChecker.getInstance().matchesType(message, "2")) {
                    pictures.add(message);
                }
            }
        }
        return pictures;
    }

    /**
     * Linear search that returns -1 when no message matches; a null msgId matches a message whose
     * id is null.
     */
    public int findMessageIndex(String msgId, List<EMMessage> messages) {
        for (int i = 0; i < messages.size(); i++) {
            if (TextUtils.equals(msgId, messages.get(i).getMsgId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 返回是否有新消息存入
     */
    public boolean saveMessages(List<RemoteMessage> messages) {
        return saveRemoteMessages(messages) > 0;
    }

    /**
     * 返回新存入的消息数
     */
    public int saveRemoteMessages(List<RemoteMessage> messages) {
        int count = 0;
        // A null list saves nothing and returns 0.
        if (messages == null) {
            return count;
        }
        for (RemoteMessage remote : messages) {
            // Duplicates are found by the server msgId attribute, not by the SDK's own id, so a
            // message fetched again is skipped.
            if (findByRemoteId(remote.getMsgId(), remote.getFrom(), remote.getTo(), remote.isGroup()) != null) {
                continue;
            }
            EMMessage message = createMessage(remote.getMsgId(), remote.getFrom(), remote.getTo(),
                    remote.isGroup(), remote.getMsgTime(), remote.getContent());
            // Extra attributes are applied before saving so that they are stored with the message.
            if (remote.getExt() != null) {
                applyExt(message, remote.getExt());
            }
            EMClient.getInstance().chatManager().saveMessage(message);
            count++;
        }
        return count;
    }

    public void syncMessages(List<ChatInfo> chats, HttpCallback<MessageListResponse> callback) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (ChatInfo chat : chats) {
            Map<String, Object> item = new HashMap<>();
            item.put("chatId", chat.getChatId());
            item.put("isGroup", chat.isGroup() ? 1 : 0);
            EMMessage last = getLastMessage(chat.getChatId());
            // lastTime is the time of the newest local message, or 0 when no last message is
            // found; for example, a chat with no local conversation sends 0.
            item.put("lastTime", last == null ? 0 : last.getMsgTime());
            list.add(item);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("chats", list);
        post(BaseUrls.getApiBaseUrl() + "im/syncMessages.do", params, MessageListResponse.class, callback);
    }

    public void loadRemoteMessages(String lastMessageId, boolean reverse, int count, long time,
                                   HttpCallback<MessageHistoryResult> callback) {
        // Chat id and type come from the local message; if lastMessageId is not found locally, the
        // request goes out without chatId and isGroup.
        EMMessage last = EMClient.getInstance().chatManager().getMessage(lastMessageId);
        Map<String, Object> params = new HashMap<>();
        if (last != null) {
            params.put("chatId", getConversationId(last.getFrom(), last.getTo(),
                    last.getChatType() == EMMessage.ChatType.GroupChat));
            params.put("isGroup", last.getChatType() == EMMessage.ChatType.GroupChat ? 1 : 0);
        }
        params.put("time", time);
        params.put("reverse", reverse ? 1 : 0);
        params.put("count", count);
        post(BaseUrls.getApiBaseUrl() + "im/messageHistory.do", params, MessageHistoryResult.class, callback);
    }

    /**
     * 从本地库再取一页，返回取到的条数
     */
    public int loadLocal(String lastMessageId, boolean reverse, String conversationId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        if (conversation == null) {
            return 0;
        }
        // Reads up to PAGE_SIZE messages before lastMessageId into the conversation and returns
        // how many were read.
        return conversation.loadMoreMsgFromDB(lastMessageId, PAGE_SIZE).size();
    }

    /**
     * 把本地库中的消息全部读进会话，返回读入的条数
     */
    public int syncConversation(String conversationId, boolean force, String startMsgId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        if (conversation == null) {
            return 0;
        }
        int count = 0;
        List<EMMessage> page;
        String start = startMsgId;
        // Each page starts before the oldest message of the previous page. For example, 45 stored
        // messages load as 20, 20 and 5, and the loop ends on the short page; 40 messages take one
        // extra, empty read.
        do {
            page = conversation.loadMoreMsgFromDB(start, PAGE_SIZE);
            count += page.size();
            // An empty page keeps the old start, but the loop ends anyway because 0 is below
            // PAGE_SIZE.
            if (!page.isEmpty()) {
                start = page.get(0).getMsgId();
            }
        } while (page.size() == PAGE_SIZE);
        // With force set, the result is at least the SDK's message count for the conversation; for
        // example, 5 read and 30 counted gives 30.
        return force ? Math.max(count, conversation.getAllMsgCount()) : count;
    }

    public void fetchChatFiles(String conversationId, boolean isGroup, int limit, long startTime,
                               HttpCallback<ChatFileResponse> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("chatId", conversationId);
        params.put("isGroup", isGroup ? 1 : 0);
        params.put("limit", limit);
        params.put("startTime", startTime);
        post(BaseUrls.getApiBaseUrl() + "im/chatFiles.do", params, ChatFileResponse.class, callback);
    }

    public void saveChatFileItems(List<ChatFileItem> items) {
        for (EMMessage message : ChatFileParser.toEMMessages(items)) {
            // Skips messages whose SDK id is already stored; unlike saveRemoteMessages, this
            // checks the SDK id and not the msgId attribute.
            if (EMClient.getInstance().chatManager().getMessage(message.getMsgId()) == null) {
                EMClient.getInstance().chatManager().saveMessage(message);
            }
        }
    }

    public SpannableStringBuilder buildSpannable(EMMessage message) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Only text bodies add content; any other body gives an empty builder.
        if (message.getBody() instanceof EMTextMessageBody) {
            builder.append(((EMTextMessageBody) message.getBody()).getMessage());
        }
        return builder;
    }

    private EMMessage getLastMessage(String conversationId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        return conversation == null ? null : conversation.getLastMessage();
    }

    static String getConversationId(String from, String to, boolean isGroup) {
        // In a group, or when the logged-in account is the sender, the conversation is named by
        // the receiver; otherwise it is named by the sender. For example, a one-to-one message
        // from alice to me gives alice.
        if (isGroup || TextUtils.equals(from, UserInfo.getUserInfo().getImLoginId())) {
            return to;
        }
        return from;
    }

    static EMMessage findByRemoteId(String remoteId, String from, String to, boolean isGroup) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(
                getConversationId(from, to, isGroup));
        // Returns null when there is no local conversation or no remote id to match.
        if (conversation == null || remoteId == null) {
            return null;
        }
        List<EMMessage> loaded = conversation.getAllMessages();
        // Loads messages that are counted in the database but not yet in memory, starting before
        // the oldest loaded one, so the scan below covers the whole conversation; 50 stored with
        // 20 loaded means 30 more are read.
        int missing = conversation.getAllMsgCount() - loaded.size();
        if (missing > 0) {
            conversation.loadMoreMsgFromDB(loaded.isEmpty() ? null : loaded.get(0).getMsgId(), missing);
        }
        for (EMMessage message : conversation.getAllMessages()) {
            // Matches against the msgId attribute that createMessage sets.
            if (remoteId.equals(message.getStringAttribute("msgId", null))) {
                return message;
            }
        }
        return null;
    }

    static EMMessage createMessage(String remoteId, String from, String to, boolean isGroup, long time, String text) {
        // Messages from the logged-in account become sent messages; all others become received
        // messages.
        boolean mine = TextUtils.equals(from, UserInfo.getUserInfo().getImLoginId());
        EMMessage message = mine ? EMMessage.createSendMessage(EMMessage.Type.TXT)
                : EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        // A null text becomes an empty text body.
        message.addBody(new EMTextMessageBody(text == null ? "" : text));
        message.setFrom(from);
        message.setTo(to);
        message.setChatType(isGroup ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        message.setMsgTime(time);
        // Imported messages are marked as successfully delivered and as read.
        message.setStatus(EMMessage.Status.SUCCESS);
        message.setUnread(false);
        // This attribute is the key that findByRemoteId looks up.
        message.setAttribute("msgId", remoteId);
        return message;
    }

    private void applyExt(EMMessage message, JsonObject ext) {
        for (Map.Entry<String, JsonElement> entry : ext.entrySet()) {
            JsonElement value = entry.getValue();
            try {
                // JSON objects become JSONObject attributes, booleans become boolean attributes
                // and other primitives become strings; arrays and nulls are skipped. For example,
                // {"a":true,"n":3} sets a to true and n to "3".
                if (value.isJsonObject()) {
                    message.setAttribute(entry.getKey(), new JSONObject(value.toString()));
                } else if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
                    message.setAttribute(entry.getKey(), value.getAsBoolean());
                } else if (value.isJsonPrimitive()) {
                    message.setAttribute(entry.getKey(), value.getAsString());
                }
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * Unlike the conversation manager's post, this one sends the request on the calling thread.
     */
    private static <T> void post(String url, Object params, final Class<T> type, HttpCallback<T> callback) {
        new DefaultNetRequest() {
            @Override
            public Object parseResponse(String responseContent) {
                try {
                    return new Gson().fromJson(responseContent, type);
                } catch (Exception e) {
                    return null;
                }
            }
        }.setCallback(callback).setParams(params).setUrl(url).send();
    }
}
