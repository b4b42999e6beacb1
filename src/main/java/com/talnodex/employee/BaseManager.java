/*
 * Base class for managers that hold data for the logged-in user. Each instance records the uid
 * that is current when it is built. A subclass whose isSingleton returns true is kept in a shared
 * static list, one entry per class, and a newer instance replaces an older one.
 * logoutAllUsersChanged gives each listed manager the chance to fire onUserChanged when the
 * current uid is non-empty and differs from the recorded one. notifyLogoutAll calls onLogout on
 * each listed manager.
 */
package com.talnodex.employee;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.data.UserInfo;
import com.talnodex.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 按当前登录用户管理数据的基类，用户变化或退出登录时通知已注册的子类
 */
public class BaseManager {
    private static List<BaseManager> managerList = new ArrayList<>();
    private Gson mGson = new Gson();
    private boolean isLogout = true;
    // 注意在页面使用BaseManager子类初始化时，确保已登录；
    private String mUid;

    protected BaseManager() {
        mUid = getCurrentUid();
        // isSingleton is called from this constructor before subclass field initializers run, so
        // an override must not read subclass fields.
        if (isSingleton()) {
            synchronized (managerList) {
                // 同一子类只保留最新创建的实例
                for (Iterator<BaseManager> iterator = managerList.iterator(); iterator.hasNext(); ) {
                    BaseManager manager = iterator.next();
                    if (manager != null && manager.getClass() == getClass()) {
                        iterator.remove();
                    }
                }
                managerList.add(this);
            }
        }
    }

    // 子类实现时，需定义一个静态 INSTANCE，每个子类应该独立管理；
    protected boolean isSingleton() {
        return false;
    }

    protected String getCurrentUid() {
        return UserInfo.getUserInfo().getUid();
    }

    public static void logoutAllUsersChanged() {
        List<BaseManager> copy = new ArrayList<>();
        synchronized (managerList) {
            copy.addAll(managerList);
        }
        // Iterating a copy means a callback can create or register managers without holding the
        // lock and without disturbing this loop.
        for (BaseManager manager : copy) {
            manager.checkUserChanged();
        }
    }

    private void checkUserChanged() {
        String currentUid = getCurrentUid();
        if (TextUtils.isEmpty(currentUid)) {
            Logger.warn("BaseManager","uid is Empty!");
            return;
        }
        // A null recorded uid never triggers. For example, with recorded "a" and current "b", mUid
        // becomes "b" and onUserChanged runs once; a later check with "b" does nothing.
        if (mUid != null && !mUid.equals(currentUid)) {
            mUid = currentUid;
            onUserChanged();
        }
    }

    protected void onUserChanged() {
        Logger.error("BaseManager", "onUserChanged not be processed..");
    }

    public static void notifyLogoutAll() {
        List<BaseManager> copy = new ArrayList<>();
        synchronized (managerList) {
            copy.addAll(managerList);
        }
        for (BaseManager manager : copy) {
            manager.onLogout();
        }
    }

    protected void onLogout() {
        Logger.debug("BaseManager", "onLogout called..");
    }


}
