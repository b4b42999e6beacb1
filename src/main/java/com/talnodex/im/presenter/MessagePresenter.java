/*
 * Pages chat history for a chat input screen, combining remote history fetched through
 * MessageManager with local messages. It also provides helpers on Hyphenate EMConversation for
 * unread counts, @-mention positions and filling the draft box. loadMessages stores its arguments
 * in fields because remoteCallback reads them later. The loading flag blocks overlapping loads
 * until either a remote page is shown or loadRemote finishes the local load. hasMore decides
 * whether the network is tried at all.
 */
package com.talnodex.im.presenter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.model.manager.message.MessageManager;
import com.talnodex.im.net.entity.MessageHistoryResult;
import com.talnodex.im.utils.ConnectionManager;
import com.talnodex.im.view.ChatInputView;
import com.talnodex.im.view.mention.AtChatManager;
import com.talnodex.log.Logger;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.List;

public class MessagePresenter {
    private ChatInputView view;
    /**
     * 标记位
     */
    private boolean loadFinished, loading, fromTop, reverse;
    private MessageManager messageManager;
    private Context context;
    private String messageKey, conversationKey;
    private boolean hasMore;
    /**
     * Remote requests ask for pageSize + 1, that is 21 messages.
     */
    private final int pageSize = 20;
    /**
     * A remote page of more than one message sets hasMore and saves the page; a positive saved
     * position is shown and ends the load. A page of zero or one message sets hasMore false, so
     * later loads skip the network, and sets loadFinished false. Every other outcome, including a
     * null or failed result, falls through to the local load.
     */
    private HttpCallback<MessageHistoryResult> remoteCallback = new HttpCallback<MessageHistoryResult>() {
        @Override
        public void onSuccess(int statusCode, MessageHistoryResult data) {
            if (data != null && data.isSuccess() && messageManager != null) {
                if (data.getMessages().size() > 1) {
                    hasMore = true;
                    loadFinished = true;
                    int position = messageManager.saveRemoteMessages(data.getMessages());
                    if (position > 0) {
                        if (view != null) {
                            showPosition(position);
                        }
                        loading = false;
                        return;
                    } else {
                        loadFinished = true;
                    }
                } else {
                    hasMore = false;
                    loadFinished = false;
                }
            }
            // Uses the fields stored by loadMessages, because the callback has no arguments of its
            // own for them.
            loadRemote(conversationKey, reverse, messageKey);
        }

        @Override
        public void onFailure(int statusCode, String error) {
            loadFinished = true;
            loadRemote(conversationKey, reverse, messageKey);
        }
    };

    public MessagePresenter(ChatInputView view, Context context) {
        this.view = view;
        this.context = context;
        initManager();
    }

    private void initManager() {
        messageManager = new MessageManager(context);
        // The initial state allows a network attempt and reports that more messages are available.
        loadFinished = true;
        loading = false;
        hasMore = true;
    }

    public int countUnreadMessages(String conversationId, boolean group) {
        // The final argument true has getConversation create the conversation if it does not
        // exist, so the conversation is not null here.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId,
                !group ? EMConversation.EMConversationType.Chat : EMConversation.EMConversationType.GroupChat, true);
        int count = conversation.getUnreadMsgCount();
        List<EMMessage> messages = conversation.getAllMessages();
        int size = messages.size();
        //如果没有全部加载
        if (size < conversation.getAllMsgCount()) {
            //分页条目数为20条
            int pageSize = 20;
            // Loads enough older messages to cover the unread count, with at least one page.
            // Example: unread 35, loaded 10, total 100 gives requestSize 35 and loads 25 more
            // before the earliest loaded message. With nothing loaded yet (size 0), nothing is
            // fetched. The count returned is the one read before loading.
            int requestSize = Math.max(count, pageSize);
            Logger.info("MessagePresenter", "count: " + size + ", unread count: " + conversation.getUnreadMsgCount());
            if (size < requestSize && size > 0) {
                String msgId = messages.get(0).getMsgId();
                //以第一条已加载消息为起始，往前加载数据到当前条数
                conversation.loadMoreMsgFromDB(msgId, requestSize - size);
            }
        }
        return count;
    }

    public int findMessageIndex(EMConversation conversation, String messageId) {
        int position = -1;
        // Searching happens only for a non-empty id that AtChatManager tracks and a non-null
        // conversation; otherwise the result is -1.
        if (!TextUtils.isEmpty(messageId) && AtChatManager.getInstance().containsTarget(messageId) && conversation != null) {
            //获取@消息信息
            String messageKey = AtChatManager.getInstance().getAtName(messageId);
            //清除@消息
            AtChatManager.getInstance().removeTarget(messageId);
            //本地无指定消息，继续加载消息
            while ((conversation.getAllMessages() != null && conversation.getAllMessages().size() > 0)) {
                try {
                    //查询指定本地消息
                    EMMessage localMessage = conversation.getMessage(messageKey, false);
                    if (localMessage != null) {
                        //查询到消息直接返回索引
                        position = conversation.getAllMessages().indexOf(localMessage);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops with -1 once every stored message is in memory and the mention was not
                // found.
                if (conversation.getAllMessages().size() == conversation.getAllMsgCount()) {
                    //本地消息已全部加载
                    position = -1;
                    break;
                }
                // Loads the next older page of 20 messages before the earliest one in memory, then
                // searches again.
                conversation.loadMoreMsgFromDB(conversation.getAllMessages().get(0).getMsgId(), pageSize);
            }
            int total = conversation.getAllMessages().size();
            //如果找到@消息
            if (position != -1 && position < total - 5) {
                return position;
            }
            return -1;
        }
        return position;
    }

    public int loadMoreMessages(EMConversation conversation, int position) {
        int firstPosition = -1;

        // Positions below 10, or a null conversation, return -1 and load nothing.
        if (position >= 10 && conversation != null) {
            int count = conversation.getAllMessages().size();

            if (position > count) {
                conversation.loadMoreMsgFromDB(conversation.getAllMessages().get(0).getMsgId(), position - count);
            }
            // Counts back position messages from the end of the loaded list. Example: position 12
            // with 20 loaded gives 8. With position 30 and 20 loaded, 10 more are loaded from the
            // database and the result is 0, or a negative number if the store held fewer.
            firstPosition = conversation.getAllMessages().size() - position;
        }
        return firstPosition;
    }

    public void loadMessages(String lastMessage, boolean reverse, String conversationKey, boolean fromTop, long time) {
        // A call during a load, or with an empty lastMessage, returns without changing any field.
        if (loading) {
            return;
        }
        if (TextUtils.isEmpty(lastMessage)) {
            return;
        }
        this.loading = true;
        this.fromTop = fromTop;
        this.messageKey = lastMessage;
        this.reverse = reverse;
        this.conversationKey = conversationKey;
        // The network is tried only while hasMore is true and a connection exists; otherwise the
        // local store is used directly.
        if (messageManager != null && hasMore && ConnectionManager.getInstance(context).isConnected()) {
            messageManager.loadRemoteMessages(lastMessage, reverse, pageSize + 1, time, remoteCallback);
        } else {
            loadRemote(conversationKey, reverse, lastMessage);
        }
    }


    /**
     * Returns loadFinished, not hasMore; it becomes false only after a remote page of one message
     * or fewer.
     */
    public boolean hasMoreMessages() {
        return loadFinished;
    }

    /**
     * view is used without a null check here, so a view must have been supplied when loadRemote
     * reaches this method.
     */
    private void showPosition(int position) {
        if (fromTop) {
            view.onMessagesLoaded(position);
        } else {
            view.onRefreshFinished();
        }
    }

    private void loadRemote(String conversationKey, boolean reverse, String lastMessage) {
        // Loads from the local store through loadLocal despite the method's name. The result is
        // shown only for a positive position, and loading is always cleared so the next
        // loadMessages can run.
        int position = messageManager.loadLocal(lastMessage, reverse, conversationKey);
        if (position > 0) {
            showPosition(position);
        }
        loading = false;
    }

    /**
     * 将文本消息内容填入输入框
     *
     * @param message 消息
     */
    public void showTextMessage(EMMessage message) {
        // Only text message bodies whose sender is found as an employee by login id are copied
        // into the draft.
        if (message != null && message.getBody() instanceof EMTextMessageBody) {
            if (ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, message.getFrom()) != null) {
                SpannableStringBuilder spannable = messageManager.buildSpannable(message);
                view.setDraftText(spannable);
            }
        }
    }
}
