/*
 * Adds a phone number that falls back to the inherited telPhone when null.
 */
package com.talnodex.user.request.entity;

/**
 * 第三方账号登录成功时服务器返回的用户数据
 */
public class UserAccountInfo extends LoginResult2 {

    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber != null ? phoneNumber : getTelPhone();
    }
}
