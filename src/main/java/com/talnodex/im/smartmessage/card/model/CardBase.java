/*
 * Plain data holder for the header of a smart-message card: identifiers, sender, the sec and work
 * source flags, and read, visibility, validity, revoke and report state. SmartCard extends it and
 * fills these fields from a MessageRecord or from JSON; the class itself validates nothing.
 */
package com.talnodex.im.smartmessage.card.model;

import java.util.Map;

public class CardBase {

    private String detailId;//详情withid
    private String action;//行为
    private String code;//卡片标识
    private long createon;//创建时间
    private long custom;
    private String msgtype;//消息类型
    /**
     * SmartCard overrides getType to fall back to the content's type when this is 0.
     */
    private int type;//卡片类型
    private String uid;
    /**
     * SmartMessageHelper.matchesCardSource treats only the exact string "1" as set for sec and
     * work; null or any other value counts as unset.
     */
    private String sec;
    private String work;
    private String senderHeadUrl;//人物头像
    /**
     * State flags are kept as the ints the record stores, with no range enforced here.
     */
    private int isDetailRead;//是否详情已查看
    private int isRead;//是否已查看
    private int isVisiable;//是否可见
    private int isValidate;//是否可用
    private String operateAction;
    private String revoke;//是否撤销
    /**
     * isReported() is true only for the value 1, so 0, 2 or any other number reads as not
     * reported.
     */
    private int isReported;//详情已读是否已上报


    /**
     * Untyped map; SmartCard's record constructor fills it from JSON text and leaves it empty when
     * that text is blank.
     */
    private Map ext;

    public Map getExt() {
        return ext;
    }

    public void setExt(Map ext) {
        this.ext = ext;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getCreateOn() {
        return createon;
    }

    public void setCreateOn(long createon) {
        this.createon = createon;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSec() {
        return sec;
    }

    public void setSec(String sec) {
        this.sec = sec;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public void setSenderHeadUrl(String senderHeadUrl) {
        this.senderHeadUrl = senderHeadUrl;
    }

    public int getIsDetailRead() {
        return isDetailRead;
    }

    public void setIsDetailRead(int isDetailRead) {
        this.isDetailRead = isDetailRead;
    }

    public boolean isReported() {
        return isReported == 1;
    }

    public void setIsReported(int isReported) {
        this.isReported = isReported;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsVisiable() {
        return isVisiable;
    }

    public void setIsVisiable(int isVisiable) {
        this.isVisiable = isVisiable;
    }

    public int getIsValidate() {
        return isValidate;
    }

    public void setIsValidate(int isValidate) {
        this.isValidate = isValidate;
    }

    public String getOperateAction() {
        return operateAction;
    }

    public void setOperateAction(String operateAction) {
        this.operateAction = operateAction;
    }

    public String getRevoke() {
        return revoke;
    }

    public void setRevoke(String revoke) {
        this.revoke = revoke;
    }

}
