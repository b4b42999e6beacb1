/*
 * Runs the user session lifecycle around login, registration, revalidation and logout, using the
 * shared AppInfo and UserInfo singletons as the session store. Each login or registration path
 * first calls resetUserSession, which clears cached data, switches the uid, reinitializes the
 * database and closes open database handles. The path then saves the server result. A successful
 * login also starts location and push services, rebuilds the first-page items when the role or
 * organization changed, and clears report caches on an account switch. Five seconds later it
 * re-reads the saved user preference file in the background to confirm the key fields were
 * written. revalidateLogin re-checks the stored account with the server and logs the user out on
 * most failure outcomes.
 */
package com.talnodex.user.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Xml;

import com.amap.api.maps.model.RuntimeRemoteException;
import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.activity.ServerExpireActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.config.AppConfig;
import com.talnodex.data.AppInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.db.DatabaseManager;
import com.talnodex.log.AppLogger;
import com.talnodex.geo.GeoManager;
import com.talnodex.im.model.dao.IMCustomerSettings;
import com.talnodex.im.core.ChatSdkHelper;
import com.talnodex.lib.common.utils.StringUtils2;
import com.talnodex.log.Logger;
import com.talnodex.employee.BaseManager;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.report.firstpage.FirstPageItem;
import com.talnodex.report.firstpage.FirstPageManager;
import com.talnodex.report.permission.PermissionChecks;
import com.talnodex.splash.LogoutRequest;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.request.api.LoginRequests;
import com.talnodex.user.request.entity.LoginError;
import com.talnodex.user.request.entity.LoginResult2;
import com.talnodex.user.request.entity.RegisterResult;
import com.talnodex.util.AppDirs;
import com.talnodex.util.DeviceInfo;
import com.talnodex.util.FileCopier;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.UserSettingsUploadAndSaveUtil;
import com.talnodex.util.cache.ReportCache;
import com.talnodex.util.db.DbHelper;
import com.lidroid.xutils.DbUtils;
import com.ixnofen.push.core.PushController;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 账号登录 注册 用户Session
 */
public class UserSessionHelper {

    public static boolean isValidPhone(String phone) {
        // Accepts exactly 11 digits beginning with 1; a leading plus sign, spaces or a 12th digit
        // fail the match.
        return !TextUtils.isEmpty(phone) && phone.matches("^1\\d{10}$");
    }

    public static boolean isValidPassword(String password) {
        // Requires at least six ASCII letters or digits with at least one of each: "abc123"
        // passes, "abcdef" fails (no digit) and "abc12!" fails (symbol).
        return !TextUtils.isEmpty(password) && password.matches("^(?=.*[a-zA-Z])(?=.*[0-9])[a-zA-Z0-9]{6,}$");
    }

    /**
     * The steps run in a fixed order: clear the cached data, set the new uid, reinitialize the
     * database, clear templates and chat caches, then close database handles. A null or empty
     * phone or password hash leaves the previously stored value unchanged.
     */
    public static void resetUserSession(String uid, String telPhone, String passwordMD5) {
        AppInfo appInfo = AppInfo.getInstance();

        // 清除数据库中的缓存
        DbHelper.clearCache(SOSApplication.getAppContext());
        //保存uid
        appInfo.setUid(uid);

        // 初始化数据库
        DatabaseManager.init();
        //清除模板
        TemplateManager.logout();

        //清除聊天缓存 比如customermap
        clearIMCache();

        // The lock is on the class object, so it excludes only other code that also synchronizes
        // on UserSessionHelper.class while the handles are closed.
        synchronized (UserSessionHelper.class) {
            // 清除DbUtil
            DbUtils.closeMap();
            DbHelper.closeAll();
        }

        // The phone is written to AppInfo and the saved account preference only when one was
        // supplied.
        if (!TextUtils.isEmpty(telPhone)) {
            appInfo.setTelPhone(telPhone);
            PreferenceUtil.saveAccount(telPhone);
        }

        // UserInfo中保存电话号
        UserInfo userInfo = UserInfo.getUserInfo();
        if (!TextUtils.isEmpty(telPhone)) {
            userInfo.setTelPhone(telPhone);
        }

        // UserInfo中保存密码的MD5
        if (!TextUtils.isEmpty(passwordMD5)) {
            // revalidateLogin passes an empty string and handleEntCodeException passes null, so
            // both keep the hash saved at the last password login.
            userInfo.setSavedPasswordMD5(passwordMD5);
        }
    }


    /**
     * 注册成功后保存 session data
     */
    public static void handleRegisterResult(Context context, String telPhone, String passwordMD5, RegisterResult result) {
        // Registration only resets the session and saves the result; unlike handleLoginResult it
        // does not set the logged-in flag or start location and push services.
        resetUserSession(result.getUid(), telPhone, passwordMD5);

        // save user information.
        UserInfo.saveRegisterResultData(result);
    }


    /**
     * 登录成功后保存 session data
     */
    public static void handleLoginResult(Context context, String telPhone, String passwordMD5, LoginResult2 result) {
        boolean dataValid = result.isValid();
        // An invalid result is reported and the method returns before any session state is
        // touched.
        if (!dataValid) {
            reportInvalidLoginData(result);
            return;
        }

        String newUid = result.getUid();
        // The old uid, role and organization are read before resetUserSession and
        // saveLoginResultData overwrite UserInfo, so later steps can compare old and new values.
        String oldUid = UserInfo.getUserInfo().getUid();
        String oldRole = UserInfo.getUserInfo().getIsOwner();
        String oldOrg = UserInfo.getUserInfo().getOrgCode();

        resetUserSession(newUid, telPhone, passwordMD5);


        AppInfo appInfo = AppInfo.getInstance();
        // A normal login leaves the session flag false; handleEntCodeException and
        // updateLoginState set it to true.
        appInfo.setSessionFlag(false);
        // 已经登录
        appInfo.setLoggedIn(true);


        // save user information.
        UserInfo.saveLoginResultData(result);

        UserInfo userInfo = UserInfo.getUserInfo();
        if (userInfo != null) {
            // Reset so the chat SDK helper reads as not initialized for the newly logged-in user.
            ChatSdkHelper.initialized = false;

            // start geo
            GeoManager geoManager = new GeoManager(context.getApplicationContext());
            geoManager.start(userInfo.getConfData());

            // start push
            PushController.start(context, true);

            // 层级发生变化后，填充首页数据
            if (isAuthorityChanged(oldRole, oldOrg, userInfo.getIsOwner(), userInfo.getOrgCode())) {
                PreferenceUtil.setAuthorityChanged(true);
                // The default items are added only when AppConfig reports that the first page is
                // not configured.
                if (!AppConfig.isFirstPageConfigured()) {
                    // Resulting order: the project report item (if permitted) comes first, because
                    // it is inserted at index 0 after work analysis. Work analysis comes next,
                    // then the stored local items. Trajectory, attendance, visit ranking and
                    // new-customer ranking follow, each appended only if the permission allows it.
                    List<FirstPageItem> firstPageItemList = FirstPageManager.getLocalItems();
                    // 工作分析
                    firstPageItemList.add(0, new FirstPageItem(FirstPageItem.TYPE_WORK_ANALYSIS, null, null, 0));
                    // 拜访计划分析
                    if (PermissionChecks.isSubordinatesPlanViewOnly()) {
                        firstPageItemList.add(0, new FirstPageItem(FirstPageItem.TYPE_PROJECT_REPORT_ANAYLSE, null, null, 0));
                    }
                    // 工作轨迹
                    if (PermissionChecks.canViewWorkTrack()) {
                        firstPageItemList.add(new FirstPageItem(FirstPageItem.TYPE_WORK_TRAJECTORY, null, null, 0));
                    }

                    // 考勤管理
                    if (PermissionChecks.canViewAttendanceStatis()) {
                        firstPageItemList.add(new FirstPageItem(FirstPageItem.TYPE_SIGN_MANAGE, null, null, 0));
                    }
                    // 拜访排行
                    if (PermissionChecks.canViewVisitRankings()) {
                        firstPageItemList.add(new FirstPageItem(FirstPageItem.TYPE_VISIT_RANK, null, null, 0));
                    }
                    // 新增客户排行
                    if (PermissionChecks.hasNewCustomerRankings()) {
                        firstPageItemList.add(new FirstPageItem(FirstPageItem.TYPE_NEW_CUSTOMER_RANK, null, null, 0));
                    }

                    // 保存
                    FirstPageManager.saveItems(firstPageItemList, false, false);
                }
            }

            // The report cache is cleared on a first login (no old uid) or when a different
            // account logs in; logging in again with the same uid keeps it.
            if (TextUtils.isEmpty(oldUid) || !oldUid.equals(newUid)) {
                //清空报表缓存
                ReportCache.clear();
            }

            String clientManagerSetting = userInfo.getClientManagerInfo();
            // Only a null setting is skipped; an empty string is still passed on to be applied.
            if (clientManagerSetting != null){
                UserSettingsUploadAndSaveUtil.applyUserSettings(clientManagerSetting);
            }

            BaseManager.logoutAllUsersChanged();
        }

        // This check is scheduled even when UserInfo came back null above.
        verifyLoginDataFile(newUid, result);
    }

    /**
     * Posts the fields of the rejected result plus the recent app log as a caught exception to the
     * crash reporter; nothing is thrown to the caller.
     */
    private static void reportInvalidLoginData(LoginResult2 data) {
        StringBuilder sb = new StringBuilder();
        String errorMsg = sb.append("login result data is invalid :")
                .append("\nuid = ").append(data.getUid())
                .append("\ntelPhone").append(data.getTelPhone())
                .append("entCode").append(data.getEntCode())
                .append("empCode").append(data.getEmpCode())
                .append("orgCode").append(data.getOrgCode())
                .toString();

        String logs = AppLogger.getRecentLogs();
        errorMsg += "\n\n" + logs;

        CrashReport.postCatchedException(new RuntimeRemoteException(errorMsg));
    }

    /**
     * Reads back the preference XML saved for this uid and reports to the crash reporter if any of
     * uid, phone, enterprise code, employee code or org code is empty.
     */
    private static void verifyLoginDataFile(final String uid, final LoginResult2 result) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The check starts five seconds after submission; if the thread is interrupted
                    // it continues at once.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String uid2 = null;
                String telPhone = null;
                String entCode = null;
                String empCode = null;
                String orgCode = null;

                File dir = AppDirs.getPrefsDir(SOSApplication.getAppContext());
                // For uid "42" the file is user_info_uid_42.xml inside the preferences directory.
                File destFile = new File(dir, "user_info_uid_" + uid + ".xml");

                XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
                FileReader reader = null;
                try {
                    reader = new FileReader(destFile);
                    parser.setInput(reader); //设置输入流
                    int eventType = parser.getEventType();

                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:

                                break;
                            case XmlPullParser.START_TAG:
                                if ("string".equals(parser.getName())) {
                                    // The first attribute of each string element is taken as the
                                    // key, then next() moves to the element text. An element with
                                    // no text yields a null value, which counts as missing.
                                    String name = parser.getAttributeValue(0);
                                    parser.next();
                                    String text = parser.getText();
                                    if ("uid".equals(name)) {
                                        uid2 = text;
                                    } else if ("tel_phone".equals(name)) {
                                        telPhone = text;
                                    } else if ("ent_code".equals(name)) {
                                        entCode = text;
                                    }else if ("emp_code".equals(name)) {
                                        empCode = text;
                                    }else if("org_code".equals(name)){
                                        orgCode = text;
                                    }
                                }
                                break;
                            case XmlPullParser.END_TAG:

                                break;
                            default:
                                break;
                        }
                        // Events other than string start tags are skipped until the end of the
                        // document.
                        eventType = parser.next();
                    }

                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The reader is closed whether parsing succeeded or threw.
                    FileCopier.closeQuietly(reader);
                }

                // If the file is missing or unreadable, the exceptions above leave every field
                // null, so this report is posted with the full login result serialized by Gson.
                if (TextUtils.isEmpty(uid2) || TextUtils.isEmpty(telPhone) || TextUtils.isEmpty(entCode)|| TextUtils.isEmpty(empCode) || TextUtils.isEmpty(orgCode)) {
                    String errorMsg = "登录保存数据后再载入UserInfo文件发生异常: " +
                            "\nuid=" + uid2 + "\n" +
                            "phoneNumber='" + telPhone + "\n" +
                            "entCode=" + entCode + "\n" +
                            "empCode=" + empCode + "\n" +
                            "orgCode='" + orgCode + "\n\n" +
                            "loginResultData : " + new Gson().toJson(result);
                    CrashReport.postCatchedException(new RuntimeException(errorMsg));
                }
            }
        });
    }

    public static void handleEntCodeException(final Context context, final String userNo,
                                              final String uid, final LoginError data) {
        // Falls back to the entered user number when the error carries no phone.
        String telPhone = data.getTelPhone();
        if (TextUtils.isEmpty(telPhone)) {
            telPhone = userNo;
        }

        // A null password hash keeps any previously saved hash.
        resetUserSession(uid, telPhone, null);

        AppInfo appInfo = AppInfo.getInstance();
        // Unlike a normal login, the session flag is set here.
        appInfo.setSessionFlag(true);
        appInfo.setLoggedIn(true);

        // save user information.
        UserInfo.saveLoginEntCodeExceptionResultData(data);
    }

    /**
     * An empty or null old value never counts as a change, so a first login returns false. The
     * role is compared first, then the organization. Example: old role "1" and new role "0" give
     * true; old role null, old org "A" and new org "B" also give true.
     */
    private static boolean isAuthorityChanged(String currentRole, String currentOrg, String newRole, String newOrg) {
        Logger.debug("TestAuthority", currentRole + ", " + newRole + ",,," + currentOrg + ", " + newOrg);
        boolean changed = false;
        if (!TextUtils.isEmpty(currentRole) && !currentRole.equals(newRole)) {
            Logger.debug("TestAuthority", "AuthorityChanged4");
            changed = true;
        } else if (!TextUtils.isEmpty(currentOrg) && !currentOrg.equals(newOrg)) {
            Logger.debug("TestAuthority", "AuthorityChanged5");
            changed = true;
        } else {
            Logger.debug("TestAuthority", "AuthorityChanged6");
        }

        return changed;
    }

    public static void clearUserCaches() {
        GuestInfo.clear();
        UserModuleInitializer.reset();
    }

    /**
     * 根据用户信息更新登录信息
     * @param context context
     */
    public static void updateLoginState(Context context) {
        // Login state is derived only from whether UserInfo is present: when present, its uid is
        // copied and both flags are set to true; when absent, the uid is cleared and both flags
        // are set to false.
        AppInfo app = AppInfo.getInstance();

        UserInfo userInfo = UserInfo.getUserInfo();
        if (userInfo == null) {
            app.setUid("");
            // 注销
            app.setLoggedIn(false);
            app.setSessionFlag(false);
        } else {
            app.setUid(userInfo.getUid());
            // 登录
            app.setLoggedIn(true);
            app.setSessionFlag(true);

        }
    }

    /**
     * 获取deviceId并填充到18位
     */
    public static String getPaddedDeviceId(Context context){
        String deviceId = DeviceInfo.getDeviceId(context);
        // Appends StringUtils2.fill(n) where n is 18 minus the id length, so a 15-character id
        // gets fill(3).
        return deviceId + StringUtils2.fill(18 - deviceId.length());
    }

    public static void clearIMCache(){
        // Drops the in-memory chat customer, friend setting, group and customer setting maps so no
        // data from the previous account remains.
        SOSApplication.getInstance().setIMCustomerMap(null);
        SOSApplication.getInstance().setmFriendSettingsMap(null);
        SOSApplication.getInstance().setGroupMap(null);
        IMCustomerSettings.setSettingsMap(null);
    }

    public static void showServerExpireDialog(final Activity activity) {
        UserInfo userInfo = UserInfo.getUserInfo();
        String entStatus = userInfo.getEntStatus();
        int remainDays = userInfo.getRemainDays();

        // A dialog is shown only for enterprise status "1" or "-2" on a warning day. With 15 days
        // left it shows, with 14 it does not, and with 3 it does.
        if (("1".equals(entStatus) || "-2".equals(entStatus)) && isExpireWarningDay(remainDays)) {
            CharSequence content;
            // Zero or negative days show the already-expired text; otherwise the day count is
            // embedded as an enlarged, coloured HTML number.
            if (remainDays <= 0) {
                content = StringResources.getString(R.string.nindefuwuyidaoqi);
            } else {
                content = Html.fromHtml(StringResources.getString(R.string.fuwuqishengyu_big_) + "<big><big><font color=\"#FC706E\">" + remainDays + "</font></big></big>" + StringResources.getString(R.string.tian));
            }

            ServerExpireActivity.startWithButtons(activity, content,
                    StringResources.getString(R.string.qingjishiyanzhangfuwuqi_yi),
                    StringResources.getString(R.string.lianxikefu),
                    StringResources.getString(R.string.pass));
        }
    }

    private static boolean isExpireWarningDay(int remainDays) {
        // Warning days are exactly 30, exactly 15, and every value of 5 or less, including zero
        // and negatives.
        return remainDays == 30 || remainDays == 15 || remainDays <= 5;
    }

    /**
     * 重新验证登录
     * @param activity activity
     */
    public static void revalidateLogin(final Activity activity) {

        String account = UserInfo.getUserInfo().getTelPhone();

        LoginRequests.validateLogin(account, new LoginRequests.LoginCallback() {
            @Override
            public void onSuccess(String message, LoginResult2 result) {
                // The password hash is passed as "", which keeps the hash saved at the last
                // password login.
                UserSessionHelper.handleLoginResult(activity, UserInfo.getUserInfo().getTelPhone(), "", result);
                showServerExpireDialog(activity);
            }

            @Override
            public void onNetworkError() {
                // Every outcome except success and the enterprise-code exception, which does
                // nothing, ends in logout.
                logout(activity);
            }

            @Override
            public void onServerError() {
                logout(activity);
            }

            @Override
            public void onAccountNotFound() {
                logout(activity);
            }

            @Override
            public void onAccountDisabled(LoginError data) {
                logout(activity);
            }

            @Override
            public void onEnterpriseDisabled(LoginError data) {
                logout(activity);
            }

            @Override
            public void onEntCodeException(LoginError data) {
            }

            @Override
            public void onDeviceMismatch(LoginError data) {
                logout(activity);
            }

            @Override
            public void onEnterpriseExpired(LoginError data) {
                logout(activity);
            }

            @Override
            public void onFailure(String failReason) {
                logout(activity);
            }
        });
    }

    private static void logout(Context context) {
        LogoutRequest logoutHandler = new LogoutRequest(context, new Handler());
        // The request body is built before AccountHelper clears the session, so the account is
        // still available when it is read.
        JSONObject body = buildLogoutJson(context);
        logoutHandler.send(body);
        Logger.info("login validate", "logout success");

        AccountHelper.setLoginState(context, false);
        AccountHelper.clearSession();
        AccountHelper.clearCache();
        AccountHelper.showLogoutMessage(context, StringResources.getString(R.string.ninyijingbeiguanliyuanyichuqi));
    }

    private static JSONObject buildLogoutJson(Context context) {
        // The body holds the account and a device id; if a put fails, the exception is printed and
        // the object is returned with whatever was added before the failure.
        JSONObject jsonArray = new JSONObject();
        try {
            jsonArray.put("account", UserInfo.getUserInfo().getAccount());
            jsonArray.put("deviceId", DeviceInfo.getUniqueDeviceId(context));
            Logger.info("login validate", "logout: " + jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }
}
