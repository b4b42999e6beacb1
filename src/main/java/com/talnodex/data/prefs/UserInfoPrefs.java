/*
 * Stores one user's profile, enterprise, session and sync fields in a preference file named after
 * that user's uid, so each account's data is kept apart. getInstanceForUid holds a single instance
 * and replaces it whenever a different non-empty uid is asked for. The constructor opens that
 * uid's file and writes the uid into it. Each getter and setter maps one UserInfoStore property
 * onto one fixed key through PrefsHelper, without caching, so every read goes to the preferences.
 * A getter and its setter must use the identical key string, or values written by one are never
 * seen by the other.
 */
package com.talnodex.data.prefs;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfoStore;
import com.talnodex.user.common.PrefsHelper;

public class UserInfoPrefs implements UserInfoStore {
    /**
     * Only one uid's store is held at a time. It is read and replaced only inside the synchronized
     * getInstanceForUid.
     */
    private static UserInfoPrefs instance;
    private SharedPreferences prefs;
    /**
     * The uid this instance was opened for. getInstanceForUid compares against it to decide
     * whether to reuse the instance.
     */
    private String uid;

    private UserInfoPrefs(String uid) {
        this.uid = uid;
        // The file name is built from the uid: uid "1001" opens "user_info_uid_1001".
        // getInstanceForUid rejects an empty uid before reaching here.
        this.prefs = PrefsHelper.getPreferences(SOSApplication.getAppContext(), "user_info_uid_" + this.uid);
        // 设置uid
        setUid(uid);
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Synchronized on the class, so the check and the replacement happen as one step. A null or
     * empty uid returns null, and callers must handle that. Asking for A, then A again, returns
     * the same object. Asking for B builds a new one, and asking for A once more builds yet
     * another. A's values survive because they live in A's file, not in the object.
     */
    public static synchronized UserInfoPrefs getInstanceForUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }

        if (instance == null || !uid.equals(instance.uid)) {
            instance = new UserInfoPrefs(uid);
        }

        return instance;
    }

    /**
     * There is no increment operation. A caller counting failures must read the value, add one and
     * write it back.
     */
    @Override
    public int getCountFailedLocationTimes() {
        return PrefsHelper.getInt(getPrefs(), "count_failed_location_times");
    }

    @Override
    public void setCountFailedLocationTimes(int countFailedLocationTimes) {
        PrefsHelper.putInt(getPrefs(), "count_failed_location_times", countFailedLocationTimes);
    }

    @Override
    public String getAccount() {
        return PrefsHelper.getString(getPrefs(), "account");
    }

    /**
     * The account lives under "account" in this per-user file, separate from the saved phone
     * number that AppInfo keeps.
     */
    @Override
    public void setAccount(String account) {
        PrefsHelper.putString(getPrefs(), "account", account);
    }

    @Override
    public String getAddress() {
        return PrefsHelper.getString(getPrefs(), "address");
    }

    @Override
    public void setAddress(String address) {
        PrefsHelper.putString(getPrefs(), "address", address);
    }

    @Override
    public String getSavedPasswordMd5() {
        // Stored and returned as the exact string given; this class does no hashing.
        return PrefsHelper.getString(getPrefs(), "saved_password_md5");
    }

    @Override
    public void setSavedPasswordMd5(String savedPasswordMd5) {
        PrefsHelper.putString(getPrefs(), "saved_password_md5", savedPasswordMd5);
    }

    /**
     * Write-only here: neither this class nor UserInfoStore declares a getter for
     * "is_gesture_lock_enable".
     */
    @Override
    public void setGestureLockEnable(boolean enable) {
        PrefsHelper.putBoolean(getPrefs(), "is_gesture_lock_enable", enable);
    }


    @Override
    public String getSysAdmin() {
        // Despite the "is_" prefix, this key holds a String, so it must be read with the string
        // accessor used here.
        return PrefsHelper.getString(getPrefs(), "is_sys_admin");
    }

    @Override
    public void setSysAdmin(String sysAdmin) {
        PrefsHelper.putString(getPrefs(), "is_sys_admin", sysAdmin);
    }

    @Override
    public String getUserImage() {
        return PrefsHelper.getString(getPrefs(), "user_image");
    }

    @Override
    public void setUserImage(String userImage) {
        PrefsHelper.putString(getPrefs(), "user_image", userImage);
    }

    @Override
    public long getCreatedOn() {
        // The key is spelled "createon". Values already on disk are stored under that exact
        // spelling.
        return PrefsHelper.getLong(getPrefs(), "createon");
    }

    @Override
    public void setCreatedOn(long createdOn) {
        PrefsHelper.putLong(getPrefs(), "createon", createdOn);
    }

    @Override
    public String getEmpCode() {
        return PrefsHelper.getString(getPrefs(), "emp_code");
    }

    @Override
    public void setEmpCode(String empCode) {
        PrefsHelper.putString(getPrefs(), "emp_code", empCode);
    }

    @Override
    public long getEndTime() {
        // The end time and the remaining days are stored independently, and neither is computed
        // from the other here.
        return PrefsHelper.getLong(getPrefs(), "end_time");
    }

    @Override
    public void setEndTime(long endTime) {
        PrefsHelper.putLong(getPrefs(), "end_time", endTime);
    }

    @Override
    public int getRemainDays() {
        return PrefsHelper.getInt(getPrefs(), "remain_days");
    }

    @Override
    public void setRemainDays(int remainDays) {
        PrefsHelper.putInt(getPrefs(), "remain_days", remainDays);
    }

    @Override
    public String getEntCode() {
        return PrefsHelper.getString(getPrefs(), "ent_code");
    }

    @Override
    public void setEntCode(String entCode) {
        // This is the "ent_code" key. setUserEntCode writes a different key, "user_entCode".
        PrefsHelper.putString(getPrefs(), "ent_code", entCode);
    }

    @Override
    public String getEntName() {
        return PrefsHelper.getString(getPrefs(), "ent_name");
    }

    @Override
    public void setEntName(String entName) {
        PrefsHelper.putString(getPrefs(), "ent_name", entName);
    }

    @Override
    public String getEntStatus() {
        return PrefsHelper.getString(getPrefs(), "ent_status");
    }

    @Override
    public void setEntStatus(String entStatus) {
        PrefsHelper.putString(getPrefs(), "ent_status", entStatus);
    }

    @Override
    public String getGroupsSetInfo() {
        return PrefsHelper.getString(getPrefs(), "groups_set_info");
    }

    @Override
    public void setGroupsSetInfo(String groupsSetInfo) {
        // The group settings are kept as one string. Any structure inside it is up to the callers.
        PrefsHelper.putString(getPrefs(), "groups_set_info", groupsSetInfo);
    }

    @Override
    public String getImLoginId() {
        return PrefsHelper.getString(getPrefs(), "im_login_id");
    }

    @Override
    public void setImLoginId(String loginId) {
        PrefsHelper.putString(getPrefs(), "im_login_id", loginId);
    }

    @Override
    public String getImLoginPwd() {
        // The IM password is saved as the string passed in, beside the IM login id.
        return PrefsHelper.getString(getPrefs(), "im_login_pwd");
    }

    @Override
    public void setImLoginPwd(String pwd) {
        PrefsHelper.putString(getPrefs(), "im_login_pwd", pwd);
    }

    @Override
    public String getOwner() {
        // Like "is_sys_admin", this "is_" key holds a String rather than a boolean.
        return PrefsHelper.getString(getPrefs(), "is_owner");
    }

    @Override
    public void setOwner(String owner) {
        PrefsHelper.putString(getPrefs(), "is_owner", owner);
    }

    @Override
    public long getLastUpdatedOn() {
        // The key is spelled "last_updateon"; renaming it would hide values that are already
        // stored.
        return PrefsHelper.getLong(getPrefs(), "last_updateon");
    }

    @Override
    public void setLastUpdatedOn(long lastUpdatedOn) {
        PrefsHelper.putLong(getPrefs(), "last_updateon", lastUpdatedOn);
    }

    @Override
    public String getName() {
        return PrefsHelper.getString(getPrefs(), "name");
    }

    @Override
    public void setName(String name) {
        PrefsHelper.putString(getPrefs(), "name", name);
    }

    @Override
    public String getOrgCode() {
        return PrefsHelper.getString(getPrefs(), "org_code");
    }

    @Override
    public void setOrgCode(String orgCode) {
        PrefsHelper.putString(getPrefs(), "org_code", orgCode);
    }

    @Override
    public String getRefreshToken() {
        // The refresh token and the session id are separate keys. Replacing one leaves the other
        // as it was.
        return PrefsHelper.getString(getPrefs(), "refresh_token");
    }

    @Override
    public void setRefreshToken(String refreshToken) {
        PrefsHelper.putString(getPrefs(), "refresh_token", refreshToken);
    }

    @Override
    public String getSessionId() {
        return PrefsHelper.getString(getPrefs(), "session_id");
    }

    @Override
    public void setSessionId(String sessionId) {
        PrefsHelper.putString(getPrefs(), "session_id", sessionId);
    }

    @Override
    public String getTelPhone() {
        return PrefsHelper.getString(getPrefs(), "tel_phone");
    }

    @Override
    public void setTelPhone(String telPhone) {
        PrefsHelper.putString(getPrefs(), "tel_phone", telPhone);
    }

    @Override
    public String getUid() {
        // Returns the uid the constructor wrote, so it matches the uid this instance was opened
        // for unless setUid is later called with another value.
        return PrefsHelper.getString(getPrefs(), "uid");
    }

    @Override
    public void setUid(String uid) {
        // The constructor calls this method. Writing a different uid here changes neither the file
        // in use nor the uid field that getInstanceForUid compares.
        PrefsHelper.putString(getPrefs(), "uid", uid);
    }

    @Override
    public String getUserEntCode() {
        return PrefsHelper.getString(getPrefs(), "user_entCode");
    }

    @Override
    public void setUserEntCode(String entCode) {
        // The "user_entCode" key mixes case, unlike most keys here, and it must stay exactly as
        // spelled to find stored data.
        PrefsHelper.putString(getPrefs(), "user_entCode", entCode);
    }

    @Override
    public String getHeaderUrl() {
        return PrefsHelper.getString(getPrefs(), "header_url");
    }

    @Override
    public void setHeaderUrl(String headerUrl) {
        PrefsHelper.putString(getPrefs(), "header_url", headerUrl);
    }

    @Override
    public String getOrgName() {
        return PrefsHelper.getString(getPrefs(), "org_name");
    }

    @Override
    public void setOrgName(String orgName) {
        PrefsHelper.putString(getPrefs(), "org_name", orgName);
    }

    @Override
    public String getEmail() {
        return PrefsHelper.getString(getPrefs(), "email");
    }

    @Override
    public void setEmail(String email) {
        PrefsHelper.putString(getPrefs(), "email", email);
    }

    @Override
    public String getEntPicPath() {
        return PrefsHelper.getString(getPrefs(), "ent_pic_path");
    }

    @Override
    public void setEntPicPath(String entPicPath) {
        PrefsHelper.putString(getPrefs(), "ent_pic_path", entPicPath);
    }

    @Override
    public long getLoginTime() {
        return PrefsHelper.getLong(getPrefs(), "login_time");
    }

    @Override
    public void setLoginTime(long loginTime) {
        PrefsHelper.putLong(getPrefs(), "login_time", loginTime);
    }

    @Override
    public String getConfData() {
        // The config data is stored as a single string, written and read whole.
        return PrefsHelper.getString(getPrefs(), "conf_data");
    }

    @Override
    public void setConfData(String confData) {
        PrefsHelper.putString(getPrefs(), "conf_data", confData);
    }

    @Override
    public String getDuty() {
        return PrefsHelper.getString(getPrefs(), "duty");
    }

    @Override
    public void setDuty(String duty) {
        PrefsHelper.putString(getPrefs(), "duty", duty);
    }

    @Override
    public String getClientManagerInfo() {
        return PrefsHelper.getString(getPrefs(), "client_manager_info");
    }

    @Override
    public void setClientManagerInfo(String managerInfo) {
        PrefsHelper.putString(getPrefs(), "client_manager_info", managerInfo);
    }

    @Override
    public String getMapType() {
        // The key "mapType" is camelCase, unlike the snake_case keys around it. Lookups need the
        // exact spelling.
        return PrefsHelper.getString(getPrefs(), "mapType");
    }

    @Override
    public void setMapType(String mapType) {
        PrefsHelper.putString(getPrefs(), "mapType", mapType);
    }

    @Override
    public void setBindWechat(boolean bindWechat) {
        // The bind flags for WeChat, QQ and Weibo are write-only here: no getter reads
        // "is_bind_wechat", "is_bind_qq" or "is_bind_weibo".
        PrefsHelper.putBoolean(getPrefs(), "is_bind_wechat", bindWechat);
    }

    @Override
    public void setBindQq(boolean bindQq) {
        PrefsHelper.putBoolean(getPrefs(), "is_bind_qq", bindQq);
    }

    @Override
    public void setBindWeibo(boolean bindWeibo) {
        PrefsHelper.putBoolean(getPrefs(), "is_bind_weibo", bindWeibo);
    }

    @Override
    public String getTitle() {
        return PrefsHelper.getString(getPrefs(), "title");
    }

    @Override
    public void setTitle(String title) {
        PrefsHelper.putString(getPrefs(), "title", title);
    }

    @Override
    public int getPicSaveRank() {
        // The rank is a plain int with no range check here. Any value the caller passes is stored.
        return PrefsHelper.getInt(getPrefs(), "pic_save_rank");
    }

    @Override
    public void setPicSaveRank(int picSaveRank) {
        PrefsHelper.putInt(getPrefs(), "pic_save_rank", picSaveRank);
    }

    @Override
    public String getPcKey() {
        return PrefsHelper.getString(getPrefs(), "pc_key");
    }

    @Override
    public void setPcKey(String pcKey) {
        PrefsHelper.putString(getPrefs(), "pc_key", pcKey);
    }

    @Override
    public String getPcOsTypeName() {
        return PrefsHelper.getString(getPrefs(), "pc_os_type_name");
    }

    @Override
    public void setPcOsTypeName(String pcOsTypeName) {
        PrefsHelper.putString(getPrefs(), "pc_os_type_name", pcOsTypeName);
    }

    @Override
    public long getPcLoginSysTime() {
        // The PC login time is a long held under its own key, apart from the user's "login_time".
        return PrefsHelper.getLong(getPrefs(), "pc_login_sys_time");
    }

    @Override
    public void setPcLoginSysTime(long pcLoginSysTime) {
        PrefsHelper.putLong(getPrefs(), "pc_login_sys_time", pcLoginSysTime);
    }

    @Override
    public boolean isNotificationEnableOnPcClientLogin() {
        // Read through PrefsHelper.getBoolean, so a missing key gives whatever default that helper
        // uses.
        return PrefsHelper.getBoolean(getPrefs(), "notification_enable_on_pc_client_login");
    }

    @Override
    public void setNotificationEnableOnPcClientLogin(boolean notificationEnableOnPcClientLogin) {
        PrefsHelper.putBoolean(getPrefs(), "notification_enable_on_pc_client_login", notificationEnableOnPcClientLogin);
    }

    @Override
    public long getCustomerLastUpdateTime() {
        // The customer, template and product update times use three separate long keys, each
        // written only by its own setter.
        return PrefsHelper.getLong(getPrefs(), "customer_last_update_time");
    }

    @Override
    public void setCustomerLastUpdateTime(long customerLastUpdateTime) {
        PrefsHelper.putLong(getPrefs(), "customer_last_update_time", customerLastUpdateTime);
    }

    @Override
    public long getTemplateLastUpdateTime() {
        return PrefsHelper.getLong(getPrefs(), "template_last_update_time");
    }

    @Override
    public void setTemplateLastUpdateTime(long templateLastUpdateTime) {
        PrefsHelper.putLong(getPrefs(), "template_last_update_time", templateLastUpdateTime);
    }

    @Override
    public long getProductLastUpdateTime() {
        return PrefsHelper.getLong(getPrefs(), "product_last_update_time");
    }

    @Override
    public void setProductLastUpdateTime(long productLastUpdateTime) {
        PrefsHelper.putLong(getPrefs(), "product_last_update_time", productLastUpdateTime);
    }

    @Override
    public String getActiveUrl() {
        // The active URL is stored as given, with no format check.
        return PrefsHelper.getString(getPrefs(), "active_url");
    }

    @Override
    public void setActiveUrl(String activeUrl) {
        PrefsHelper.putString(getPrefs(), "active_url", activeUrl);
    }

    @Override
    public String getCustomerTelphone() {
        return PrefsHelper.getString(getPrefs(), "customer_telphone");
    }

    @Override
    public void setCustomerTelphone(String customerTelphone) {
        PrefsHelper.putString(getPrefs(), "customer_telphone", customerTelphone);
    }

    @Override
    public String getConfigLoginType() {
        // The configured login type is a free-form string. This class does not restrict its
        // values.
        return PrefsHelper.getString(getPrefs(), "config_login_type");
    }

    @Override
    public void setConfigLoginType(String configLoginType) {
        PrefsHelper.putString(getPrefs(), "config_login_type", configLoginType);
    }

    @Override
    public String getAppType() {
        return PrefsHelper.getString(getPrefs(), "app_type");
    }

    @Override
    public void setAppType(String appType) {
        PrefsHelper.putString(getPrefs(), "app_type", appType);
    }

    /**
     * 生日
     */
    @Override
    public String getBirthday() {
        // The birthday is kept as a string, and its format is whatever the setter received.
        return PrefsHelper.getString(getPrefs(), "birthday");
    }

    @Override
    public void setBirthday(String birthday) {
        PrefsHelper.putString(getPrefs(), "birthday", birthday);
    }
}
