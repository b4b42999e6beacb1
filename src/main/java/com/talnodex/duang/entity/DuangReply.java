/*
 * Carries the fields of one reply as they were filled in from outside. Only the uid, creation
 * time, content and flag have getters; the other fields have no accessor here.
 */
package com.talnodex.duang.entity;

public class DuangReply {
    private String code;

    private String createon;

    private String iconUrl;
    private String content;
    private String uid;
    private String name;
    private String flag;

    public String getUid() {
        return uid;
    }

    public String getCreateon() {
        return createon;
    }

    public String getContent() {
        return content;
    }

    public String getFlag() {
        return flag;
    }
}
