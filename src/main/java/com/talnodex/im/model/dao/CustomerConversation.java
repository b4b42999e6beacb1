/*
 * A conversation entry for a customer, where the customer's code is also the conversation id given
 * to the superclass. It keeps its own name, icon, unread count and operate time. It reports its
 * long unread count through the int getUnreadMsgCount override.
 */
package com.talnodex.im.model.dao;

import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.deprecated._customernew.entity.CustomerModel;
import com.hyphenate.chat.HecomConversation;

public class CustomerConversation extends HecomConversation {
    private String customerCode;
    private String customerName;
    private String customerIcon;
    private long unReadMsgCount;
    private long operateTime;

    public CustomerConversation(String convId) {
        super(convId);
        setCustomerCode(convId);
        // Starts at 0, the same as the CustomerModel constructor, while the CustomerDetail
        // constructor stamps the current time.
        setOperateTime(0);
    }

    public CustomerConversation(CustomerModel customer) {
        super(customer.getCode());
        setCustomerCode(customer.getCode());
        setCustomerName(customer.getName());
        setOperateTime(0);
    }

    public CustomerConversation(CustomerDetail customer) {
        super(customer.getCode());
        setCustomerCode(customer.getCode());
        setCustomerName(customer.getName());
        // Operate time is the construction moment in epoch milliseconds, so entries built from a
        // CustomerDetail carry a real timestamp.
        setOperateTime(System.currentTimeMillis());
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerIcon() {
        return customerIcon;
    }

    public void setCustomerIcon(String customerIcon) {
        this.customerIcon = customerIcon;
    }

    public long getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void setUnReadMsgCount(long unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }

    public void addUnReadMsgCount(long count) {
        // Adds count to the running total; a negative count lowers it, with no floor at zero.
        this.unReadMsgCount += count;
    }

    @Override
    public int getUnreadMsgCount() {
        // Narrowing cast of the long total. A count above Integer.MAX_VALUE wraps, e.g. 2147483648
        // comes back as -2147483648.
        return (int) getUnReadMsgCount();
    }
}
