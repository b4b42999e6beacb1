/*
 * Holds a comment that has not been sent: the same type, parent, text, image, time, author and
 * reply fields as Comment, but keyed by a Long id instead of a String comment id. Besides the
 * no-argument constructor it has only plain getters and setters. Every field therefore starts null
 * and stays null until set. Unlike Comment it has no alias getters and no default for a missing
 * time, so getTime can return null.
 */
package com.talnodex.db.entity;

public class CommentDraft {

    /**
     * Boxed Long so an unset key is null rather than 0; it stays null until setId is called.
     */
    private Long id;
    private Integer type;
    private String parentId;
    private String describe;
    private String photoUrl;
    private String localUrl;
    /**
     * Returned as is by getTime, null included.
     */
    private Long time;
    private String empCode;
    private String name;
    private String replyCode;
    private String replyName;
    private String replyCommentId;

    public CommentDraft() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
}
