/*
 * Persists AppInfo's app-wide fields in one shared-preferences file, "app_info", opened once
 * through PrefsHelper with the application context. Each method maps one AppInfoStore property
 * onto one fixed key and calls PrefsHelper directly, without caching, so AppInfo's fields are the
 * only in-memory copy.
 */
package com.talnodex.data.prefs;

import android.content.SharedPreferences;

import com.talnodex.application.SOSApplication;
import com.talnodex.data.AppInfoStore;
import com.talnodex.user.common.PrefsHelper;

public class AppInfoPrefs implements AppInfoStore {
    /**
     * Volatile with the double-checked lock in getInstance, so a thread that sees a non-null
     * instance also sees the prefs field that the constructor assigned.
     */
    private static volatile AppInfoPrefs instance;
    private SharedPreferences prefs;

    /**
     * Needs SOSApplication.getAppContext to be ready. AppInfo.init reaches this constructor
     * through getInstance.
     */
    private AppInfoPrefs() {
        prefs = PrefsHelper.getPreferences(SOSApplication.getAppContext(), "app_info");
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }

    public static AppInfoPrefs getInstance() {
        if (instance == null) {
            synchronized (AppInfoPrefs.class) {
                if (instance == null) {
                    instance = new AppInfoPrefs();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPackageId() {
        // Key strings are what sits on disk: renaming one leaves earlier saved values under the
        // old name, unread. The result for a missing key comes from PrefsHelper.
        return PrefsHelper.getString(getPrefs(), "package_id");
    }

    @Override
    public void setPackageId(String packageId) {
        PrefsHelper.putString(getPrefs(), "package_id", packageId);
    }

    @Override
    public boolean isEverUserLogin() {
        // This key and "is_last_user_logout" together decide AppInfo.isLoggedIn.
        return PrefsHelper.getBoolean(getPrefs(), "is_ever_user_login");
    }

    @Override
    public void setEverUserLogin(boolean isEverUserLogin) {
        PrefsHelper.putBoolean(getPrefs(), "is_ever_user_login", isEverUserLogin);
    }

    @Override
    public boolean isLastUserLogout() {
        return PrefsHelper.getBoolean(getPrefs(), "is_last_user_logout");
    }

    @Override
    public void setLastUserLogout(boolean isLastUserLogout) {
        PrefsHelper.putBoolean(getPrefs(), "is_last_user_logout", isLastUserLogout);
    }

    @Override
    public String getLastLoginUid() {
        return PrefsHelper.getString(getPrefs(), "last_login_uid");
    }

    @Override
    public void setLastLoginUid(String lastLoginUid) {
        PrefsHelper.putString(getPrefs(), "last_login_uid", lastLoginUid);
    }

    @Override
    public String getOfficialAccount() {
        return PrefsHelper.getString(getPrefs(), "official_account");
    }

    @Override
    public void setOfficialAccount(String officialAccount) {
        PrefsHelper.putString(getPrefs(), "official_account", officialAccount);
    }

    @Override
    public String getOfficialAccountPassword() {
        // The password is written and read as the exact string passed in; this class applies no
        // transformation.
        return PrefsHelper.getString(getPrefs(), "official_account_password");
    }

    @Override
    public void setOfficialAccountPassword(String officialAccountPassword) {
        PrefsHelper.putString(getPrefs(), "official_account_password", officialAccountPassword);
    }

    @Override
    public String getSavedPhoneNumber() {
        return PrefsHelper.getString(getPrefs(), "saved_phone_number");
    }

    @Override
    public void setSavedPhoneNumber(String savedPhoneNumber) {
        PrefsHelper.putString(getPrefs(), "saved_phone_number", savedPhoneNumber);
    }

    @Override
    public String getClientId() {
        // AppInfo.init writes a device-derived id under this key when it reads back empty, so
        // later launches reuse the stored id.
        return PrefsHelper.getString(getPrefs(), "client_id");
    }

    @Override
    public void setClientId(String clientId) {
        PrefsHelper.putString(getPrefs(), "client_id", clientId);
    }
}
