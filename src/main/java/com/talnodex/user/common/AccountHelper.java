/*
 * Handles signing out: it updates the login flags in AppInfo and clears UserInfo while keeping the
 * phone number and saved password hash. It also clears the user and IM caches and, unless the
 * cache is kept, closes the databases. Most public methods are aliases that lead into
 * setLoginState, clearAccount or startLoginWithTip. The variants that take a message end by
 * opening the login page as a fresh task with a long toast.
 */
package com.talnodex.user.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.talnodex.application.SOSApplication;
import com.talnodex.data.AppInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPhoneNumberPasswordActivity;
import com.talnodex.util.db.DbHelper;

/**
 * 登录状态、退出登录，以及退出后回到登录页并提示原因
 */
public class AccountHelper {

    /**
     * Logging in sets the ever-logged-in flag, which nothing here clears. lastUserLogout is always
     * set to the opposite of loggedIn, and the context is not used.
     */
    public static void setLoginState(Context context, boolean loggedIn) {
        AppInfo appInfo = AppInfo.getInstance();
        if (loggedIn) {
            appInfo.setEverUserLogin(true);
        }
        appInfo.setLastUserLogout(!loggedIn);
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        setLoginState(context, loggedIn);
    }

    public static void setLoginFlag(Context context, boolean loggedIn) {
        setLoginState(context, loggedIn);
    }

    public static void clearSession() {
        // The old object is read before clearing, so its phone number and saved password hash can
        // be copied onto what getUserInfo returns afterwards.
        UserInfo old = UserInfo.getUserInfo();
        UserInfo.clear();
        UserInfo.getUserInfo().setTelPhone(old.getTelPhone());
        UserInfo.getUserInfo().setSavedPasswordMD5(old.getSavedPasswordMD5());
        UserSessionHelper.clearUserCaches();
        UserSessionHelper.clearIMCache();
    }

    public static void clearSession(Context context) {
        setLoginState(context, false);
        clearSession();
    }

    public static void clearCache() {
        DbHelper.closeAll();
    }

    public static void clearAccount() {
        clearAccount(SOSApplication.getAppContext(), false);
    }

    public static boolean clearAccount(Context context, boolean keepCache) {
        clearSession(context);
        if (!keepCache) {
            clearCache();
        }
        // Always returns true; clearing has no failure path here.
        return true;
    }

    public static boolean logout(Context context, boolean keepCache) {
        return clearAccount(context, keepCache);
    }

    public static void logout(Context context, String message) {
        clearAccount(context, false);
        startLoginWithTip(context, message);
    }

    public static void logoutWithMessage(Context context, String message) {
        logout(context, message);
    }

    public static void resetLoginInfo(Context context) {
        clearAccount(context, false);
    }

    public static void kickOut(Activity activity, String message) {
        // The flag is set before logging out, and nothing here resets it.
        ImageUrlUtil.kickingOut = true;
        logout(activity, message);
        // The calling activity is finished after the login page has been started.
        activity.finish();
    }

    public static void startLoginWithTip(final Context context, final String message) {
        Intent intent = new Intent(context, LoginInputPhoneNumberPasswordActivity.class);
        // NEW_TASK lets a non-activity context start the page, and CLEAR_TASK removes the existing
        // task so Back cannot return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        showToast(context, message);
    }

    public static void showDialog(Context context, String message) {
        startLoginWithTip(context, message);
    }

    public static void showLoginNotice(Context context, String message) {
        startLoginWithTip(context, message);
    }

    public static void showLogoutMessage(Context context, String message) {
        startLoginWithTip(context, message);
    }

    public static void showNotice(Context context, String message) {
        startLoginWithTip(context, message);
    }

    private static void showToast(final Context context, final String message) {
        // Posting to the main looper lets callers on any thread show the toast. The toast uses the
        // application context.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
