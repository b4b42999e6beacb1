/*
 * Stores per-user chat settings (the no-disturb and top flags, each with a change time) in a local
 * xUtils database and keeps the in-memory settings map in step. The two update methods get the
 * current settings through ImTools. When none exist, they create an entry and register it in the
 * application-wide map. They persist through saveFriendSettings only when the flag actually
 * changes. checkUserChanged reads every stored row back into a map keyed by login id.
 */
package com.talnodex.employee;

import android.content.Context;
import android.util.Log;

import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.Employee;
import com.talnodex.im.model.dao.FriendSettings;
import com.talnodex.log.Logger;
import com.talnodex.util.ImTools;
import com.talnodex.util.db.DbPathProvider;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendSettingsDao extends BaseManager {

    private Context mContext = SOSApplication.getAppContext();
    /**
     * Opened once per instance from the application context and the configured database name;
     * every method here reads and writes through this handle.
     */
    private DbUtils mDbUtils = DbUtils.create(DbPathProvider.createConfig(mContext, ApiUrls.getDbName()));

    /**
     * Always returns a map, never null; rows that share a login id overwrite one another, so the
     * last row read wins.
     */
    public Map<String, FriendSettings> checkUserChanged() {
        Map<String, FriendSettings> map = new HashMap<>();
        try {
            List<FriendSettings> friends = mDbUtils.findAll(FriendSettings.class);
            if (friends != null) {
                for (FriendSettings friendSettings : friends) {
                    map.put(friendSettings.getLoginId(), friendSettings);
                }
            }
        } catch (DbException e) {
            // Only findAll can throw inside this try, so a database failure yields an empty map.
            Logger.log("Test", "getAllFriendSettingsToMap: " + Log.getStackTraceString(e));
        }
        return map;
    }


    /**
     * A null argument is skipped and still reports true; false only means a database call threw.
     */
    public boolean saveFriendSettings(FriendSettings f) {
        if (f != null) {
            try {
                // The selector matches on loginId; when a row comes back, its _id is copied onto f
                // so saveOrUpdate writes to that row under the same id.
                FriendSettings exit = mDbUtils.saveIfNotExist(f, Selector.from(FriendSettings.class).where("loginId", "=", f.getLoginId()));
                if (null != exit) {
                    f.set_id(exit.get_id());
                    mDbUtils.saveOrUpdate(f);
                }
            } catch (DbException e) {
                Logger.log("IMFriend", "saveOrUpdateFriendSettings: " + Log.getStackTraceString(e));
                return false;
            }
        }

        return true;
    }


    /**
     * 修改免打扰设置
     * 提供同步更新操作
     */
    public FriendSettings updateNoDisturb(Employee user, boolean isNoDisturb) {
        // user must be non-null, since getLoginId is called on it without a check.
        String loginId = user.getLoginId();
        FriendSettings settings = ImTools.getFriendSettings(loginId);
        if (settings == null) {
            settings = new FriendSettings();
            settings.setLoginId(loginId);
            // The new object goes into the shared application map, so that map holds the same
            // instance this method mutates and returns.
            SOSApplication.getInstance().getFriendSettingsMap().put(loginId, settings);
        }

        // Stamping and saving only on a real change keeps the timestamp at the last toggle;
        // calling twice with true saves once.
        if (settings.is_no_disturb() != isNoDisturb) {
            settings.setIs_no_disturb(isNoDisturb);
            settings.setDisturb_updateon(System.currentTimeMillis());

            saveFriendSettings(settings);
        }
        return settings;
    }

    public FriendSettings updateTop(Employee user, boolean isTop) {
        String loginId = user.getLoginId();
        FriendSettings settings = ImTools.getFriendSettings(loginId);
        if (settings == null) {
            settings = new FriendSettings();
            settings.setLoginId(loginId);
            SOSApplication.getInstance().getFriendSettingsMap().put(loginId, settings);
        }

        // Same change guard as the no-disturb path, with its own timestamp.
        if (settings.is_top() != isTop) {
            settings.setIs_top(isTop);
            settings.setTop_updateon(System.currentTimeMillis());
            saveFriendSettings(settings);
        }
        return settings;
    }


}
