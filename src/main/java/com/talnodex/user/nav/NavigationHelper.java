/*
 * Opens each screen of the login, registration and join-enterprise flows by first writing what the
 * next screen needs onto the shared GuestInfo singleton and then starting the target activity
 * through ActivityNavigator, passing no intent extras. Because GuestInfo is one shared object,
 * values written by an earlier step stay in place until a later step overwrites them, so the order
 * of these calls across screens matters. Some methods overwrite the phone number unconditionally,
 * while others keep the earlier value when the new one is empty. The FromContext variants accept a
 * plain Context for callers that hold no Activity.
 */
package com.talnodex.user.nav;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;

import com.talnodex.activity.LoadingActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.user.common.ActivityNavigator;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.page.createEnt.CreateEntInputEntNameActivity;
import com.talnodex.user.page.createEnt.CreateEntInputNameEntNameActivity;
import com.talnodex.user.page.createEnt.RegisterActivity;
import com.talnodex.user.page.joinEnt.ApplyJoinEntActivity;
import com.talnodex.user.page.joinEnt.ApplyStatusActivity;
import com.talnodex.user.page.joinEnt.CheckPhoneNumberActivity;
import com.talnodex.user.page.joinEnt.InputEntCodeActivity;
import com.talnodex.user.page.joinEnt.RegisterAndApplyJoinEntActivity;
import com.talnodex.user.page.joinEnt.ScanQRCodeActivity;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPasswordActivity;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPhoneNumberPasswordActivity;
import com.talnodex.user.page.login.loginByThirdPart.BindPhoneNumberActivity;
import com.talnodex.user.page.login.loginByVerifyCode.CheckVerifyCodeActivity;
import com.talnodex.user.page.login.loginByVerifyCode.LoginByVerifyCodeActivity;
import com.talnodex.user.page.welcome.WelcomeActivity;
import com.talnodex.util.PreferenceUtil;

public class NavigationHelper {

    /**
     * Phone and uid are always stored. A null or empty name opens
     * CreateEntInputNameEntNameActivity so the name can be entered, while any non-empty name is
     * stored as the real name and that step is skipped, going straight to
     * CreateEntInputEntNameActivity.
     */
    public static void openCreateEnt(Activity activity, String phone, String name, String uid) {
        GuestInfo info = GuestInfo.getInstance();
        info.setPhoneNumber(phone);
        info.setUid(uid);
        if (TextUtils.isEmpty(name)) {
            // 没有输入过姓名
            ActivityNavigator.startActivity(activity, CreateEntInputNameEntNameActivity.class);
        } else {
            // 已经输入过真实姓名
            info.setRealName(name);
            ActivityNavigator.startActivity(activity, CreateEntInputEntNameActivity.class);
        }
    }

    public static void openLoading(Activity activity) {
        ActivityNavigator.startActivity(activity, LoadingActivity.class);
    }

    public static void openApplyStatus(Activity activity, String telPhone, String entCode) {
        GuestInfo info = GuestInfo.getInstance();
        info.setPhoneNumber(telPhone);
        info.setEntCode(entCode);
        // Clears any rejection flag left from an earlier application so the status screen starts
        // out not rejected; openApplyStatusFromContext does not reset this flag.
        info.setApplyRejected(false);
        ActivityNavigator.startActivity(activity, ApplyStatusActivity.class);
    }

    public static void openLoginByPhone(Activity activity, String phoneNumber) {
        GuestInfo info = GuestInfo.getInstance();
        // An empty or null number leaves the previously stored phone number in GuestInfo in place.
        if (!TextUtils.isEmpty(phoneNumber)) {
            info.setPhoneNumber(phoneNumber);
        }
        ActivityNavigator.startActivity(activity, LoginInputPhoneNumberPasswordActivity.class);
    }

    public static void openLoginPassword(Activity activity) {
        ActivityNavigator.startActivity(activity, LoginInputPasswordActivity.class);
    }

    public static void openBindPhone(Activity activity, Platform platform) {
        GuestInfo info = GuestInfo.getInstance();
        // Only the platform is recorded; the phone number stays as earlier steps set it.
        info.setPlatform(platform);
        ActivityNavigator.startActivity(activity, BindPhoneNumberActivity.class);
    }

    public static void openVerifyCodeCheck(Activity activity, String telPhone) {
        GuestInfo info = GuestInfo.getInstance();
        if (!TextUtils.isEmpty(telPhone)) {
            info.setPhoneNumber(telPhone);
        }
        ActivityNavigator.startActivity(activity, CheckVerifyCodeActivity.class);
    }

    public static void openLoginByVerifyCode(Activity activity, String telPhone, String verifyCode) {
        GuestInfo info = GuestInfo.getInstance();
        // Both values are overwritten even when null or empty, unlike openVerifyCodeCheck, which
        // keeps an earlier phone number.
        info.setPhoneNumber(telPhone);
        info.setVerifyCode(verifyCode);
        ActivityNavigator.startActivity(activity, LoginByVerifyCodeActivity.class);
    }

    public static void openRegister(Activity activity, String phone) {
        GuestInfo info = GuestInfo.getInstance();
        if (!TextUtils.isEmpty(phone)) {
            info.setPhoneNumber(phone);
        }
        ActivityNavigator.startActivity(activity, RegisterActivity.class);
    }

    public static void openCheckPhone(Activity activity) {
        ActivityNavigator.startActivity(activity, CheckPhoneNumberActivity.class);
    }

    public static void openWelcome(Activity activity) {
        ActivityNavigator.startActivity(activity, WelcomeActivity.class);
    }

    public static void openInputEntCode(Activity activity, String phone) {
        GuestInfo info = GuestInfo.getInstance();
        info.setPhoneNumber(phone);
        ActivityNavigator.startActivity(activity, InputEntCodeActivity.class);
    }

    public static void openRegisterAndApply(Activity activity, String entCode, String departmentCode, String phoneNumber) {
        GuestInfo info = GuestInfo.getInstance();
        // Phone, enterprise code and department code are all overwritten; openApplyJoinEnt writes
        // the same three fields and differs only in the screen it opens.
        info.setPhoneNumber(phoneNumber);
        info.setEntCode(entCode);
        info.setDeptCode(departmentCode);
        ActivityNavigator.startActivity(activity, RegisterAndApplyJoinEntActivity.class);
    }

    public static void openApplyJoinEnt(Activity activity, String entCode, String departmentCode, String phoneNumber) {
        GuestInfo info = GuestInfo.getInstance();
        info.setPhoneNumber(phoneNumber);
        info.setEntCode(entCode);
        info.setDeptCode(departmentCode);
        ActivityNavigator.startActivity(activity, ApplyJoinEntActivity.class);
    }

    public static void openMain(Activity activity, String phoneNumber) {
        // The phone number is saved through PreferenceUtil rather than GuestInfo, and this happens
        // before the main screen starts.
        PreferenceUtil.saveAccount(phoneNumber);
        ActivityNavigator.startActivity(activity, MainFragmentActivity.class);
    }

    public static void openScanQRCode(Activity activity) {
        ActivityNavigator.startActivity(activity, ScanQRCodeActivity.class);
    }

    public static void openLoginPasswordFromContext(Context context) {
        ActivityNavigator.startActivity(context, LoginInputPasswordActivity.class);
    }

    public static void openWelcomeFromContext(Context context) {
        ActivityNavigator.startActivity(context, WelcomeActivity.class);
    }

    public static void openInputEntCodeFromContext(Context context, String uid, String phone, String realName) {
        GuestInfo info = GuestInfo.getInstance();
        // Also sets uid and real name, so opening InputEntCodeActivity this way leaves more of
        // GuestInfo filled than openInputEntCode, which sets only the phone.
        info.setUid(uid);
        info.setPhoneNumber(phone);
        info.setRealName(realName);
        ActivityNavigator.startActivity(context, InputEntCodeActivity.class);
    }

    public static void openApplyStatusFromContext(Context context, String telPhone, String entCode) {
        GuestInfo info = GuestInfo.getInstance();
        info.setPhoneNumber(telPhone);
        info.setEntCode(entCode);
        ActivityNavigator.startActivity(context, ApplyStatusActivity.class);
    }
}
