/*
 * Revokes the user's sent messages and applies revocations received from others. A message that
 * was not sent successfully is only dropped from the local message cache. Otherwise a signed HTTP
 * revoke request goes to the server first, and only after it succeeds is a REVOKE_FLAG command
 * message sent to the conversation. On receiving a command, the target is removed from its
 * conversation and its local file is deleted. The chat window and conversation list are then
 * notified through EventBus, and a notice is either sent or saved locally.
 */
package com.talnodex.im.message.model;

import android.text.TextUtils;
import android.util.Log;

import com.talnodex.StringResources;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.im.message.callback.ActionCallback;
import com.talnodex.im.net.request.RevokeRequest;
import com.talnodex.im.net.entity.RevokeCmdBody;
import com.talnodex.im.net.entity.RevokeMessageItem;
import com.talnodex.im.net.entity.RevokeRequestBody;
import com.talnodex.im.net.entity.RevokeResult;
import com.talnodex.im.send.manager.CacheManager;
import com.talnodex.im.send.manager.MessageTypeChecker;
import com.talnodex.im.send.dispatch.MessageSenderHub;
import com.talnodex.im.utils.ChatMessageUtils;
import com.talnodex.log.Logger;
import com.talnodex.lib.common.utils.StringUtils2;
import com.talnodex.mgm.R;
import com.talnodex.messages.ImRefreshEvent;
import com.talnodex.messages.MessageEvent;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RevokeManager {

    private static final String TAG = RevokeManager.class.getSimpleName();

    /**
     * Returns the one shared instance held by SingletonHolder.
     */
    public static RevokeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Any status other than SUCCESS is handled locally: the message leaves the cache and success
     * is reported at once. Only successfully sent messages go through the server and the command
     * message.
     */
    public void revokeMessage(EMMessage message, String conversationId, boolean isGroupChat, ActionCallback callback) {
        if (message.status() != EMMessage.Status.SUCCESS) {
            CacheManager.getInstance().getMessageCache().remove(message);
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            sendRevokeCmd(message, conversationId, isGroupChat, callback);
        }
    }

    /**
     * The command's msgId attribute names the revoked message. A missing attribute, or any other
     * exception, is caught and logged, so nothing is removed or posted after the failing step.
     */
    public void onRevokeReceived(EMMessage message) {
        try {
            Logger.info(TAG, "receive revoke message: " + message.getMsgId());
            String revokeMessageId = message.getStringAttribute("msgId");
            String conversationId = ChatMessageUtils.getConversationId(message);
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
            if (conversation != null) {
                // The second argument, false, fetches the target without marking it read. Target
                // can be null when the message is not held locally, which later steps allow for.
                EMMessage target = conversation.getMessage(revokeMessageId, false);
                // The sender check runs before anything is removed, so a rejected command changes
                // nothing.
                if (!isRevokedBySender(message, target)) {
                    Logger.info(TAG, "ignore revoke message: " + message.getMsgId());
                    return;
                }
                // Removal by id happens even when target is null, and the notices below are still
                // produced.
                conversation.removeMessage(revokeMessageId);
                if (target != null) {
                    deleteLocalFile(target);
                }
                // 通知聊天窗口
                EventBus.getDefault().post(new MessageEvent().setAction(1).setMsgId(revokeMessageId).setConverstaionId(conversationId));
                // 通知会话列表
                insertRevokeNotice(message, conversationId, conversation);
                EventBus.getDefault().post(new ImRefreshEvent());
            }
        } catch (Exception e) {
            Logger.error(TAG, "exeption: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Accepts only when the command's sender equals its who attribute and, if the target is held
     * locally, also equals the target's sender. Example: a command from A with who=A revoking a
     * message from A passes; who=B, or a target sent by B, fails. A null target passes on the
     * first check alone.
     */
    private boolean isRevokedBySender(EMMessage revokeCmd, EMMessage target) {
        String sender = revokeCmd.getFrom();
        if (!TextUtils.equals(sender, revokeCmd.getStringAttribute("who", null))) {
            return false;
        }
        return target == null || TextUtils.equals(sender, target.getFrom());
    }

    /**
     * If who is the logged-in user, an extension message with the wochehuiyitiaoxiaoxi text is
     * sent to the conversation. Otherwise a local text notice is built with the revoker's name and
     * chehuiyitiaoxiaoxi, but only when who is non-empty and an employee is found.
     * getStringAttribute throws when who is absent, and that exception reaches onRevokeReceived's
     * catch.
     */
    private void insertRevokeNotice(EMMessage message, String conversationId, EMConversation conversation) throws HyphenateException {
        String who = message.getStringAttribute("who");
        String loginId = UserInfo.getUserInfo().getImLoginId();
        if (TextUtils.equals(loginId, who)) {
            MessageSenderHub.getInstance().sendExtMessage(StringResources.getString(R.string.wochehuiyitiaoxiaoxi), conversationId, conversation.isGroup());
        } else {
            // The employee is resolved from the command message itself, not from the who string.
            Employee employee = ContactManager.checkUserChanged().getEmployeeByMessage(message);
            if (TextUtils.isEmpty(who) || employee == null) {
                return;
            }
            String revokeUserName = employee.getName();
            // For a group the notice is addressed to the group; for a single chat it appears to
            // come from the revoker and is addressed to the logged-in user.
            EMMessage notice = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            EMTextMessageBody body = new EMTextMessageBody(revokeUserName + StringResources.getString(R.string.chehuiyitiaoxiaoxi));
            notice.addBody(body);
            if (conversation.isGroup()) {
                notice.setChatType(EMMessage.ChatType.GroupChat);
                notice.setTo(conversationId);
            } else {
                notice.setTo(loginId);
                notice.setFrom(who);
            }
            // The notice is marked acked and read, stamped with the current time and flagged
            // is_revoke. It is then saved through MessageSenderHub.save rather than sent.
            notice.setAcked(true);
            notice.setUnread(false);
            notice.setMsgTime(System.currentTimeMillis());
            notice.setAttribute("is_revoke", true);
            MessageSenderHub.getInstance().save(notice);
        }
    }

    /**
     * Only messages matched by checker codes "1" and "4" have a local file removed, using
     * FileMessageModel's path and VideoMessageHelper's path respectively. Other types keep their
     * files.
     */
    private void deleteLocalFile(EMMessage message) {
        String localFilePath = null;
        if (MessageTypeChecker.getInstance().matchesType(message, "1")) {
            localFilePath = FileMessageModel.getInstance().getLocalPath(message);
        } else if (MessageTypeChecker.getInstance().matchesType(message, "4")) {
            localFilePath = VideoMessageHelper.getInstance().getLocalPath(message);
        }
        if (!TextUtils.isEmpty(localFilePath) && new File(localFilePath).exists()) {
            new File(localFilePath).delete();
        }
    }

    /**
     * Builds two things from the same ids. The CMD message carries the revoked id, a conversation
     * id and the sender in attributes. The HTTP body holds from, to, the group flag and one item
     * with the message id and time. For a single chat, the command's conversationId attribute is
     * the sender's own login id, not chatId.
     */
    private void sendRevokeCmd(EMMessage message, String chatId, boolean isGroup, final ActionCallback listener) {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdMessageBody = new EMCmdMessageBody("REVOKE_FLAG");
        cmdMsg.addBody(cmdMessageBody);
        cmdMsg.setTo(chatId);
        cmdMsg.setAttribute("msgId", message.getMsgId());
        if (isGroup) {
            cmdMsg.setAttribute("conversationId", chatId);
            cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
        } else {
            cmdMsg.setAttribute("conversationId", UserInfo.getUserInfo().getImLoginId());
        }
        cmdMsg.setAttribute("who", UserInfo.getUserInfo().getImLoginId());

        RevokeRequest revokeRequest = new RevokeRequest();
        RevokeCmdBody revokeCmdBody = new RevokeCmdBody();
        RevokeRequestBody revokeRequestBody = new RevokeRequestBody();

        revokeRequestBody.setGroup(isGroup);
        revokeRequestBody.setFrom(UserInfo.getUserInfo().getImLoginId());

        revokeRequestBody.setTo(chatId);

        List<RevokeMessageItem> msgBodies = new ArrayList<>();
        RevokeMessageItem revokeMessageItem = new RevokeMessageItem();
        revokeMessageItem.setMsgId(message.getMsgId());
        revokeMessageItem.setMsgTime(message.getMsgTime());
        msgBodies.add(revokeMessageItem);
        revokeCmdBody.setRequestBody(revokeRequestBody);
        // 请求签名：发起方 + 盐 + 会话方
        revokeCmdBody.setSign(StringUtils2.digest(revokeRequestBody.getFrom() + "REVOKE_SIGN_SALT_PLACEHOLDER" + revokeRequestBody.getTo()));
        revokeCmdBody.setMessages(msgBodies);

        // The server call runs first. The command message is sent only after it succeeds, and an
        // HTTP failure reports onFailure.
        revokeRequest.revoke(revokeCmdBody, new HttpCallback<RevokeResult>() {
            @Override
            public void onFailure(int statusCode, String content) {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onSuccess(int statusCode, RevokeResult result) {
                // Attached before send so it is in place when the send completes. On success the
                // revoked message leaves the cache and the listener receives success. A send error
                // is logged and reported as onFailure, although the HTTP revoke has already
                // succeeded at that point.
                cmdMsg.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        CacheManager.getInstance().getMessageCache().remove(message);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        Logger.info("IM", "remove revoke message error");
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
                MessageSenderHub.getInstance().send(cmdMsg);
            }
        });
    }

    /**
     * Class initialization runs once, so every getInstance call returns the same RevokeManager.
     */
    private static class SingletonHolder {
        private static RevokeManager INSTANCE = new RevokeManager();
    }

}
