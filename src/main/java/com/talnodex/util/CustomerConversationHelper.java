package com.talnodex.util;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.im.model.dao.CustomerConversation;
import com.talnodex.im.model.dao.IMCustomerConversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import de.greenrobot.event.EventBus;

/**
 * Keeps the customer conversations shown among the chats, one per customer code, and their unread
 * counts as customer records arrive or are read.
 */
public class CustomerConversationHelper {

    private static final Map<String, CustomerConversation> conversations = new ConcurrentHashMap<>();

    public static void addCustomerConversation(Context context, CustomerConversation conversation) {
        conversations.put(conversation.getCustomerCode(), conversation);
    }

    public static List<CustomerConversation> getCustomerConversations() {
        return new ArrayList<CustomerConversation>(conversations.values());
    }

    public static void removeCustomerConversation(Context context, String customerCode) {
        conversations.remove(customerCode);
    }

    public static void updateCustomerConversation(IMCustomerConversation record) {
        String code = record.getCustomerCode();
        CustomerConversation conversation = conversations.get(code);
        if (conversation == null) {
            conversation = new CustomerConversation(code);
            conversations.put(code, conversation);
        }
        conversation.setOperateTime(record.getCreateon());
        if (!record.isRead()) {
            conversation.addUnReadMsgCount(1);
        }
    }

    public static void clearUnReadCount(IMCustomerConversation record) {
        new IMCustomerConversation.Dao(SOSApplication.getAppContext()).setAllMsgRead(record.getCustomerCode());
        record.setIsRead(true);
        CustomerConversation conversation = conversations.get(record.getCustomerCode());
        if (conversation != null) {
            conversation.setUnReadMsgCount(0);
        }
    }

    public static void saveCustomerConversation(String json) {
        IMCustomerConversation record = IMCustomerConversation.fromJson(json);
        if (record != null) {
            record.save();
            updateCustomerConversation(record);
            EventBus.getDefault().post(record);
        }
    }
}
