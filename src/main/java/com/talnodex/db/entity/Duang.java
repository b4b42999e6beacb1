/*
 * Carries one Duang record in which every value, counts and flags included, is held as a String,
 * plus a transient unread count kept only in memory. Helper predicates read the flags by exact
 * string comparison or by emptiness checks. getDuangCode and getId are second names for code. The
 * object crosses Android component boundaries as a Parcelable: writeToParcel turns it into one
 * Gson JSON string and CREATOR parses it back. The parcel content therefore follows the field
 * names, not a hand-written write order.
 */
package com.talnodex.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.google.gson.Gson;

public class Duang implements Parcelable {

    /**
     * Read by getCode, getDuangCode and getId alike, so setCode changes all three answers.
     */
    private String code;
    private String bizContent;
    private String bizIconRes;
    private String bizId;
    private String bizType;
    private String bizTypeName;
    private String bizUserId;
    private String attachmentUrl;
    /**
     * Read by isConfirmed, which treats only the exact text "1" as true.
     */
    private String confirmFlag;
    private String content;
    private String createTime;
    private String detailId;
    private String entCount;
    /**
     * A plain string; nothing in this class splits or parses it.
     */
    private String groupAvatars;
    /**
     * Its emptiness alone decides isGroup, isGroupChat and part of isGroupBiz.
     */
    private String groupId;
    private String imAccount;
    private String imageUrl;
    private String isSender;
    private String isTimed;
    private String latestReply;
    private String needConfirm;
    private String notifyFlag;
    private String photoUrl;
    /**
     * Read by isRevoked and, through it, by isContentHidden.
     */
    private String recallFlag;
    private String receiveStatus;
    /**
     * The counts here and in replyNum, reveiveCount, unconfirmCount and unconfirmedCount are text
     * and may be null, so callers must check them and parse them before any arithmetic.
     */
    private String replyCount;
    private String replyFlag;
    private String replyNum;
    private String reveiveCount;
    private String sendFlag;
    private String sendState;
    private String sendTime;
    private String sendTimeType;
    private String senderFlag;
    /**
     * Its emptiness alone decides isSystemNotice.
     */
    private String senderUid;
    private String sourceType;
    private String state;
    private String status;
    private String summary;
    private String timeFlag;
    private String timeText;
    private String timeValue;
    private String timedText;
    private String type;
    private String uid;
    private String unconfirmCount;
    private String unconfirmedCount;
    private String updateFlag;
    private String updateTime;
    private String waitConfirm;
    private String isMyNoEnt;
    private String updateon;

    public Duang() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBizContent() {
        return bizContent;
    }

    public void setBizContent(String bizContent) {
        this.bizContent = bizContent;
    }

    public String getBizIconRes() {
        return bizIconRes;
    }

    public void setBizIconRes(String bizIconRes) {
        this.bizIconRes = bizIconRes;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getBizTypeName() {
        return bizTypeName;
    }

    public void setBizTypeName(String bizTypeName) {
        this.bizTypeName = bizTypeName;
    }

    public String getBizUserId() {
        return bizUserId;
    }

    public void setBizUserId(String bizUserId) {
        this.bizUserId = bizUserId;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public String getConfirmFlag() {
        return confirmFlag;
    }

    public void setConfirmFlag(String confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getEntCount() {
        return entCount;
    }

    public void setEntCount(String entCount) {
        this.entCount = entCount;
    }

    public String getGroupAvatars() {
        return groupAvatars;
    }

    public void setGroupAvatars(String groupAvatars) {
        this.groupAvatars = groupAvatars;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getImAccount() {
        return imAccount;
    }

    public void setImAccount(String imAccount) {
        this.imAccount = imAccount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIsSender() {
        return isSender;
    }

    public void setIsSender(String isSender) {
        this.isSender = isSender;
    }

    public String getIsTimed() {
        return isTimed;
    }

    public void setIsTimed(String isTimed) {
        this.isTimed = isTimed;
    }

    public String getLatestReply() {
        return latestReply;
    }

    public void setLatestReply(String latestReply) {
        this.latestReply = latestReply;
    }

    public String getNeedConfirm() {
        return needConfirm;
    }

    public void setNeedConfirm(String needConfirm) {
        this.needConfirm = needConfirm;
    }

    public String getNotifyFlag() {
        return notifyFlag;
    }

    public void setNotifyFlag(String notifyFlag) {
        this.notifyFlag = notifyFlag;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getRecallFlag() {
        return recallFlag;
    }

    public void setRecallFlag(String recallFlag) {
        this.recallFlag = recallFlag;
    }

    public String getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(String receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getReplyFlag() {
        return replyFlag;
    }

    public void setReplyFlag(String replyFlag) {
        this.replyFlag = replyFlag;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public String getReveiveCount() {
        return reveiveCount;
    }

    public void setReveiveCount(String reveiveCount) {
        this.reveiveCount = reveiveCount;
    }

    public String getSendFlag() {
        return sendFlag;
    }

    public void setSendFlag(String sendFlag) {
        this.sendFlag = sendFlag;
    }

    public String getSendState() {
        return sendState;
    }

    public void setSendState(String sendState) {
        this.sendState = sendState;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSendTimeType() {
        return sendTimeType;
    }

    public void setSendTimeType(String sendTimeType) {
        this.sendTimeType = sendTimeType;
    }

    public String getSenderFlag() {
        return senderFlag;
    }

    public void setSenderFlag(String senderFlag) {
        this.senderFlag = senderFlag;
    }

    public String getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTimeFlag() {
        return timeFlag;
    }

    public void setTimeFlag(String timeFlag) {
        this.timeFlag = timeFlag;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public String getTimeValue() {
        return timeValue;
    }

    public void setTimeValue(String timeValue) {
        this.timeValue = timeValue;
    }

    public String getTimedText() {
        return timedText;
    }

    public void setTimedText(String timedText) {
        this.timedText = timedText;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUnconfirmCount() {
        return unconfirmCount;
    }

    public void setUnconfirmCount(String unconfirmCount) {
        this.unconfirmCount = unconfirmCount;
    }

    public String getUnconfirmedCount() {
        return unconfirmedCount;
    }

    public void setUnconfirmedCount(String unconfirmedCount) {
        this.unconfirmedCount = unconfirmedCount;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getWaitConfirm() {
        return waitConfirm;
    }

    public void setWaitConfirm(String waitConfirm) {
        this.waitConfirm = waitConfirm;
    }

    public String getIsMyNoEnt() {
        return isMyNoEnt;
    }

    public void setIsMyNoEnt(String isMyNoEnt) {
        this.isMyNoEnt = isMyNoEnt;
    }

    public String getUpdateon() {
        return updateon;
    }

    public void setUpdateon(String updateon) {
        this.updateon = updateon;
    }

    /**
     * Marked transient, and Gson skips transient fields by default. The parcel round trip
     * therefore drops this value: a Duang with unreadEntCount 5 comes back from a parcel with 0,
     * and callers must set it again.
     */
    private transient int unreadEntCount;

    public String getDuangCode() {
        return code;
    }

    public String getId() {
        return code;
    }

    public int getUnreadEntCount() {
        return unreadEntCount;
    }

    public void setUnreadEntCount(int unreadEntCount) {
        this.unreadEntCount = unreadEntCount;
    }

    /**
     * Exact match on "1": null, "0", "true" and " 1" all give false. A null flag does not throw,
     * because equals is called on the literal.
     */
    public boolean isConfirmed() {
        return "1".equals(confirmFlag);
    }

    /**
     * Same exact "1" rule as isConfirmed, applied to recallFlag.
     */
    public boolean isRevoked() {
        return "1".equals(recallFlag);
    }

    /**
     * Gives exactly the isRevoked answer, so content counts as hidden only for a recalled record;
     * changing either method's rule changes both results.
     */
    public boolean isContentHidden() {
        return isRevoked();
    }

    /**
     * Uses TextUtils.isEmpty, so a null groupId and "" both count as not a group.
     */
    public boolean isGroup() {
        return !TextUtils.isEmpty(groupId);
    }

    /**
     * Second name for isGroup, with the same result.
     */
    public boolean isGroupChat() {
        return isGroup();
    }

    /**
     * Needs both groupId and bizId to be non-empty; for example, groupId "g" with bizId "" gives
     * false.
     */
    public boolean isGroupBiz() {
        return isGroup() && !TextUtils.isEmpty(bizId);
    }

    /**
     * True whenever senderUid is null or empty, whatever the other fields hold; any record with a
     * sender uid set gives false.
     */
    public boolean isSystemNotice() {
        return TextUtils.isEmpty(senderUid);
    }

    @Override
    public int describeContents() {
        // No file descriptors go into the parcel, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Builds a new Gson on each call and writes the whole object, minus transient and static
        // members, as one string. The flags argument is ignored.
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Android finds the parcel factory through this public static field named CREATOR. Being
     * static, it is also left out of the Gson JSON.
     */
    public static final Creator<Duang> CREATOR = new Creator<Duang>() {
        @Override
        public Duang createFromParcel(Parcel in) {
            // Reads back the single string that writeToParcel wrote; any extra write added there
            // needs a matching read here in the same order.
            return new Gson().fromJson(in.readString(), Duang.class);
        }

        @Override
        public Duang[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new Duang[size];
        }
    };
}
