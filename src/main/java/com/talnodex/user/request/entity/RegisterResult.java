/*
 * Holds the uid, enterprise id and messaging login id and password returned by a successful
 * registration, each exposed through a plain getter.
 */
package com.talnodex.user.request.entity;

/**
 * 注册成功时服务器返回的数据
 */
public class RegisterResult {

    private String uid;
    private String entId;
    private String imLoginId;
    private String imLoginPwd;

    public String getUid() {
        return uid;
    }

    public String getEntId() {
        return entId;
    }

    public String getImLoginId() {
        return imLoginId;
    }

    public String getImLoginPwd() {
        return imLoginPwd;
    }
}
