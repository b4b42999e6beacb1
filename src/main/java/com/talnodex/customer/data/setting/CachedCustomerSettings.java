/*
 * Keeps the customer settings in memory in front of the per-user PrefsCustomerSettings store.
 * getInstance compares the current store object with the one it last used. When they differ, it
 * loads both values from the new store into a fresh cached instance. Reads then come from memory,
 * and each setter writes the store before updating its own field.
 */
package com.talnodex.customer.data.setting;

import com.talnodex.customer.data.setting.local.PrefsCustomerSettings;
import com.talnodex.customer.data.entity.CustomOption2;

import java.util.List;

/**
 * In-memory copy of the settings; every write is passed on to the persistent store.
 */
public class CachedCustomerSettings implements CustomerSettings {
    /**
     * The store object the current instance was built from, compared by identity in getInstance.
     */
    private static CustomerSettings store;
    private static volatile CustomerSettings instance;

    private boolean needCustomerLevel;
    private List<CustomOption2> customOptions;

    /**
     * Rebuilt when the store changes with the user. The store is read only at creation, and later
     * reads come from memory.
     */
    public static CustomerSettings getInstance() {
        CustomerSettings current = PrefsCustomerSettings.getInstance();
        if (instance == null || store != current) {
            synchronized (CachedCustomerSettings.class) {
                if (instance == null || store != current) {
                    // Must be assigned before createCached runs, because createCached reads from
                    // store.
                    store = current;
                    instance = createCached();
                }
            }
        }
        return instance;
    }

    private CachedCustomerSettings() {
    }

    private static CachedCustomerSettings createCached() {
        CachedCustomerSettings cached = new CachedCustomerSettings();
        // Going through the setters also writes the values just read back into the store, besides
        // setting the fields.
        cached.setNeedCustomerLevel(store.isNeedCustomerLevel());
        cached.setCustomOptions(store.getCustomOptions());
        return cached;

    }

    @Override
    public boolean isNeedCustomerLevel() {
        return needCustomerLevel;
    }

    @Override
    public void setNeedCustomerLevel(boolean need) {
        store.setNeedCustomerLevel(need);
        this.needCustomerLevel = need;
    }

    @Override
    public void setCustomOptions(List<CustomOption2> options) {
        store.setCustomOptions(options);
        this.customOptions = options;
    }

    @Override
    public List<CustomOption2> getCustomOptions() {
        return customOptions;
    }


}
