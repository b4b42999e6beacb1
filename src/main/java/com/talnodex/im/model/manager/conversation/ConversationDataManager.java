/*
 * Builds the recent-conversation list from the chat SDK's local conversations plus customer and
 * apply-notice entries, and asks the server to list, add and delete registered conversations.
 * Remote calls go through post, which parses the JSON reply with Gson into the given type and
 * sends the request on the UI thread. A per-instance cursor, lastUnreadPosition, lets repeated
 * findNextUnread calls cycle through unread conversations.
 */
package com.talnodex.im.model.manager.conversation;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.config.BaseUrls;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.im.model.dao.ApplyConversation;
import com.talnodex.im.net.entity.AddConversationResponse;
import com.talnodex.im.net.entity.ChatInfo;
import com.talnodex.im.net.entity.ConversationListResponse;
import com.talnodex.im.net.entity.DeleteConversationResponse;
import com.talnodex.util.CustomerConversationHelper;
import com.talnodex.util.ImTools;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.UiThreadHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最近会话：本地会话来自聊天SDK，远端会话列表经服务端同步
 */
public class ConversationDataManager {

    private Context context;
    /**
     * -1 means no unread position is remembered, so the next search starts at index 0.
     */
    private int lastUnreadPosition = -1;

    public ConversationDataManager(Context context) {
        this.context = context;
    }

    public List<EMConversation> getAllConversations() {
        // Copies the SDK map's values into a new list, so callers can sort it or add to it.
        return new ArrayList<>(EMClient.getInstance().chatManager().getAllConversations().values());
    }

    public List<EMConversation> getConversations() {
        return getAllConversations();
    }

    /**
     * 单聊会话对方的账号
     */
    public List<String> getConversationUids() {
        List<String> uids = new ArrayList<>();
        for (EMConversation conversation : getAllConversations()) {
            if (!conversation.isGroup()) {
                uids.add(conversation.conversationId());
            }
        }
        return uids;
    }

    /**
     * 有消息的单聊、仍有记录的群聊、客户会话和收到过的入职申请，按最后活动时间排序
     */
    public List<EMConversation> loadLocal() {
        List<EMConversation> conversations = new ArrayList<>();
        for (EMConversation conversation : getAllConversations()) {
            // One-to-one chats with no messages are dropped; groups are kept whenever ImTools
            // reports history for them.
            if (conversation.isGroup() ? ImTools.hasGroupChatHistory(conversation.conversationId())
                    : conversation.getAllMsgCount() > 0) {
                conversations.add(conversation);
            }
        }
        conversations.addAll(CustomerConversationHelper.getCustomerConversations());
        // The apply-notice entry is added only when team apply is enabled and a non-empty name is
        // stored under apply_notice_name.
        if (ApiUrls.isTeamApplyEnabled() && !TextUtils.isEmpty(PreferenceUtil.getString("apply_notice_name", ""))) {
            conversations.add(new ApplyConversation("apply_notice"));
        }
        // Sorting runs after the extra entries are added, so those entries are placed among the
        // chats by time.
        ImTools.sortByLastActivity(conversations);
        return conversations;
    }

    /**
     * 从上次找到的位置之后找下一个有未读的会话，到末尾后从头找；没有时返回-1
     */
    public int findNextUnread(List<EMConversation> conversations) {
        // Offset 1 skips the last found position and tries it last; with lastUnreadPosition 3 and
        // size 5, the order is 4, 0, 1, 2, 3. An empty list skips the loop and resets the cursor.
        int size = conversations.size();
        for (int i = 1; i <= size; i++) {
            int position = (lastUnreadPosition + i) % size;
            if (conversations.get(position).getUnreadMsgCount() > 0) {
                lastUnreadPosition = position;
                return position;
            }
        }
        // After a miss, the next search starts from index 0 again.
        lastUnreadPosition = -1;
        return -1;
    }

    public void loadRemote(HttpCallback<ConversationListResponse> callback) {
        // The list request sends an empty parameter map.
        post(ApiUrls.getConversationListUrl(), new HashMap<String, Object>(), ConversationListResponse.class, callback);
    }

    public void addRemote(String chatId, boolean isGroup, HttpCallback<AddConversationResponse> callback) {
        post(BaseUrls.getApiBaseUrl() + "im/addConversation.do", chatParams(chatId, isGroup),
                AddConversationResponse.class, callback);
    }

    public void deleteRemote(String chatId, boolean isGroup, HttpCallback<DeleteConversationResponse> callback) {
        post(BaseUrls.getApiBaseUrl() + "im/deleteConversation.do", chatParams(chatId, isGroup),
                DeleteConversationResponse.class, callback);
    }

    /**
     * 服务端有、本地没有的会话在聊天SDK中建出来
     */
    public void syncChats(List<ChatInfo> chats) {
        // Passing true makes the SDK create the conversation when it is missing, typed as a group
        // chat or a one-to-one chat according to the flag.
        for (ChatInfo chat : chats) {
            EMClient.getInstance().chatManager().getConversation(chat.getChatId(), chat.isGroup()
                    ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        }
    }

    private Map<String, Object> chatParams(String chatId, boolean isGroup) {
        Map<String, Object> params = new HashMap<>();
        params.put("chatId", chatId);
        // The group flag is sent as 1 or 0 rather than as a boolean.
        params.put("isGroup", isGroup ? 1 : 0);
        return params;
    }

    /**
     * 异步请求的回调需要Looper，所以在主线程发出
     */
    static <T> void post(String url, Object params, final Class<T> type, HttpCallback<T> callback) {
        // A reply that Gson cannot parse yields null instead of an exception.
        final DefaultNetRequest request = new DefaultNetRequest() {
            @Override
            public Object parseResponse(String responseContent) {
                try {
                    return new Gson().fromJson(responseContent, type);
                } catch (Exception e) {
                    return null;
                }
            }
        }.setCallback(callback).setParams(params).setUrl(url);
        // The request is built on the calling thread but sent later on the UI thread, so post
        // returns before anything goes out.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                request.send();
            }
        });
    }
}
