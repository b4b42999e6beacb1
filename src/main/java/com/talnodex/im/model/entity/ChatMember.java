/*
 * Immutable member record: the constructor sets the three values once and they are only read
 * afterwards.
 */
package com.talnodex.im.model.entity;

/**
 * 群成员：账号、名字和头像地址
 */
public class ChatMember {

    private String userId;
    private String name;
    private String url;

    public ChatMember(String userId, String name, String url) {
        this.userId = userId;
        this.name = name;
        this.url = url;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
