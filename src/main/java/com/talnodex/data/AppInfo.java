/*
 * Holds app-wide login and device state in one in-memory AppInfo object that mirrors an
 * AppInfoStore. init loads the persisted fields from AppInfoPrefs, fills clientId and packageId
 * from device helpers when the stored values are empty, and reads the version name and code from
 * the installed package. Every setter except setSessionFlag writes the store first and then the
 * field, so the cached copy and the persisted value stay in step. init must run before any
 * persisting setter, because those setters go through the static store that only init assigns.
 */
package com.talnodex.data;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.data.prefs.AppInfoPrefs;
import com.talnodex.util.CollectionUtils;
import com.talnodex.user.common.UserSessionHelper;
import com.talnodex.util.AppVersionUtils;
import com.talnodex.util.DeviceInfo;

public class AppInfo {
    /**
     * Assigned only in init, so it is null before init runs and any persisting setter called
     * earlier throws NullPointerException.
     */
    private static AppInfoStore store;
    private static AppInfo instance;
    private boolean everUserLogin;
    /**
     * last user logout
     */
    private boolean lastUserLogout;
    private String lastLoginUid;
    private String officialAccount;
    private String officialAccountPassword;
    private String savedPhoneNumber;
    private String clientId;
    private boolean sessionFlag;
    private String versionName;
    private int versionCode;
    private String packageId;

    /**
     * Double-checked lock on AppInfo.class. It returns an instance whose fields keep their
     * defaults (false, 0, null) until init fills them.
     */
    public static AppInfo getInstance() {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new AppInfo();
                }
            }
        }
        return instance;
    }

    public static void init(Context context) {
        AppInfo appInfo = getInstance();
        store = AppInfoPrefs.getInstance();
        appInfo.packageId = store.getPackageId();
        appInfo.everUserLogin = store.isEverUserLogin();
        appInfo.lastLoginUid = store.getLastLoginUid();
        appInfo.lastUserLogout = store.isLastUserLogout();
        appInfo.savedPhoneNumber = store.getSavedPhoneNumber();
        appInfo.officialAccount = store.getOfficialAccount();
        appInfo.officialAccountPassword = store.getOfficialAccountPassword();
        appInfo.clientId = store.getClientId();
        // When no client id was saved, one is derived from the device id and written back through
        // setClientId, so later launches load it from the store.
        if (TextUtils.isEmpty(appInfo.clientId)) {
            appInfo.setClientId(UserSessionHelper.getPaddedDeviceId(context));
        }
        // Version name and code are read again on every init and are never written to the store.
        appInfo.versionName = AppVersionUtils.getVersionName(context, context.getPackageName());
        appInfo.versionCode = AppVersionUtils.getVersionCode(context, context.getPackageName());
        // If CollectionUtils reports the stored package id as empty, the DeviceInfo value replaces
        // it and is persisted.
        if(CollectionUtils.isEmpty(appInfo.getPackageId())){
            appInfo.setPackageId(DeviceInfo.getPackageId(context));
        }
    }

    /**
     * Both flags must agree. A fresh install (false, false) gives false, after a login (true,
     * false) gives true, and after a logout (true, true) gives false.
     */
    public boolean isLoggedIn() {
        return everUserLogin && !lastUserLogout;
    }

    /**
     * Passing true sets everUserLogin and clears lastUserLogout. Passing false only sets
     * lastUserLogout, so isEverUserLogin still reports the earlier login.
     */
    public void setLoggedIn(boolean loggedIn) {
        if (loggedIn) {
            setEverUserLogin(true);
        }
        setLastUserLogout(!loggedIn);
    }

    /**
     * Kept only in memory: not persisted, not loaded by init and not included in toString.
     */
    public void setSessionFlag(boolean sessionFlag) {
        this.sessionFlag = sessionFlag;
    }

    public void setUid(String uid) {
        setLastLoginUid(uid);
    }

    public void setTelPhone(String telPhone) {
        setSavedPhoneNumber(telPhone);
    }

    /**
     * Returns the saved phone number, the same value that setTelPhone writes.
     */
    public String getAccount() {
        return savedPhoneNumber;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        store.setPackageId(packageId);
        this.packageId = packageId;
    }

    public boolean isEverUserLogin() {
        return everUserLogin;
    }

    public void setEverUserLogin(boolean everUserLogin) {
        store.setEverUserLogin(everUserLogin);
        this.everUserLogin = everUserLogin;
    }

    public boolean isLastUserLogout() {
        return lastUserLogout;
    }

    public void setLastUserLogout(boolean lastUserLogout) {
        store.setLastUserLogout(lastUserLogout);
        this.lastUserLogout = lastUserLogout;
    }

    public String getLastLoginUid() {
        return lastLoginUid;
    }

    public void setLastLoginUid(String lastLoginUid) {
        store.setLastLoginUid(lastLoginUid);
        this.lastLoginUid = lastLoginUid;
    }

    public String getOfficialAccount() {
        return officialAccount;
    }

    public void setOfficialAccount(String officialAccount) {
        store.setOfficialAccount(officialAccount);
        this.officialAccount = officialAccount;
    }

    public String getOfficialAccountPassword() {
        return officialAccountPassword;
    }

    public void setOfficialAccountPassword(String officialAccountPassword) {
        store.setOfficialAccountPassword(officialAccountPassword);
        this.officialAccountPassword = officialAccountPassword;
    }

    public String getSavedPhoneNumber() {
        return savedPhoneNumber;
    }

    public void setSavedPhoneNumber(String savedPhoneNumber) {
        store.setSavedPhoneNumber(savedPhoneNumber);
        this.savedPhoneNumber = savedPhoneNumber;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        store.setClientId(clientId);
        this.clientId = clientId;
    }

    /**
     * Reads the in-memory field, so it returns the value loaded by init or set by the last
     * setLastLoginUid or setUid call.
     */
    public static String getCurrentLastLoginUid() {
        final AppInfo appInfo = AppInfo.getInstance();
        if (appInfo == null) {
            throw new IllegalStateException("appinfo must be not null");
        }
        return appInfo.getLastLoginUid();
    }

    /**
     * Lists the ten persisted or derived fields but leaves out sessionFlag.
     */
    @Override
    public String toString() {
        return "AppInfo{" +
                "isEverUserLogin=" + everUserLogin +
                ", isLastUserLogout=" + lastUserLogout +
                ", lastLoginUid='" + lastLoginUid + '\'' +
                ", officialAccount='" + officialAccount + '\'' +
                ", officialAccountPassword='" + officialAccountPassword + '\'' +
                ", savedPhoneNumber='" + savedPhoneNumber + '\'' +
                ", clientId='" + clientId + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", packageId='" + packageId + '\'' +
                '}';
    }
}
