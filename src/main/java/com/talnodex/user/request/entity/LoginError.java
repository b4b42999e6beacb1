/*
 * Carries the details of a failed login reply. A LoginError built with its no-argument
 * constructor, as the login requests do when data is absent, returns null from every getter.
 */
package com.talnodex.user.request.entity;

/**
 * 登录失败时服务器返回的数据
 */
public class LoginError {

    private String uid;
    private String telPhone;
    /**
     * Three phone fields are kept apart; each getter returns only its own field, with no fallback
     * between them.
     */
    private String phoneNumber;
    private String mobile;
    private String entCode;
    private String entName;
    private String customerCode;
    private String customerName;
    private String contactCode;

    public String getUid() {
        return uid;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEntCode() {
        return entCode;
    }

    public String getEntName() {
        return entName;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getContactCode() {
        return contactCode;
    }
}
