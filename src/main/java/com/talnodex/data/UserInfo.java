/*
 * Keeps the signed-in user's profile as one lazily loaded, process-wide instance, stored whole as
 * a single Gson JSON string under one shared-preferences key. getUserInfo reads that string the
 * first time it is needed. The three save*ResultData entry points merge a server result into the
 * profile, and every setter rewrites the full JSON right after changing its field. clear drops
 * both the cached instance and the stored string. The static methods that touch the cached
 * instance lock on the class, and prefs needs SOSApplication's application context before the
 * first call.
 */
package com.talnodex.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.application.SOSApplication;

import java.util.Map;

/**
 * The signed-in user, kept as JSON in shared preferences. Setters write through.
 */
public class UserInfo {

    private static final String PREFS_NAME = "user_info";
    private static final String KEY_USER = "user";
    /**
     * One Gson with default settings is shared; by default it leaves null fields out when
     * serialising, which the merge below relies on.
     */
    private static final Gson GSON = new Gson();
    /**
     * Cached instance, null until the first getUserInfo. merge and clear replace it with a new
     * object rather than changing it, so callers holding an earlier reference keep that earlier
     * object.
     */
    private static UserInfo userInfo;

    private String uid;
    private String account;
    private String name;
    private String telPhone;
    private String email;
    private String title;
    private String address;
    private String birthday;
    private String empCode;
    private String entCode;
    private String userEntCode;
    private String entName;
    private String entStatus;
    private String orgCode;
    private String orgName;
    private String isOwner;
    private String isSysAdmin;
    private String sessionId;
    private String imLoginId;
    private String headerUrl;
    private String userImageUrl;
    private String activeUrl;
    private String configLoginType;
    private String customerTelphone;
    private String clientManagerInfo;
    private String confData;
    private int remainDays;
    private long endTime;
    private long lastupdateon;
    private int picSaveRank;
    private boolean bindQQ;
    private boolean bindWechat;
    private boolean bindWeibo;
    private boolean notificationEnableOnPcClientLogin;
    private String savedPasswordMD5;
    private String imLoginPwd;
    private String mapType;
    private String pcOsTypeName;
    private boolean entAdmin;
    /**
     * A fresh object starts with this true; Gson builds instances through the implicit no-arg
     * constructor, so stored JSON without this key also leaves it true.
     */
    private boolean notificationEnable = true;

    public static synchronized UserInfo getUserInfo() {
        if (userInfo == null) {
            // On the first call the stored JSON is read; a missing or empty string yields a blank
            // object with every reference field null and every number zero.
            String json = prefs().getString(KEY_USER, null);
            userInfo = TextUtils.isEmpty(json) ? new UserInfo() : GSON.fromJson(json, UserInfo.class);
        }
        return userInfo;
    }

    /**
     * All three entry points share merge, so login, register and the entity-code exception result
     * update the profile in exactly the same way.
     */
    public static void saveLoginResultData(Object result) {
        merge(result);
    }

    public static void saveRegisterResultData(Object result) {
        merge(result);
    }

    public static void saveLoginEntCodeExceptionResultData(Object result) {
        merge(result);
    }

    /** Copies the fields of a server result that carry the same names as this class's fields. */
    private static synchronized void merge(Object result) {
        // A null result changes nothing and writes nothing.
        if (result == null) {
            return;
        }
        // The current profile becomes a JSON tree; because nulls are omitted, it holds only the
        // fields that are set.
        JsonObject stored = GSON.toJsonTree(getUserInfo()).getAsJsonObject();
        JsonElement incoming = GSON.toJsonTree(result);
        // A result that does not serialise to a JSON object, such as a bare string or array,
        // merges nothing, but the profile is still rebuilt and saved below.
        if (incoming.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : incoming.getAsJsonObject().entrySet()) {
                // A key is copied when it is already set here or carries a non-null value, so a
                // null in the result clears a set field. Keys with no matching field are carried
                // along and then ignored by fromJson. Example: stored {"name":"A"} with result
                // {"name":null,"email":"b"} gives name null and email "b".
                if (stored.has(entry.getKey()) || !entry.getValue().isJsonNull()) {
                    stored.add(entry.getKey(), entry.getValue());
                }
            }
        }
        // If a value's JSON shape does not fit its field's type, fromJson throws before this
        // assignment, and the cached instance stays as it was.
        userInfo = GSON.fromJson(stored, UserInfo.class);
        userInfo.save();
    }

    public static synchronized void clear() {
        // Putting a blank object in the cache, rather than null, keeps getUserInfo from reloading
        // the old JSON before the asynchronous removal reaches disk.
        userInfo = new UserInfo();
        prefs().edit().remove(KEY_USER).apply();
    }

    private static SharedPreferences prefs() {
        return SOSApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void save() {
        // Each call serialises the whole object; apply() updates the in-memory preferences at once
        // and writes to disk in the background.
        prefs().edit().putString(KEY_USER, GSON.toJson(this)).apply();
    }

    public String getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // Like every setter here, this rewrites the full profile, so a run of setter calls writes
        // the JSON once per call.
        save();
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
        save();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        save();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        save();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
        save();
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmpCode() {
        return empCode;
    }

    public String getEntCode() {
        return entCode;
    }

    public String getUserEntCode() {
        // Falls back to entCode when userEntCode is null or empty.
        return TextUtils.isEmpty(userEntCode) ? entCode : userEntCode;
    }

    public String getEntName() {
        return entName;
    }

    public String getEntStatus() {
        return entStatus;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getIsOwner() {
        return isOwner;
    }

    public String getIsSysAdmin() {
        return isSysAdmin;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getImLoginId() {
        return imLoginId;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
        save();
    }

    public String getUserImageUrl() {
        // Falls back to headerUrl when userImageUrl is null or empty.
        return TextUtils.isEmpty(userImageUrl) ? headerUrl : userImageUrl;
    }

    public String getActiveUrl() {
        return activeUrl;
    }

    public String getConfigLoginType() {
        return configLoginType;
    }

    public String getCustomerTelphone() {
        return customerTelphone;
    }

    public String getClientManagerInfo() {
        return clientManagerInfo;
    }

    public String getConfData() {
        return confData;
    }

    public int getRemainDays() {
        return remainDays;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getLastupdateon() {
        return lastupdateon;
    }

    public int getPicSaveRank() {
        return picSaveRank;
    }

    public void setPicSaveRank(int picSaveRank) {
        this.picSaveRank = picSaveRank;
        save();
    }

    public boolean isBindQQ() {
        return bindQQ;
    }

    public void setBindQQ(boolean bindQQ) {
        this.bindQQ = bindQQ;
        save();
    }

    public boolean isBindWechat() {
        return bindWechat;
    }

    public void setBindWechat(boolean bindWechat) {
        this.bindWechat = bindWechat;
        save();
    }

    public boolean isBindWeibo() {
        return bindWeibo;
    }

    public void setBindWeibo(boolean bindWeibo) {
        this.bindWeibo = bindWeibo;
        save();
    }

    public boolean isPCClientLogin() {
        // True only when pcOsTypeName is non-empty, so setPcOsTypeName with null or "" marks the
        // PC client as not logged in.
        return !TextUtils.isEmpty(pcOsTypeName);
    }

    public boolean isNotificationEnableOnPcClientLogin() {
        return notificationEnableOnPcClientLogin;
    }

    public void setNotificationEnableOnPcClientLogin(boolean enable) {
        this.notificationEnableOnPcClientLogin = enable;
        save();
    }

    public void setSavedPasswordMD5(String savedPasswordMD5) {
        this.savedPasswordMD5 = savedPasswordMD5;
        save();
    }

    public String getSavedPasswordMD5() {
        return savedPasswordMD5;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
        save();
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        save();
    }

    public String getImLoginPwd() {
        return imLoginPwd;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
        save();
    }

    public void setPcOsTypeName(String pcOsTypeName) {
        this.pcOsTypeName = pcOsTypeName;
        save();
    }

    public boolean isEntAdmin() {
        return entAdmin;
    }

    public boolean isNotificationEnable() {
        return notificationEnable;
    }
}
