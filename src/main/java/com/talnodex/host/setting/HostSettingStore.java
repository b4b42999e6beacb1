/*
 * Keeps the host-environment settings in memory behind a read-write lock, backed by a private
 * SharedPreferences file named host_setting. These settings are the tenant switch, the tenant,
 * server and plugin environments, and the custom server and plugin hosts. Each getter first calls
 * ensureLoaded, which fills the fields from disk under the write lock, and then reads its field
 * under the read lock. update replaces every field, writes them all in one editor and marks the
 * cache loaded, so a later read does not load the disk copy over the new values.
 */
package com.talnodex.host.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnodex.application.SOSApplication;
import com.talnodex.host.enums.HostEnv;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Thread-safe cache over the host setting SharedPreferences, loaded lazily on first read.
 */
public class HostSettingStore {

    /**
     * Volatile so the double-checked creation in getInstance never hands out a reference before
     * the constructor has finished.
     */
    private static volatile HostSettingStore instance = null;

    private boolean tenantEnabled;
    private HostEnv tenantEnv;
    private HostEnv serverEnv;
    private String customServerHost;

    private HostEnv pluginEnv;
    private String customPluginHost;

    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Read by ensureLoaded without holding the lock; set to true by both load and update.
     */
    private boolean loaded = false;
    private final SharedPreferences prefs;

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static HostSettingStore getInstance() {
        if (instance == null) {
            synchronized (HostSettingStore.class) {
                if (instance == null) {
                    instance = new HostSettingStore();
                }
            }
        }
        return instance;
    }

    private HostSettingStore() {
        // Needs the application context to be available before the first getInstance call.
        prefs = SOSApplication.getAppContext().getSharedPreferences("host_setting", Context.MODE_PRIVATE);
    }

    /**
     * All six getters follow the same order: load if needed, then read one field under the read
     * lock.
     */
    public boolean isTenantEnabled() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return tenantEnabled;
        } finally {
            lock.readLock().unlock();
        }
    }

    public HostEnv getTenantEnv() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return tenantEnv;
        } finally {
            lock.readLock().unlock();
        }
    }

    public HostEnv getServerEnv() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return serverEnv;
        } finally {
            lock.readLock().unlock();
        }
    }

    public String getCustomServerHost() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return customServerHost;
        } finally {
            lock.readLock().unlock();
        }
    }

    public HostEnv getPluginEnv() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return pluginEnv;
        } finally {
            lock.readLock().unlock();
        }
    }

    public String getCustomPluginHost() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return customPluginHost;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Nothing here checks for null, but persist calls name() on each HostEnv argument, so a null
     * environment throws a NullPointerException after assign has already changed the fields.
     */
    public void update(boolean isTenantEnabled,
                       HostEnv tenantEnv,
                       HostEnv serverEnv,
                       String customServerHost,
                       HostEnv pluginEnv, String
                               customPluginHost) {
        lock.writeLock().lock();
        try {
            assign(isTenantEnabled, tenantEnv, serverEnv, customServerHost, pluginEnv, customPluginHost);
            persist(isTenantEnabled, tenantEnv, serverEnv, customServerHost, pluginEnv, customPluginHost);
            // Marking the cache loaded here means a first read after update returns these values
            // instead of reloading from disk.
            loaded = true;
        } finally {
            lock.writeLock().unlock();
        }
    }

    private void persist(boolean isTenantEnabled, HostEnv tenantEnv,
                         HostEnv serverEnv, String customServerHost,
                         HostEnv pluginEnv, String customPluginHost) {
        // apply() stores the values in the in-memory preferences right away and writes them to
        // disk later. The keys must match the ones load reads.
        prefs.edit()
                .putBoolean("is_tenant_enable", isTenantEnabled)
                .putString("tenant_env_type", tenantEnv.name())
                .putString("server_env_type", serverEnv.name())
                .putString("custom_server_host", customServerHost)
                .putString("plugin_env_type", pluginEnv.name())
                .putString("custom_plugin_host", customPluginHost)
                .apply();
    }

    /**
     * Takes no lock itself, and both of its callers run it under the write lock.
     */
    private void assign(boolean isTenantEnabled, HostEnv tenantEnv, HostEnv serverEnv, String customServerHost, HostEnv pluginEnv, String customPluginHost) {
        this.tenantEnabled = isTenantEnabled;
        this.tenantEnv = tenantEnv;
        this.serverEnv = serverEnv;
        this.customServerHost = customServerHost;
        this.pluginEnv = pluginEnv;
        this.customPluginHost = customPluginHost;
    }

    /**
     * For example, the first isTenantEnabled call on a new install runs load, which sets
     * tenantEnabled to true from the default, and later calls skip straight to the read lock.
     */
    private void ensureLoaded() {
        if (!loaded) {
            lock.writeLock().lock();
            try {
                load();
                loaded = true;
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    private void load() {
        // When a key is missing, the tenant is enabled, each environment is DEFAULT and each host
        // is an empty string. A stored name that matches no HostEnv constant makes valueOf throw
        // an IllegalArgumentException.
        assign(prefs.getBoolean("is_tenant_enable", true),
                HostEnv.valueOf(prefs.getString("tenant_env_type", HostEnv.DEFAULT.name())),
                HostEnv.valueOf(prefs.getString("server_env_type", HostEnv.DEFAULT.name())),
                prefs.getString("custom_server_host", ""),
                HostEnv.valueOf(prefs.getString("plugin_env_type", HostEnv.DEFAULT.name())),
                prefs.getString("custom_plugin_host", ""));
    }

}
