/*
 * Routes each received chat message to dispatch after making sure the local data it needs is
 * present. process first records @-mentions of the current user, then branches on chat type.
 * Single chats look for the other party among cached contacts, and group chats look for the group
 * in the application's group map. When that data is missing, it is fetched first and dispatch
 * happens later in the fetch callback. dispatchMessage is the common end point: it hands the
 * message to the chat SDK helper, to the conversation presenter and to EventBus subscribers, in
 * that order.
 */
package com.talnodex.im.message_receive.parser;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.callback.EmployeeListener;
import com.talnodex.im.core.ChatSdkHelper;
import com.talnodex.im.model.ImUserService;
import com.talnodex.im.model.dao.GroupOperationHandler;
import com.talnodex.im.model.dao.GroupSettings;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.presenter.ConversationPresenter;
import com.talnodex.im.send.manager.MessageTypeChecker;
import com.talnodex.im.utils.ChatMessageUtils;
import com.talnodex.im.view.mention.AtChatManager;
import com.talnodex.log.Logger;
import com.talnodex.util.CollectionUtils;
import com.hyphenate.chat.EMMessage;

import de.greenrobot.event.EventBus;

/**
 * 单聊和群聊消息处理
 *
 */
public class ChatMessageProcessor {
    private static final String TAG = ChatMessageProcessor.class.getSimpleName();
    private Context context;

    /**
     * Created once in init. dispatchMessage uses it to add or update the conversation the message
     * belongs to.
     */
    private ConversationPresenter chatNotifier;
    private ImUserService userInfoService;

    /**
     * Both helpers are built here, so a processor is ready to use as soon as it is constructed.
     */
    public ChatMessageProcessor(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        chatNotifier = new ConversationPresenter(context);
        userInfoService = new ImUserService(context);
    }

    /**
     * This always returns true, even when dispatch happens later in a callback or never happens
     * because a group's lookup answered no group.
     */
    public boolean process(EMMessage message) {
        // Runs before routing, so a mention is recorded even when dispatch is deferred to a
        // network callback.
        checkAtMe(message);

        // Any chat type other than GroupChat takes the single-chat path, not just Chat.
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            // 群聊消息
            processGroupChat(message);
        } else {
            // 单聊消息
            processSingleChat(message);
        }

        return true;
    }

    /**
     * 单聊消息处理
     *
     * @param message
     */
    private void processSingleChat(final EMMessage message) {
        // A cached contact is dispatched synchronously. Otherwise the message is dispatched only
        // after fetchUserInfo loads the user; on failure it is dispatched without the user info.
        if (isContactCached(message)) {
            dispatchMessage(message);
        } else {
            // The conversation id is also the uid passed to fetchUserInfo, the same key
            // isContactCached looks up.
            String conversationId = ChatMessageUtils.getConversationId(message);
            this.userInfoService.fetchUserInfo(conversationId, new EmployeeListener() {
                @Override
                public void onEmployeeLoaded(Employee employee) {
                    dispatchMessage(message);
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    Logger.info(TAG, "fetchUserInfo failed-->>errorCode:" + errorCode + ";msg:" + msg);
                    dispatchMessage(message);
                }
            });
        }
    }

    /**
     * 群聊消息处理
     *
     * @param message
     */
    private void processGroupChat(final EMMessage message) {
        // Unloaded groups are fetched first; if onFail is called, the message is dispatched
        // without the group's settings.
        if (isGroupLoaded(message)) {
            handleGroupMessage(message);
        } else {
            // The group id is the message's recipient. The application context is passed here, not
            // the processor's own context.
            GroupOperationHandler.getGroupInfo(SOSApplication.getAppContext(), message.getTo(), new GroupOperationHandler.Callback() {
                @Override
                public void onSuccess() {
                    handleGroupMessage(message);
                }

                @Override
                public void onFail() {
                    Logger.info(TAG, "getGroupInfo failed-->>groupId:" + message.getTo());
                    dispatchMessage(message);
                }
            });
        }
    }

    /**
     * Expects the group to be present in the application's group map. isGroupLoaded checks this on
     * the synchronous path, and this method is otherwise called only from the getInfo success
     * callback.
     */
    private void handleGroupMessage(EMMessage message) {
        String groupId = message.getTo();
        IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);

        //本地群组设置为未删除
        GroupSettings groupSettings = group.getGroupSettings();
        if (groupSettings != null) {
            groupSettings.switchDelete(SOSApplication.getAppContext(), false);
        }

        // When the sender is in the contact manager's concern set, this group's IM id is added to
        // the application's real concern set. An empty sender is skipped.
        if (!TextUtils.isEmpty(message.getFrom()) && ContactManager.checkUserChanged().getConcernSet().contains(message.getFrom())) {
            SOSApplication.getInstance().getConcernSetReal().add(group.getImGroupId());
        }

        dispatchMessage(message);
    }

    /**
     * Treats the conversation id as a UID. The contact counts as cached when the contact manager
     * returns any employee for it.
     */
    private boolean isContactCached(EMMessage message) {
        String conversationId = ChatMessageUtils.getConversationId(message);
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.UID, conversationId);
        return employee != null;
    }

    private boolean isGroupLoaded(EMMessage message) {
        String groupId = message.getTo();
        IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
        // A group that is in the map but has an empty member list is treated as not loaded, so it
        // is fetched again.
        return !(group == null || CollectionUtils.isEmpty(group.getMemberList()));
    }

    /**
     * Only messages whose chat type is not Chat, that match type "0" in MessageTypeChecker and
     * that AtChatManager sees as mentioning the current user are recorded. Each is stored as a
     * conversation id and message id pair.
     */
    private void checkAtMe(EMMessage message) {
        // @me:有人@我的消息处理
        if (message.getChatType() != EMMessage.ChatType.Chat && MessageTypeChecker.getInstance().matchesType(message, "0") && AtChatManager.checkUserChanged().isAtCurrentUser(
                message)) {
            String conversationId = ChatMessageUtils.getConversationId(message);
            String msgId = message.getMsgId();
            AtChatManager.checkUserChanged().addTarget(conversationId, msgId);
            Logger.info(TAG, "checkAtMeOrNot-->>conversationId:" + conversationId + ";msgId:" + message.getMsgId());
        }
    }

    /**
     * Order of effects: the SDK helper's onMessage, then the conversation update (skipped only
     * when the presenter is null), then an EventBus post of the raw EMMessage for subscribers.
     */
    private void dispatchMessage(EMMessage message) {
        ChatSdkHelper.getInstance().getHelper().onMessage(message);
        //更新会话
        if (chatNotifier != null) {
            chatNotifier.addConversationFromMessage(message);
        }
        //通知订阅者收到新消息
        EventBus.getDefault().post(message);
    }
}
