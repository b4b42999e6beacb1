/*
 * Keeps an in-memory, per-user copy of the subscription settings, split into visible and hidden
 * lists for reports, modules and cards. getInstance hands out one shared instance and replaces it
 * whenever the logged-in uid differs from the uid captured when the instance was built. The first
 * getter call fills the lists from the user's local preferences through LocalHomePageDataSource.
 * update later overwrites them with a fresh setting. Both paths run distribute under the write
 * lock, while the getters read under the read lock.
 */
package com.talnodex.homepage.data.cache;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.data.UserInfo;
import com.talnodex.homepage.data.entity.SubscriptionItem;
import com.talnodex.homepage.data.entity.SubscriptionSetting;
import com.talnodex.homepage.data.source.LocalHomePageDataSource;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Class <code>SubscriptionCache</code> 对订阅设置的缓存
 */
public class SubscriptionCache {

    // 当前登陆用户的id
    private String userId = UserInfo.getUserInfo().getUid();

    // 读写锁
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    // 持久化在本地的数据源
    private final LocalHomePageDataSource dataSource;

    // 标志是否已经加载过数据
    private volatile boolean synced;

    // 保存在本地的订阅报表列表
    private final List<SubscriptionItem> reportsVisible = new ArrayList<>();

    /**
     * Holds the items of the setting's report list whose isValid is false. partitionByVisibility
     * fills it alongside reportsVisible, in the same index order.
     */
    private final List<SubscriptionItem> reportsHidden = new ArrayList<>();

    // 保存在本地的订阅模块列表
    private final List<SubscriptionItem> modulesVisible = new ArrayList<>();

    private final List<SubscriptionItem> modulesHidden = new ArrayList<>();

    // 保存在本地的订阅卡片列表
    private final List<SubscriptionItem> cardsVisible = new ArrayList<>();

    private final List<SubscriptionItem> cardsHidden = new ArrayList<>();

    /**
     * Orders items by ascending getIndex, with null items first. For example, indexes 3, null, 1
     * sort to null, 1, 3.
     */
    private Comparator<SubscriptionItem> comparator = new Comparator<SubscriptionItem>() {
        @Override
        public int compare(SubscriptionItem o1, SubscriptionItem o2) {
            return compareItems(o1, o2);
        }

        public int compareItems(SubscriptionItem o1, SubscriptionItem o2) {
            if (o1 == null) {
                return o2 == null ? 0 : -1;
            } else {
                // Returns the index difference, so a negative value puts o1 before o2.
                return o2 == null ? 1 : o1.getIndex() - o2.getIndex();
            }
        }
    };

    /**
     * The field is volatile so that the double-checked getInstance sees a fully built instance
     * when another thread created it.
     */
    private static volatile SubscriptionCache instance;

    public static SubscriptionCache getInstance() {
        // The check is repeated inside the class lock so that two threads which both see a missing
        // or stale instance build only one replacement.
        if (null == instance || !instance.isSameUser()) {
            synchronized (SubscriptionCache.class) {
                if (null == instance || !instance.isSameUser()) {
                    instance = new SubscriptionCache();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the current user's preference file. synced starts false, so the first getter loads
     * from that file.
     */
    private SubscriptionCache() {
        this.dataSource = new LocalHomePageDataSource(SOSApplication.getAppContext());
        this.synced = false;
    }

    /**
     * Compares the live uid with the one captured at construction. A mismatch makes getInstance
     * build a new cache, whose data source opens the new user's own preference file.
     */
    private boolean isSameUser() {
        return UserInfo.getUserInfo().getUid().equals(userId);
    }

    /**
     * Loads local data at most once per instance, double-checked on the volatile synced flag.
     * Getters call this before taking the read lock because a ReentrantReadWriteLock cannot
     * upgrade a held read lock to the write lock; trying would block forever.
     */
    private void ensureLoaded() {
        if (!synced) {
            lock.writeLock().lock();
            try {
                if (!synced) {
                    // LocalHomePageDataSource answers its callback before returning, so distribute
                    // runs while the write lock is still held.
                    loadFromLocal();
                    // Set even when the stored settings were missing or unreadable, so a failed
                    // local read is not repeated. Only update can fill the lists after that.
                    synced = true;
                }
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    /**
     * Passes a successful local result to distribute. On failure the lists keep their current
     * contents, which are empty on a new instance.
     */
    private void loadFromLocal() {
        dataSource.loadSettings(new SuccessCallback<SubscriptionSetting>() {

            @Override
            public void onSuccess(SubscriptionSetting result) {
                if (null != result) {
                    distribute(result);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                // ignore
            }
        });
    }

    /**
     * Replaces every list with the given setting and marks the cache loaded, so getters skip the
     * local read. A null setting is ignored and the current lists stay.
     */
    public void update(SubscriptionSetting setting) {
        if (null != setting) {
            lock.writeLock().lock();
            try {
                distribute(setting);
                synced = true;
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    /**
     * Each category is repartitioned from scratch. A null or empty category list leaves that
     * category's pair of lists empty.
     */
    private void distribute(SubscriptionSetting setting) {
        partitionByVisibility(setting.getReports(), reportsVisible, reportsHidden);
        partitionByVisibility(setting.getModules(), modulesVisible, modulesHidden);
        partitionByVisibility(setting.getCards(), cardsVisible, cardsHidden);
    }

    private void partitionByVisibility(List<SubscriptionItem> list, final List<SubscriptionItem> visible,
                                       final List<SubscriptionItem> hidden) {
        visible.clear();
        hidden.clear();
        if (!CollectionUtils.isEmpty(list)) {
            // Sorts the received list object in place rather than a copy, so each output list
            // follows ascending index order.
            Collections.sort(list, comparator);
            CollectionUtils.forEach(list, new CollectionUtils.IndexedConsumer<SubscriptionItem>() {
                @Override
                public void accept(SubscriptionItem target, int position) {
                    // isValid decides the side: true goes to visible, false to hidden. Each side
                    // keeps the sorted order.
                    if (target.isValid()) {
                        visible.add(target);
                    } else {
                        hidden.add(target);
                    }
                }
            });
        }
    }

    /**
     * Returns what SubscriptionItem.copyItems builds from the list. It runs under the read lock,
     * so it cannot observe a list that distribute is halfway through refilling.
     */
    public List<SubscriptionItem> getReportsVisible() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return SubscriptionItem.copyItems(reportsVisible);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * The other five getters follow the same pattern: load if needed, then read under the read
     * lock.
     */
    public List<SubscriptionItem> getReportsHidden() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return SubscriptionItem.copyItems(reportsHidden);
        } finally {
            lock.readLock().unlock();
        }
    }

    public List<SubscriptionItem> getModulesVisible() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return SubscriptionItem.copyItems(modulesVisible);
        } finally {
            lock.readLock().unlock();
        }
    }

    public List<SubscriptionItem> getModulesHidden() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return SubscriptionItem.copyItems(modulesHidden);
        } finally {
            lock.readLock().unlock();
        }
    }

    public List<SubscriptionItem> getCardsVisible() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return SubscriptionItem.copyItems(cardsVisible);
        } finally {
            lock.readLock().unlock();
        }
    }

    public List<SubscriptionItem> getCardsHidden() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return SubscriptionItem.copyItems(cardsHidden);
        } finally {
            lock.readLock().unlock();
        }
    }

}
