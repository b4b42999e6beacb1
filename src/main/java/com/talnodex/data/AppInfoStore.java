/*
 * Persistence contract for the app-level fields that AppInfo caches: package id, login flags, last
 * uid, official account and password, saved phone number and client id. AppInfoPrefs implements it
 * over shared preferences.
 */
package com.talnodex.data;

public interface AppInfoStore {
    String getPackageId();

    void setPackageId(String packageId);

    void setEverUserLogin(boolean isEverUserLogin);

    void setLastLoginUid(String lastLoginUid);

    void setLastUserLogout(boolean isLastUserLogout);

    boolean isEverUserLogin();

    void setOfficialAccount(String officialAccount);

    boolean isLastUserLogout();

    String getLastLoginUid();

    void setOfficialAccountPassword(String officialAccountPassword);

    String getOfficialAccount();

    void setSavedPhoneNumber(String savedPhoneNumber);

    String getOfficialAccountPassword();

    void setClientId(String clientId);

    String getSavedPhoneNumber();

    String getClientId();
}
