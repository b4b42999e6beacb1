/*
 * Final stage of the send path, backed by the Hyphenate chat SDK: send adds push extension data
 * and sends the message, while save and update only write it to the SDK's local store.
 */
package com.talnodex.im.send.dispatch;

import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.im.send.callback.MessageListener;
import com.talnodex.im.utils.MessageSummaryBuilder;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class HyphenateMessageSender implements MessageListener {

    @Override
    public void dispatchSend(Object o) {
        send((EMMessage) o);
    }

    @Override
    public void dispatchSave(Object o) {
        save((EMMessage) o);
    }

    @Override
    public void dispatchUpdate(Object o) {
        update((EMMessage) o);
    }

    public void send(EMMessage message) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The push title is a summary of the message built with the app context.
            jsonObject.put("em_push_title", MessageSummaryBuilder.buildSummary(SOSApplication.getAppContext(), message));
            // For a group chat this is the group the message goes to; for a one-to-one chat it is
            // the current user's IM login id.
            jsonObject.put("conversationId", message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : UserInfo.getUserInfo().getImLoginId());
            jsonObject.put("chatType", message.getChatType() == EMMessage.ChatType.GroupChat ? "1" : "0");
            // If building the JSON fails, the message is still sent, only without em_apns_ext.
            message.setAttribute("em_apns_ext", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    public void save(EMMessage message) {
        EMClient.getInstance().chatManager().saveMessage(message);
    }

    public void update(EMMessage message) {
        EMClient.getInstance().chatManager().updateMessage(message);
    }

}
