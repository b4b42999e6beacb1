/*
 * Drives the conversation list screen. It loads conversations from local storage into a
 * ConversationListView, and it runs a remote refresh that fetches the conversation list, syncs the
 * chats, then syncs and saves their messages. The remote chain runs loadRemoteConversations,
 * remoteListCallback, onRemoteListLoaded and syncCallback, reporting progress 0, 50 and 80 to a
 * ConversationLoadListener. Its end paths call onFinished or onError and then clear the listener
 * field. It also adds, deletes, pins and marks conversations read through preferences, settings
 * DAOs, ConversationCache, TopSortDataManager and EMClient. Read, pin and delete actions end by
 * posting an ImRefreshEvent on EventBus.
 */
package com.talnodex.im.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.employee.FriendSettingsDao;
import com.talnodex.im.model.TopSortDataManager;
import com.talnodex.im.model.dao.ApplyConversation;
import com.talnodex.im.model.dao.CustomerConversation;
import com.talnodex.im.model.dao.GroupSettings;
import com.talnodex.im.model.dao.IMCustomerSettings;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.model.manager.conversation.ConversationCache;
import com.talnodex.im.model.manager.conversation.ConversationDataManager;
import com.talnodex.im.model.manager.conversation.ConversationSyncManager;
import com.talnodex.im.model.manager.message.MessageManager;
import com.talnodex.im.net.entity.AddConversationResponse;
import com.talnodex.im.net.entity.ChatInfo;
import com.talnodex.im.net.entity.ConversationListResponse;
import com.talnodex.im.net.entity.DeleteConversationResponse;
import com.talnodex.im.net.entity.MessageListResponse;
import com.talnodex.im.net.entity.RemoteMessage;
import com.talnodex.im.utils.ChatMessageUtils;
import com.talnodex.im.utils.VisitWay;
import com.talnodex.im.view.ConversationListView;
import com.talnodex.util.CollectionUtils;
import com.talnodex.log.Logger;
import com.talnodex.messages.ImRefreshEvent;
import com.talnodex.util.CustomerConversationHelper;
import com.talnodex.util.ImTools;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.UserSettingsUploadAndSaveUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ConversationPresenter {

    private ConversationDataManager conversationManager;
    private MessageManager messageManager;

    /**
     * May be null. loadConversations and seekToNextUnread skip the view while it is unset.
     */
    private ConversationListView view;
    /**
     * Last list loaded by loadConversations. seekToNextUnread and markAllRead work on this
     * snapshot, so both see an empty list until a local load has run.
     */
    private List<EMConversation> conversations = new ArrayList<EMConversation>();
    /**
     * True by default. When false, loadConversations does not read local storage and only tells
     * the view its refresh finished.
     */
    private boolean localOnly = true;
    private Context context;
    /**
     * Listener for the remote refresh in progress. End paths null it so that later callbacks do
     * not report to it again, and a new loadRemoteConversations call replaces it.
     */
    private ConversationLoadListener listener;

    public ConversationPresenter(Context context) {
        this.context = context;
        initManagers();
    }

    public void setLocalOnly(boolean localOnly) {
        this.localOnly = localOnly;
    }

    public void setView(ConversationListView view) {
        this.view = view;
    }

    private void initManagers() {
        conversationManager = new ConversationDataManager(context);
        messageManager = new MessageManager(context);
    }

    /**
     * Reloads the local list after each successful sync that ConversationSyncManager reports.
     * Failed syncs and onSyncDone do nothing.
     */
    public void registerLoginListener() {
        ConversationSyncManager.getInstance().registerListener(context, new ConversationSyncManager.SyncListener() {
            @Override
            public void onSyncResult(boolean success) {
                if (success) {
                    loadConversations();
                }
            }

            @Override
            public void onSyncDone() {

            }
        });
    }

    /**
     * Does nothing without a view. In local mode it reads the list on the calling thread, logs the
     * time measured by VisitWay, stores the list in conversations and shows it.
     */
    public void loadConversations() {
        if (null != view) {
            if (localOnly) {
                VisitWay.start();
                conversations = conversationManager.loadLocal();
                Logger.debug("chat_conversation", "loadRecentConversations use time：" + VisitWay.elapsed());
                view.showConversations(conversations);
            } else {
                view.onRefreshFinished();
            }
        }
    }


    /**
     * Reports progress 0 right after starting the request. If the manager is missing, it reports
     * error 1002 at once and drops the listener.
     */
    public void loadRemoteConversations(final ConversationLoadListener loadListener) {
        listener = loadListener;
        if (conversationManager != null) {
            conversationManager.loadRemote(remoteListCallback);
            if (listener != null) {
                listener.onProgress(0);
            }
        } else if (listener != null) {
            listener.onError(1002, "ConversationDataManager is null");
            listener = null;
        }
    }

    /**
     * Finds the next unread position in the last loaded list on a pool thread and passes it to
     * setUnreadCount. That view call is made on the pool thread, not posted to the main thread.
     */
    public void seekToNextUnread() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            public void run() {
                int position = conversationManager.findNextUnread(conversations);
                Logger.info("ConversationPresenter", "seekToNextUnreadConversation position:" + position);
                if (view != null) {
                    view.setUnreadCount(position);
                }
            }
        });
    }


    /**
     * The reply, even a null one, is handed to ConversationCache before its code is checked. Only
     * code "0" continues the chain; any other code, or a null response, finishes the listener
     * without an error.
     */
    HttpCallback<ConversationListResponse> remoteListCallback = new HttpCallback<ConversationListResponse>() {
        @Override
        public void onSuccess(int i, ConversationListResponse conversationListResponse) {
            ConversationCache.getInstance().cacheRemote(context,conversationListResponse);
            if (conversationListResponse != null
                    && TextUtils.equals("0", conversationListResponse.getCode())) {
                onRemoteListLoaded(conversationListResponse.getChats());
            } else if (listener != null) {
                listener.onFinished();
                listener = null;
            }
        }

        @Override
        public void onFailure(int i, String s) {
            Logger.info("ConversationPresenter", "load remote conversation list fail response:" + s);
            // Every onError call in this class passes 1002 as the code, here with the server text
            // as the message.
            if (listener != null) {
                listener.onError(1002, s);
                listener = null;
            }
        }
    };

    /**
     * On a pool thread, addLocal records the chat in ConversationCache, and addRemote is called
     * only when addLocal returns true. If the server call fails, the local entry is removed again.
     */
    public void addConversation(final String chatId, final boolean isGroup) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                boolean localExist = !ConversationCache.getInstance().addLocal(SOSApplication.getAppContext(),chatId,isGroup);
                if(!localExist){
                    conversationManager.addRemote(chatId, isGroup, new HttpCallback<AddConversationResponse>() {
                        @Override
                        public void onSuccess(int i, AddConversationResponse addConversationResponse) {
                            Logger.info("ConversationPresenter", "addConversation success: chatId:" + chatId + ",isGroup:" + isGroup);
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            Logger.info("ConversationPresenter", "addConversation fail: chatId:" + chatId + ",isGroup:" + isGroup);
                            ConversationCache.getInstance().removeLocal(context,chatId,isGroup);
                        }
                    });
                }
            }
        };
        ThreadPools.getCachedPool().submit(task);
    }

    /**
     * Derives the chat id with ChatMessageUtils and treats GroupChat messages as group chats. A
     * null message or an empty id is ignored.
     */
    public void addConversationFromMessage(EMMessage emMessage) {
        if (emMessage != null) {
            String myId = ChatMessageUtils.getChatId(emMessage);
            if (!TextUtils.isEmpty(myId)) {
                boolean isGroup = emMessage.getChatType() == EMMessage.ChatType.GroupChat;
                addConversation(myId,isGroup);
            }
        }
    }

    public void setConversationRead(EMConversation conversation, boolean isRead) {
        markConversationRead(conversation, isRead);
        postRefreshEvent();
    }

    /**
     * Marks every conversation in the cached list read. When that list is empty, no event is
     * posted.
     */
    public void markAllRead() {
        if (!CollectionUtils.isEmpty(conversations)) {
            for (EMConversation emConversation : conversations) {
                markConversationRead(emConversation, true);
            }
            postRefreshEvent();
        }
    }

    /**
     * ApplyConversation keeps its count under the single "apply_notice_count" key. Other
     * conversations use "con" plus the conversation id, so id abc gives the key conabc. Marking
     * read also marks every message in the conversation read; marking unread only stores 1 and
     * leaves the messages as they are.
     */
    private void markConversationRead(EMConversation conversation, boolean isRead) {
        if (conversation instanceof ApplyConversation) {
            if (isRead) {
                PreferenceUtil.put("apply_notice_count", 0);
            } else {
                PreferenceUtil.put("apply_notice_count", 1);
            }

        } else {
            if (isRead) {
                // 设置聊天界面未读数
                PreferenceUtil.put("con" + conversation.conversationId(), 0);
                conversation.markAllMessagesAsRead();
            } else {
                // 设置聊天界面未读数
                PreferenceUtil.put("con" + conversation.conversationId(), 1);
            }
        }
    }

    /**
     * Chooses the pin path by kind. Groups update GroupSettings when the group is in the
     * application's group map; customer conversations update IMCustomerSettings and upload them;
     * anything else is treated as a one-to-one chat whose employee is looked up by login id. The
     * paths add a TopSortDataManager item with kind 1, 2 and 0 respectively and sync it. The
     * isGroup test runs first, so a conversation that reports isGroup takes the group path
     * whatever its class.
     */
    public void pinConversation(EMConversation conversation) {
        TopSortDataManager topSortDataManager = TopSortDataManager.getInstance();
        if (conversation.isGroup()) {
            IMGroup imGroup = SOSApplication.getInstance().getGroupMap().get(conversation.conversationId());
            if (imGroup != null) {
                GroupSettings groupSettings = imGroup.getGroupSettings();
                groupSettings.switchTop(context, true);
            }

            topSortDataManager.addTopItem(1, conversation.conversationId());
            topSortDataManager.syncAll();
        } else if (conversation instanceof CustomerConversation) {
            IMCustomerSettings.switchIsTop(((CustomerConversation)conversation).getCustomerCode(),true);
            UserSettingsUploadAndSaveUtil.uploadCustomerSettings();

            topSortDataManager.addTopItem(2, conversation.conversationId());
            topSortDataManager.syncAll();
        } else {
            ContactManager employeeManager = ContactManager.getInstance();
            Employee employee = employeeManager.getEmployee(EmployeeIdType.LOGIN_ID, conversation.conversationId());
            new FriendSettingsDao().updateTop(employee, true);
            UserSettingsUploadAndSaveUtil.uploadFriendSettings();

            topSortDataManager.addTopItem(0, conversation.conversationId());
            topSortDataManager.syncAll();
        }
        postRefreshEvent();
    }


    /**
     * Customer conversations are removed only through CustomerConversationHelper and their top
     * item. All other conversations are unpinned, group ones are also marked deleted in
     * GroupSettings, and then the conversation is deleted from EMClient and from the cache and
     * server.
     */
    public void deleteConversation2(EMConversation conv) {
        TopSortDataManager topSortDataManager = TopSortDataManager.getInstance();
        if (conv instanceof CustomerConversation) {
            CustomerConversationHelper.removeCustomerConversation(context,((CustomerConversation)conv).getCustomerCode());

            topSortDataManager.removeTopItem(conv.conversationId());
            topSortDataManager.syncAll();
        } else {
            if (conv.isGroup()) {
                GroupSettings groupSettings = ImTools.getGroupSettings(conv.conversationId());

                if (groupSettings != null) {
                    groupSettings.switchTop(context, false);
                    groupSettings.switchDelete(context, true);
                }
            } else {
                ContactManager employeeManager = ContactManager.getInstance();
                Employee employee = employeeManager.getEmployee(EmployeeIdType.LOGIN_ID, conv.conversationId());

                if (employee != null) {
                    new FriendSettingsDao().updateTop(employee, false);
                }
            }

            // The EMClient deletion runs on the calling thread, while the cache and server removal
            // is queued on a pool thread.
            deleteEMConversation(conv);
            deleteConversationRemote(conv.conversationId(), conv.isGroup());

            topSortDataManager.removeTopItem(conv.conversationId());
            topSortDataManager.syncAll();
        }

        postRefreshEvent();
    }

    private void postRefreshEvent() {
        EventBus.getDefault().post(new ImRefreshEvent());
    }

    private void deleteEMConversation(EMConversation conv){
        EMClient.getInstance().chatManager().deleteConversation(conv.conversationId(), conv.isGroup());
    }

    private void deleteConversationRemote(final String chatId, final boolean isGroup) {
        Runnable deleteTask = new Runnable() {
            @Override
            public void run() {
                // Returns early if the client has never logged in or the manager is missing. In
                // that case the cache entry is kept as well, because its removal comes after these
                // checks.
                if (!EMClient.getInstance().isLoggedInBefore()) {
                    return;
                }
                if (conversationManager == null) {
                    return;
                }
                ConversationCache.getInstance().removeLocal(context,chatId,isGroup);
                conversationManager.deleteRemote(chatId, isGroup, new HttpCallback<DeleteConversationResponse>() {
                    @Override
                    public void onSuccess(int i, DeleteConversationResponse response) {
                        Logger.info("ConversationPresenter", "deleteConversation success: chatId:" + chatId + ",isGroup:" + isGroup);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        Logger.info("ConversationPresenter", "deleteConversation fail: chatId:" + chatId + ",isGroup:" + isGroup);
                    }
                });
            }
        };
        ThreadPools.getCachedPool().submit(deleteTask);
    }

    /**
     * Receives the remote refresh's progress: onProgress gets 0, 50 or 80 from this class, and
     * onFinished or onError ends the refresh.
     */
    public interface ConversationLoadListener {
        void onFinished();

        void onProgress(int percent);

        void onError(int errorCode, String response);
    }



    /**
     * Last step of the remote refresh. With a listener present, saving ends in onFinished and the
     * list is not reloaded here. Without a listener, the list is reloaded only when saveMessages
     * returns true.
     */
    private HttpCallback syncCallback = new HttpCallback<MessageListResponse>() {

        @Override
        public void onSuccess(int i, MessageListResponse messageListResponse) {
            if (messageListResponse != null
                    && messageListResponse.isSuccess()) {
                if (messageManager != null) {
                    List<RemoteMessage> messageList = messageListResponse.getMessages();
                    if (listener != null) {
                        listener.onProgress(80);
                    }
                    boolean shouldLoadLocal = messageManager.saveMessages(messageList);
                    if (listener != null) {
                        listener.onFinished();
                        listener = null;
                    } else if (shouldLoadLocal) {
                        loadConversations();
                    }
                }
            } else if (listener != null) {
                listener.onFinished();
                listener = null;
            }
        }

        @Override
        public void onFailure(int i, String s) {
            if (listener != null) {
                listener.onError(1002, s);
                listener = null;
            }
        }
    };

    /**
     * A null or empty chat list ends the refresh at once. Otherwise it reports 50, syncs the
     * chats, then starts the message sync, whose result arrives in syncCallback.
     */
    private void onRemoteListLoaded(List<ChatInfo> chatList) {
        if (chatList == null || chatList.size() == 0) {
            if (listener != null) {
                listener.onFinished();
                listener = null;
            }
        } else {
            if (listener != null) {
                listener.onProgress(50);
            }
            if (conversationManager != null) {
                conversationManager.syncChats(chatList);
            }
            if (messageManager != null) {
                messageManager.syncMessages(chatList, syncCallback);
            }
        }
    }
}
