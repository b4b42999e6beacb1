/*
 * Persistence contract for one user's profile, enterprise, session, PC-client and sync timestamp
 * data. UserInfoPrefs implements it with a preference file per uid, and each getter and setter
 * pair below maps to a single stored value.
 */
package com.talnodex.data;

public interface UserInfoStore {
    String getOrgName();

    void setClientManagerInfo(String str);

    String getEmail();

    void setMapType(String str);

    String getEntPicPath();

    void setTitle(String str);

    /**
     * Login time and the other timestamps in this interface are held as long values. Their unit is
     * whatever callers write.
     */
    long getLoginTime();

    void setPcKey(String pcKey);

    String getConfData();

    void setPcOsTypeName(String pcOsTypeName);

    String getDuty();

    void setActiveUrl(String activeUrl);

    String getClientManagerInfo();

    void setCustomerTelphone(String customerTelphone);

    String getMapType();

    void setConfigLoginType(String configLoginType);

    String getTitle();

    void setAppType(String appType);

    int getPicSaveRank();

    void setBirthday(String birthday);

    String getPcKey();

    String getPcOsTypeName();

    long getPcLoginSysTime();

    /**
     * The PC-client login fields (key, OS type name, login time, notification flag) are stored
     * separately and set one by one.
     */
    boolean isNotificationEnableOnPcClientLogin();

    /**
     * The customer, template and product update times are independent values. Setting one does not
     * touch the others.
     */
    long getCustomerLastUpdateTime();

    long getTemplateLastUpdateTime();

    long getProductLastUpdateTime();

    String getActiveUrl();

    String getCustomerTelphone();

    String getConfigLoginType();

    String getAppType();

    String getBirthday();

    int getCountFailedLocationTimes();

    void setAccount(String account);

    /**
     * Write-only here: the interface declares no getter for the gesture lock flag.
     */
    void setGestureLockEnable(boolean enable);

    void setCountFailedLocationTimes(int countFailedLocationTimes);

    void setCreatedOn(long createdOn);

    String getAccount();

    void setAddress(String address);

    /**
     * The three bind flags (WeChat, QQ, Weibo) are also write-only in this interface.
     */
    void setBindWechat(boolean bindWechat);

    void setRemainDays(int remainDays);

    void setEndTime(long endTime);

    String getAddress();

    /**
     * The interface only carries a string. Any hashing is the caller's job before this setter.
     */
    void setSavedPasswordMd5(String savedPasswordMd5);

    void setBindQq(boolean bindQq);

    void setPicSaveRank(int picSaveRank);

    void setLastUpdatedOn(long lastUpdatedOn);

    String getSavedPasswordMd5();

    void setSysAdmin(String sysAdmin);

    void setBindWeibo(boolean bindWeibo);

    void setLoginTime(long loginTime);

    String getSysAdmin();

    void setUserImage(String userImage);

    void setNotificationEnableOnPcClientLogin(boolean notificationEnableOnPcClientLogin);

    void setPcLoginSysTime(long pcLoginSysTime);

    String getUserImage();

    void setEmpCode(String empCode);

    void setCustomerLastUpdateTime(long customerLastUpdateTime);

    long getCreatedOn();

    void setEntCode(String entCode);

    void setTemplateLastUpdateTime(long templateLastUpdateTime);

    String getEmpCode();

    void setEntName(String entName);

    void setProductLastUpdateTime(long productLastUpdateTime);

    long getEndTime();

    void setEntStatus(String entStatus);

    String getEntCode();

    void setGroupsSetInfo(String groupsSetInfo);

    int getRemainDays();

    /**
     * Paired with getImLoginId and the IM password accessors. Both are stored as given.
     */
    void setImLoginId(String loginId);

    String getEntName();

    void setImLoginPwd(String pwd);

    String getEntStatus();

    void setOwner(String owner);

    String getGroupsSetInfo();

    void setName(String name);

    String getImLoginId();

    void setOrgCode(String orgCode);

    String getImLoginPwd();

    void setRefreshToken(String refreshToken);

    String getOwner();

    void setSessionId(String sessionId);

    long getLastUpdatedOn();

    void setTelPhone(String telPhone);

    String getName();

    void setUid(String uid);

    String getOrgCode();

    /**
     * The user ent code is stored apart from the ent code, so setting one leaves the other
     * unchanged.
     */
    void setUserEntCode(String entCode);

    String getRefreshToken();

    void setHeaderUrl(String headerUrl);

    String getSessionId();

    void setOrgName(String orgName);

    String getTelPhone();

    void setEmail(String email);

    String getUid();

    void setEntPicPath(String entPicPath);

    String getUserEntCode();

    void setConfData(String confData);

    String getHeaderUrl();

    void setDuty(String duty);
}
