/*
 * Plain notice record whose fields Gson maps by name, except that the JSON key "createon" fills
 * createTime. Images, attachments and receiverInfo are kept as raw strings with no parsing here,
 * and isSent is a boxed Boolean.
 */
package com.talnodex.db.entity;

import com.google.gson.annotations.SerializedName;

public class NoticeEntity {

    private String noticeId;
    private String actionType;
    private String title;
    private String content;
    /**
     * Gson reads and writes this field under the JSON name "createon", so the Java name can change
     * without breaking the payload.
     */
    @SerializedName("createon")
    private Long createTime;
    /**
     * Plain field name, so it is matched by the JSON key "createby".
     */
    private String createby;
    /**
     * Boxed Boolean, so null means unset, and unboxing it directly would throw.
     */
    private Boolean isSent;
    /**
     * Kept as a string, unlike Employee's int msgStatus.
     */
    private String msgStatus;
    /**
     * Stored as a single string; any list structure inside it is decoded by callers.
     */
    private String images;
    private String attachments;
    /**
     * Raw string; nothing in this class validates its format.
     */
    private String receiverInfo;

    public NoticeEntity() {
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getCreateby() {
        return createby;
    }

    public void setCreateby(String createby) {
        this.createby = createby;
    }

    public Boolean getIsSent() {
        return isSent;
    }

    public void setIsSent(Boolean isSent) {
        this.isSent = isSent;
    }

    public String getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getReceiverInfo() {
        return receiverInfo;
    }

    public void setReceiverInfo(String receiverInfo) {
        this.receiverInfo = receiverInfo;
    }
}
