/*
 * Records parsed from JSON are saved, folded into a static in-memory map keyed by customer code,
 * and then posted on EventBus. A code seen for the first time gets a conversation whose name loads
 * later on a pooled thread, followed by a refresh event. Reading a conversation clears the unread
 * state in storage and in memory together.
 */
package com.talnodex.util;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.im.model.dao.CustomerConversation;
import com.talnodex.im.model.dao.IMCustomerConversation;
import com.talnodex.messages.ImRefreshEvent;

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

    /**
     * Shared by every static method; the concurrent map allows reads and writes from several
     * threads without outside locking.
     */
    private static final Map<String, CustomerConversation> conversations = new ConcurrentHashMap<>();

    public static void addCustomerConversation(Context context, CustomerConversation conversation) {
        conversations.put(conversation.getCustomerCode(), conversation);
    }

    /**
     * A snapshot list in no set order; the conversation objects inside it are the same ones the
     * map still holds.
     */
    public static List<CustomerConversation> getCustomerConversations() {
        return new ArrayList<CustomerConversation>(conversations.values());
    }

    public static void removeCustomerConversation(Context context, String customerCode) {
        conversations.remove(customerCode);
    }

    /**
     * Each record moves the conversation's operate time to the record's createon and, if the
     * record is unread, adds one unread message, so three unread records add three.
     */
    public static void updateCustomerConversation(IMCustomerConversation record) {
        String code = record.getCustomerCode();
        CustomerConversation conversation = conversations.get(code);
        if (conversation == null) {
            conversation = new CustomerConversation(code);
            conversations.put(code, conversation);
            // The conversation is already in the map, so it is listed at once and gets its name
            // when the lookup finishes.
            loadCustomerName(conversation);
        }
        conversation.setOperateTime(record.getCreateon());
        if (!record.isRead()) {
            conversation.addUnReadMsgCount(1);
        }
    }

    private static void loadCustomerName(final CustomerConversation conversation) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                new CustomerRepository().loadCustomerDetail(conversation.getCustomerCode(), new SuccessCallback<CustomerDetail>() {
                    @Override
                    public void onSuccess(CustomerDetail detail) {
                        conversation.setCustomerName(detail.getName());
                        // Posted so subscribers learn that the name has been set.
                        EventBus.getDefault().post(new ImRefreshEvent().setState(5));
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                    }
                });
            }
        });
    }

    /**
     * Marks every stored message of this customer as read, then the record itself, then zeroes the
     * in-memory count if a conversation exists.
     */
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
            // The map is updated before the record is posted, so subscribers that read
            // getCustomerConversations already see the change. An unreadable JSON string does
            // nothing.
            updateCustomerConversation(record);
            EventBus.getDefault().post(record);
        }
    }
}
