/*
 * Holds one comment: its id, an Integer type, a parent id, the author's code and name, text,
 * remote and local image strings, a Long time, and the code, name and comment id it replies to.
 * Besides plain getters and setters it offers read-only second names over the same fields.
 * getUserCode, getContent, getImages and getImagePaths return empCode, describe, photoUrl and
 * localUrl, so a setter call changes what both names return.
 */
package com.talnodex.db.entity;

public class Comment {

    private String commentId;
    /**
     * Boxed, so it is null until set and callers unboxing it must check first.
     */
    private Integer type;
    private String parentId;
    private String empCode;
    private String name;
    private String describe;
    private String photoUrl;
    private String localUrl;
    private Long time;
    private String replyCode;
    private String replyName;
    private String replyCommentId;

    public Comment() {
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getReplyCode() {
        return replyCode;
    }

    public void setReplyCode(String replyCode) {
        this.replyCode = replyCode;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(String replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    /**
     * Has no setter of its own; setEmpCode is the only way to change it.
     */
    public String getUserCode() {
        return empCode;
    }

    public String getContent() {
        return describe;
    }

    public String getImages() {
        return photoUrl;
    }

    public String getImagePaths() {
        return localUrl;
    }

    /**
     * Unboxes time for callers that want a primitive. A null time reads as 0 instead of raising
     * the NullPointerException that unboxing null would throw, so a comment whose time was never
     * set reports 0.
     */
    public long getCreateTime() {
        return time == null ? 0L : time;
    }
}
