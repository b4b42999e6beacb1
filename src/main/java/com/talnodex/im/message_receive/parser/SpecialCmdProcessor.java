/*
 * Handles three command actions itself and reports false for anything else, so the dispatcher can
 * pass it on. Non-command bodies and unknown actions return false. A revoke is forwarded to
 * RevokeManager. An input-state message posts an ImRefreshEvent with state 1, unless
 * ChatMessageUtils says to ignore it. A screenshot sends a notice text through the shared
 * MessageSenderHub and posts an ImRefreshEvent with state 2.
 */
package com.talnodex.im.message_receive.parser;

import android.content.Context;

import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.im.message.model.RevokeManager;
import com.talnodex.im.send.callback.MessageSender;
import com.talnodex.im.send.dispatch.MessageSenderHub;
import com.talnodex.im.utils.ChatMessageUtils;
import com.talnodex.messages.ImRefreshEvent;
import com.talnodex.mgm.R;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import de.greenrobot.event.EventBus;

/**
 * 处理一些特殊的属于免扰的CmdMessage
 *
 */
public class SpecialCmdProcessor {
    private Context context;

    /**
     * The shared instance from MessageSenderHub, set in init and used only for screenshot notices.
     */
    private MessageSender messageSender;

    public SpecialCmdProcessor(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        messageSender = MessageSenderHub.getInstance();
    }

    /**
     * 处理这类CmdMessage，如果是这类消息返回true，否则false
     * @param message
     */
    public boolean handleCmdMessage(EMMessage message) {
        if (!(message.getBody() instanceof EMCmdMessageBody)) {
            return false;
        }
        String action = ((EMCmdMessageBody) message.getBody()).action();
        if (action.equals("REVOKE_FLAG")) {//撤销
            RevokeManager.getInstance().onRevokeReceived(message);
        } else if (action.equals("INPUT_STATE")) {//输入中
            // An ignored input state still returns true, so the normal processor never sees it.
            if (ChatMessageUtils.isInputStateIgnored(context, message)) {
                return true;
            }
            postInputStateRefresh(message);
        } else if (action.equals("SCREEN_SHOT")) {//截屏
            handleScreenShot(message);
        } else {
            return false;
        }

        return true;
    }

    private void postInputStateRefresh(EMMessage message) {
        ImRefreshEvent refreshEvent = new ImRefreshEvent();
        refreshEvent.setState(1);
        refreshEvent.setMessage(message);
        EventBus.getDefault().post(refreshEvent);
    }

    private void handleScreenShot(EMMessage message) {
        if (message != null) {
            String from = message.getFrom();
            // The notice goes back to the sender in a single chat, but to the group (the message's
            // recipient) in a group chat.
            final boolean isGroupChat = message.getChatType() == EMMessage.ChatType.GroupChat;
            if (isGroupChat) {
                from = message.getTo();
            }

            // When no employee is found for the message, nothing is sent and no event is posted.
            Employee sender = ContactManager.checkUserChanged().getEmployeeByMessage(message);
            if (sender != null) {
                // The sender's name is followed by the localized screenshot postfix. For a sender
                // named "A" the text is "A" plus that postfix.
                final String content = sender.getName() + context.getResources().getString(R.string.screen_shot_tip_postfix);
                if (messageSender != null) {
                    messageSender.sendExtMessage(content, from, isGroupChat);
                    //发送通知 主动发送的不采用新建消息的方式传递给界面，只是通知界面刷新UI即可
                    ImRefreshEvent refreshEvent = new ImRefreshEvent();
                    refreshEvent.setState(2);
                    refreshEvent.setMessage(message);
                    EventBus.getDefault().post(refreshEvent);
                }
            }
        }
    }

}
