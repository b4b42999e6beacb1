/*
 * Holds the user, enterprise, session and messaging data from a successful login reply, and is
 * extended by CreateEntResult and UserAccountInfo. Only some fields have getters here; isValid
 * checks five identifiers.
 */
package com.talnodex.user.request.entity;

import android.text.TextUtils;

/**
 * 登录成功时服务器返回的用户数据
 */
public class LoginResult2 {

    private String uid;
    private String telPhone;
    private String entCode;
    private String empCode;
    private String orgCode;
    /**
     * isOwner and isSysAdmin are kept as strings, not booleans, so their getters return whatever
     * text the reply held.
     */
    private String isOwner;
    private String isSysAdmin;
    private String account;
    private String name;
    private String email;
    private String title;
    private String birthday;
    private String address;
    private String entName;
    private String entStatus;
    private String orgName;
    private String sessionId;
    private String imLoginId;
    private String imLoginPwd;
    private String headerUrl;
    private String userImageUrl;
    private String activeUrl;
    private String configLoginType;
    private String confData;
    private String userEntCode;
    private String customerTelphone;
    private String clientManagerInfo;
    private String mapType;
    /**
     * Primitive fields stay 0 or false when the reply omits them.
     */
    private int remainDays;
    private long endTime;
    private boolean entAdmin;

    /**
     * 用户、手机号、企业、员工和部门都有值时才是有效的登录数据
     */
    public boolean isValid() {
        // TextUtils.isEmpty counts null and "" alike, so uid "u1" with an empty orgCode still
        // makes the data invalid.
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(telPhone) && !TextUtils.isEmpty(entCode)
                && !TextUtils.isEmpty(empCode) && !TextUtils.isEmpty(orgCode);
    }

    public String getUid() {
        return uid;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public String getEntCode() {
        return entCode;
    }

    public String getEmpCode() {
        return empCode;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getIsOwner() {
        return isOwner;
    }

    public String getIsSysAdmin() {
        return isSysAdmin;
    }
}
