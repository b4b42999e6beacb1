/*
 * Static startup helpers. initialize starts the DuangManager sync without the flag, clears user
 * caches, then passes the current user's account, phone, enterprise code, name, enterprise name
 * and enterprise status to GrowingIOUtil. fixSamsungDevice applies a badge fix on Samsung devices
 * only.
 */
package com.talnodex.startup;

import android.app.Activity;
import android.os.Build;

import com.talnodex.data.UserInfo;
import com.talnodex.duang.util.DuangManager;
import com.talnodex.user.common.UserSessionHelper;
import com.talnodex.util.BadgeUtil;
import com.talnodex.util.GrowingIOUtil;

/**
 * 初始化工具类
 */
public class AppInitializer {

    /**
     * 初始化，进入主界面之前的
     */
    public static void initialize() {
        DuangManager.startSync(false);

        UserSessionHelper.clearUserCaches();
        //存储用户登录信息
        saveUserInfo();
    }

    /**
     * 适配三星设备
     */
    public static void fixSamsungDevice(Activity mainFragmentActivity) {
        // The manufacturer match ignores case.
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            BadgeUtil.fixSamsungBadge(mainFragmentActivity);
        }
    }

    /**
     * 存储用户信息
     */
    private static void saveUserInfo() {
        UserInfo info = UserInfo.getUserInfo();
        // When there is no user info, nothing is passed on.
        if(info != null){
            //账号
            GrowingIOUtil.setAccountCS(info.getAccount());
            //手机号
            GrowingIOUtil.setTelephoneCS(info.getTelPhone());
            //企业code
            GrowingIOUtil.setEntCodeCS(info.getEntCode());
            //姓名
            GrowingIOUtil.setUserNameCS(info.getName());
            //企业名
            GrowingIOUtil.setEntNameCS(info.getEntName());
            //企业状态
            GrowingIOUtil.setProbationCS(info.getEntStatus());
        }
    }
}
