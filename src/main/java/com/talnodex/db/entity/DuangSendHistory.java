/*
 * Records one send of a Duang: an Integer key, the Duang's code, a Long send time and a
 * send-history code string, next to transient receiver fields. Some getters read a field under a
 * different name: getReceiverCodes returns sendHistoryCode and getName returns receiverNames.
 * Changing those fields changes what those differently named getters report.
 */
package com.talnodex.db.entity;

import com.talnodex.widget.popMenu.item.MenuItem;
import java.util.ArrayList;

public class DuangSendHistory {

    /**
     * Boxed, so it stays null until setPrimaryKey is called.
     */
    private Integer primaryKey;
    private String duangCode;
    private Long sendTime;
    private String sendHistoryCode;

    public DuangSendHistory() {
    }

    public Integer getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(Integer primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getDuangCode() {
        return duangCode;
    }

    public void setDuangCode(String duangCode) {
        this.duangCode = duangCode;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public String getSendHistoryCode() {
        return sendHistoryCode;
    }

    public void setSendHistoryCode(String sendHistoryCode) {
        this.sendHistoryCode = sendHistoryCode;
    }

    /**
     * These three are transient, so serializers that honour the modifier, Gson by default among
     * them, leave them out. Only the four fields above survive that kind of round trip, and the
     * receiver values must be set again afterwards.
     */
    private transient ArrayList<MenuItem> receivers;
    private transient String receiverNames;
    private transient String receiverCount;

    /**
     * Returns the same string as getSendHistoryCode; it has no setter of its own.
     */
    public String getReceiverCodes() {
        return sendHistoryCode;
    }

    public ArrayList<MenuItem> getReceivers() {
        return receivers;
    }

    public void setReceivers(ArrayList<MenuItem> receivers) {
        this.receivers = receivers;
    }

    /**
     * Reads receiverNames, which setReceiverNames writes.
     */
    public String getName() {
        return receiverNames;
    }

    public void setReceiverNames(String receiverNames) {
        this.receiverNames = receiverNames;
    }

    public String getReceiverCount() {
        return receiverCount;
    }

    public void setReceiverCount(String receiverCount) {
        this.receiverCount = receiverCount;
    }
}
