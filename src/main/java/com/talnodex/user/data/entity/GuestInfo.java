/*
 * Keeps one shared, mutable holder for account details such as phone number, verification code,
 * password hash, enterprise and department codes, a ShareSDK Platform and two flags. Callers read
 * and write it through getInstance. clear or clearInstance drops the instance, so the next
 * getInstance starts with every field at its default.
 */
package com.talnodex.user.data.entity;

import cn.sharesdk.framework.Platform;

import com.talnodex.user.request.entity.GetEntCodeInfoResultData;

public class GuestInfo {


    private GuestInfo() {
    }

    /**
     * Created lazily by getInstance and set back to null by clearInstance; nothing else assigns
     * it.
     */
    private static GuestInfo guest;

    private String phoneNumber = null;

    private String verifyCode = null;

    private String entCode = null;

    private String uid = null;

    private String passwordMD5 = null;
    private String deptCode;
    private String imLoginId;
    private String imLoginPwd;
    private String realName;
    private String userImageUrl;

    /**
     * Checks for null both outside and inside the class lock, so once the instance exists later
     * calls skip locking.
     */
    public static GuestInfo getInstance() {
        if (guest == null) {
            synchronized (GuestInfo.class) {
                if (guest == null) {
                    guest = new GuestInfo();
                }
            }
        }
        return guest;
    }

    /**
     * Callers that still hold a reference keep the old object and its values; only later
     * getInstance calls see a fresh one.
     */
    public static void clearInstance() {
        guest = null;
    }

    /**
     * Static, like clearInstance: it replaces the instance rather than resetting the fields of the
     * current one.
     */
    public static void clear() {
        clearInstance();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * getMobile and setMobile are aliases that read and write the phoneNumber field.
     */
    public String getMobile() {
        return phoneNumber;
    }

    public void setMobile(String mobile) {
        this.phoneNumber = mobile;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getEntCode() {
        return entCode;
    }

    public void setEntCode(String entCode) {
        this.entCode = entCode;
    }



    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }



    public void setImLoginPwd(String imLoginPwd) {
        this.imLoginPwd = imLoginPwd;
    }

    public void setImLoginId(String imLoginId) {
        this.imLoginId = imLoginId;
    }

    public String getPasswordMD5() {
        return passwordMD5;
    }

    public void setPasswordMD5(String passwordMD5) {
        this.passwordMD5 = passwordMD5;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * getEntInfo and getQueryEntInfo return the same field, which is set through setQueryEntInfo.
     */
    public GetEntCodeInfoResultData getEntInfo() {
        return queryEntInfo;
    }

    public GetEntCodeInfoResultData getQueryEntInfo() {
        return queryEntInfo;
    }

    public void setQueryEntInfo(GetEntCodeInfoResultData queryEntInfo) {
        this.queryEntInfo = queryEntInfo;
    }

    private GetEntCodeInfoResultData queryEntInfo;

    private Platform platform;


    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public boolean isGuideLine() {
        return isGuideLine;
    }

    public void setGuideLine(boolean guideLine) {
        isGuideLine = guideLine;

    }

    /**
     * Both booleans start false, and replacing the instance resets them.
     */
    private boolean isGuideLine = false;

    public boolean isApplyRejected() {
        return isApplyRejected;
    }

    public void setApplyRejected(boolean applyRejected) {
        isApplyRejected = applyRejected;
    }

    private boolean isApplyRejected = false;

    /**
     * isRejected and setRejected use the same isApplyRejected field as isApplyRejected and
     * setApplyRejected.
     */
    public boolean isRejected() {
        return isApplyRejected;
    }

    public void setRejected(boolean rejected) {
        isApplyRejected = rejected;
    }

    private String customerCode;
    private String customerName;
    private String contactCode;

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setContactCode(String contactCode) {
        this.contactCode = contactCode;
    }

    /**
     * Returns deptCode, so the apply id is whatever setDeptCode last stored.
     */
    public String getApplyId() {
        return deptCode;
    }

    @Override
    public String toString() {
        return "Guest{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", passwordMD5='" + passwordMD5 + '\'' +
                ", verifyCode='" + verifyCode + '\'' +
                ", entCode='" + entCode + '\'' +
                ", deptCode='" + deptCode + '\'' +
                ", uid='" + uid + '\'' +
                ", imLoginId='" + imLoginId + '\'' +
                ", imLoginPwd='" + imLoginPwd + '\'' +
                ", realName='" + realName + '\'' +
                ", userImageUrl='" + userImageUrl + '\'' +
                ", queryEntInfo=" + queryEntInfo +
                ", platform=" + platform +
                ", isGuideLine=" + isGuideLine +
                ", isApplyRejected=" + isApplyRejected +
                '}';
    }
}
