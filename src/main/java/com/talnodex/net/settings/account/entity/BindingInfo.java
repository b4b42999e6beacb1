package com.talnodex.net.settings.account.entity;

/**
 * One sign-in account bound to the user. type: "0" phone, "1" WeChat, "2" QQ, "3" Weibo;
 * status "1" means bound.
 */
public class BindingInfo {

    private String type;

    private String status;

    private String account;

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getAccount() {
        return account;
    }
}
