/*
 * Holds the two sides of a revoke and whether the chat is a group. from and to can be read back,
 * but the group flag can only be set.
 */
package com.talnodex.im.net.entity;

public class RevokeRequestBody {

    private boolean group;
    private String from;
    private String to;

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
