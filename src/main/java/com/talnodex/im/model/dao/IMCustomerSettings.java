/*
 * Per-customer conversation flags, held in a static map keyed by customer code, loaded from the
 * database on first use and then served from memory. Every public static method is synchronized on
 * the class. Each switch method fetches or creates the entry, changes one field and writes it
 * back. The change in memory stands even when the database write fails, since save only logs the
 * error.
 */
package com.talnodex.im.model.dao;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.exception.DbException;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.im.model.ContactStatus;
import com.talnodex.log.Logger;
import com.talnodex.util.db.DbPathProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户会话的设置（置顶、消息免打扰、显示成员名称），保存在当前用户的库中，并缓存在内存里
 */
public class IMCustomerSettings implements ContactStatus {

    /**
     * getSettingsMap builds this once. After a failed load it stays an empty map and is not
     * reloaded until setSettingsMap sets it to null.
     */
    private static Map<String, IMCustomerSettings> settingsMap;

    @Id
    private int _id;

    @Column(column = "customerCode")
    @NotNull
    private String customerCode;

    @Column()
    private boolean top;

    @Column()
    private long topUpdateon;

    @Column()
    private boolean blockMsg;

    @Column()
    private boolean showMemberName;

    private static DbUtils getDb() {
        return DbUtils.create(DbPathProvider.createConfig(SOSApplication.getAppContext(), ApiUrls.getDbName()));
    }

    /**
     * If two rows share a customer code, the one that comes later in the query result is the one
     * kept in the map.
     */
    public static synchronized Map<String, IMCustomerSettings> getSettingsMap() {
        if (settingsMap == null) {
            settingsMap = new HashMap<>();
            try {
                List<IMCustomerSettings> all = getDb().findAll(IMCustomerSettings.class);
                if (all != null) {
                    for (IMCustomerSettings settings : all) {
                        settingsMap.put(settings.customerCode, settings);
                    }
                }
            } catch (DbException e) {
                Logger.error("IMCustomerSettings", "load settings", e);
            }
        }
        return settingsMap;
    }

    /**
     * Replaces the cache without touching the database; null makes the next access reload from the
     * database.
     */
    public static synchronized void setSettingsMap(Map<String, IMCustomerSettings> map) {
        settingsMap = map;
    }

    /**
     * 没有保存过的客户得到默认设置（均为关闭）
     */
    public static synchronized IMCustomerSettings get(String customerCode) {
        // A default entry is cached at once but is stored only when one of the switch methods
        // saves it.
        IMCustomerSettings settings = getSettingsMap().get(customerCode);
        if (settings == null) {
            settings = new IMCustomerSettings();
            settings.customerCode = customerCode;
            getSettingsMap().put(customerCode, settings);
        }
        return settings;
    }

    /**
     * Private and not synchronized; it is reached only from this class's synchronized methods,
     * which serialize its writes.
     */
    private static void save(IMCustomerSettings settings) {
        try {
            getDb().saveOrUpdate(settings);
        } catch (DbException e) {
            Logger.error("IMCustomerSettings", "save " + settings.customerCode, e);
        }
    }

    /**
     * This form treats the change as local and stamps the pin time.
     */
    public static synchronized void switchIsTop(String customerCode, boolean top) {
        switchIsTop(customerCode, top, true);
    }

    /**
     * touch为true时把置顶时间记为现在（本地操作），从服务器同步时为false
     */
    public static synchronized void switchIsTop(String customerCode, boolean top, boolean touch) {
        IMCustomerSettings settings = get(customerCode);
        settings.top = top;
        if (touch) {
            settings.topUpdateon = System.currentTimeMillis();
        }
        save(settings);
    }

    /**
     * Sets the pin time alone and leaves top unchanged.
     */
    public static synchronized void setTopUpdateon(String customerCode, long time) {
        IMCustomerSettings settings = get(customerCode);
        settings.topUpdateon = time;
        save(settings);
    }

    public static synchronized void switchIsBlockMsg(String customerCode, boolean block) {
        IMCustomerSettings settings = get(customerCode);
        settings.blockMsg = block;
        save(settings);
    }

    public static synchronized void switchIsShowMemberName(String customerCode, boolean show) {
        IMCustomerSettings settings = get(customerCode);
        settings.showMemberName = show;
        save(settings);
    }

    @Override
    public boolean isTop() {
        return top;
    }

    @Override
    public boolean isBlock() {
        return blockMsg;
    }

    public boolean isBlockMsg() {
        return blockMsg;
    }

    public boolean isShowMemberName() {
        return showMemberName;
    }

    /**
     * Returns the pin time, the same value that switchIsTop and setTopUpdateon write.
     */
    public long getTimeUpdateon() {
        return topUpdateon;
    }
}
