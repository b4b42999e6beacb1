/*
 * Plain record of a notice within a group, tracking its code, group id, author uid, update time,
 * content text and two string-valued states.
 */
package com.talnodex.db.entity;

public class GroupNoticeRecord {

    private String code;
    private String groupId;
    private String uid;
    /**
     * Boxed Long, so null is allowed and must be checked before unboxing.
     */
    private Long updateon;
    private String content;
    /**
     * The notice state and the read state are separate strings, and nothing here keeps them in
     * step.
     */
    private String state;
    private String readState;

    public GroupNoticeRecord() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Long getUpdateon() {
        return updateon;
    }

    public void setUpdateon(Long updateon) {
        this.updateon = updateon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getReadState() {
        return readState;
    }

    public void setReadState(String readState) {
        this.readState = readState;
    }
}
