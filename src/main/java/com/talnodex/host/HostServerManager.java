/*
 * Resolves the base URL for each tenant type and API type, and holds the server list the app
 * receives. getServerUrl first asks the built-in env table or the custom hosts, unless tenant
 * routing is on. Next it tries the server map, which updateServers fills, or a one-time load from
 * serverCache. Last, it falls back to the env table. The map and its two flags are shared across
 * threads and guarded by one read-write lock, and a list from updateServers wins over a load
 * result that arrives later. Environment choices are read from HostSettingStore on each call
 * rather than cached.
 */
package com.talnodex.host;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.host.enums.HostEnv;
import com.talnodex.host.enums.HostType;
import com.talnodex.host.enums.TenantType;
import com.talnodex.host.model.ServerHost;
import com.talnodex.host.repo.HostRepositoryImpl;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.util.ErrorReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Lint's sparse-array hint is silenced because serverMap is a HashMap keyed by Integer.
 */
@SuppressLint("UseSparseArrays")
public class HostServerManager {

    /**
     * Volatile so that the double-checked getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile HostServerManager instance = null;

    /**
     * Tenant-center base URLs indexed by HostEnv.getIndex(). getTenantUrl clamps an out-of-range
     * index to entry 2, while getDefaultTenantUrl indexes directly.
     */
    private static final String[] tenantUrls = new String[]{
            "https://tenant-dev.example/tenancy/",
            "https://tenant.example/tenancy/",
            "https://tenant.example/tenancy/"
    };

    /**
     * Built-in URL table indexed as [tenant type index][host type index][env index], with three
     * tenant blocks, two host rows and five env columns. lookupUrl reads it without range checks,
     * so an index outside those sizes throws ArrayIndexOutOfBoundsException.
     */
    private static final String[][][] envUrls = new String[][][]{
            {
                    {"http://203.0.113.10:8888/", "https://pre-app.example/", "https://app.example/",
                            "https://demo-app.example/", ""},
                    {"http://203.0.113.10:8888/h5mobile/", "https://pre-app.example/h5mobile/", "https://app-h5.example/h5mobile/",
                            "https://demo-app.example/h5mobile/", ""}
            },
            {
                    {"http://203.0.113.10:9999/", "https://pre-crm.example/", "https://crm.example/",
                            "https://demo-crm.example/", ""},
                    {"http://203.0.113.10:9999/h5mobile/", "https://pre-crm.example/h5mobile/", "https://crm-h5.example/h5mobile/",
                            "https://demo-crm.example/h5mobile/", ""}
            },
            {
                    {"http://203.0.113.10:8888/", "http://203.0.113.10:8888/", "https://app.example/",
                            "http://203.0.113.10:8888/", ""},
                    {"http://203.0.113.10:8888/h5mobile/", "http://203.0.113.10:8888/h5mobile/", "https://app-h5.example/h5mobile/",
                            "http://203.0.113.10:8888/h5mobile/", ""}
            }
    };

    /**
     * Server hosts keyed by ServerHost.getServerType(). The map is written only under the write
     * lock and read under the read lock in getServerUrl.
     */
    private Map<Integer, ServerHost> serverMap = new HashMap<>();
    /**
     * Set once a load has been started or a list applied, whatever the outcome, so
     * ensureServersLoaded starts at most one load and does not retry one that failed.
     */
    private boolean serversLoaded = false;
    /**
     * Set once updateServers has applied a list, so a later network result does not replace it.
     */
    private boolean serversUpdated = false;
    /**
     * Guards serverMap and both flags. The writers are updateServers, ensureServersLoaded and the
     * load callback.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Persisted server list: updateServers writes to it and the one-time load reads from it.
     */
    private final HostRepositoryImpl serverCache;

    private HostServerManager() {
        serverCache = new HostRepositoryImpl(SOSApplication.getAppContext());
    }

    public static HostServerManager getInstance() {
        if (instance == null) {
            synchronized (HostServerManager.class) {
                if (instance == null) {
                    instance = new HostServerManager();
                }
            }
        }

        return instance;
    }

    /**
     * Replaces the map, persists the list and sets both flags, all under the write lock. A null
     * list throws from refreshServerMap before anything is cleared, saved or flagged, so the old
     * map stays intact. Setting serversUpdated keeps a pending load result from overwriting this
     * list.
     */
    public void updateServers(final List<ServerHost> servers) {
        lock.writeLock().lock();

        try {
            refreshServerMap(servers);
            saveServers(servers);
            serversLoaded = true;
            serversUpdated = true;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Picks the tenant URL for the tenant env stored in HostSettingStore. RemoteTenantServerApi
     * uses it as the base of every request.
     */
    public String getDefaultTenantUrl() {
        HostSettingStore store = HostSettingStore.getInstance();
        HostEnv tenantServerEnv = store.getTenantEnv();
        return tenantUrls[tenantServerEnv.getIndex()];
    }

    /**
     * Checks the index first: for example, an index of 3 or -1 falls back to tenantUrls[2].
     */
    public String getTenantUrl(HostEnv env) {
        int tenantServerEnvType = env.getIndex();
        String tenantUrl = null;
        if (tenantServerEnvType >= 0 && tenantServerEnvType < tenantUrls.length) {
            tenantUrl = tenantUrls[tenantServerEnvType];
        } else {
            tenantUrl = tenantUrls[2];
        }
        return tenantUrl;
    }

    /**
     * True only for the stored tenant env PRE; the server env is not consulted.
     */
    public boolean isPreEnv() {
        HostSettingStore settingStore = HostSettingStore.getInstance();
        if (settingStore.getTenantEnv() == HostEnv.PRE) {
            return true;
        }
        return false;
    }

    /**
     * With tenant routing on, only the tenant env counts, and PRE or OFFICIAL qualify. Otherwise
     * the server env counts, and DEMO qualifies too.
     */
    public boolean isFormalEnv() {
        if (isCustomHost()) {
            HostSettingStore settingStore = HostSettingStore.getInstance();
            HostEnv env = settingStore.getTenantEnv();
            return env == HostEnv.PRE || env == HostEnv.OFFICIAL;
        } else {
            HostSettingStore settingStore = HostSettingStore.getInstance();
            HostEnv env = settingStore.getServerEnv();
            return env == HostEnv.PRE || env == HostEnv.OFFICIAL || env == HostEnv.DEMO;
        }
    }

    public boolean isCustomHost() {
        return HostSettingStore.getInstance().isTenantEnabled();
    }

    /**
     * Clears and then refills, so server types missing from the new list drop out. Null entries
     * are skipped, and a later entry with the same server type replaces an earlier one; for
     * example, two entries of type 3 leave only the second. Callers hold the write lock.
     */
    private void refreshServerMap(List<ServerHost> servers) {
        if (servers == null) {
            throw new IllegalArgumentException("server list can not be null");
        }

        serverMap.clear();

        for (ServerHost server : servers) {
            if (server != null) {
                serverMap.put(server.getServerType(), server);
            }
        }
    }

    private void saveServers(List<ServerHost> servers) {
        serverCache.saveServers(servers, null);
    }

    /**
     * The env comes from the server env for HostType.SERVER and from the plugin env for anything
     * else. That includes a null apiType, because the env is chosen before apiType is defaulted to
     * SERVER. Null arguments are reported and replaced with defaults rather than thrown.
     */
    public String getServerUrl(TenantType tenantType, HostType apiType) {
        HostEnv serverEnv;
        if (apiType == HostType.SERVER) {
            final HostSettingStore settingStore = HostSettingStore.getInstance();
            serverEnv = settingStore.getServerEnv();
        } else {
            serverEnv = HostSettingStore.getInstance().getPluginEnv();
        }

        if (tenantType == null) {
            ErrorReporter.report(new IllegalArgumentException("appType can not be null"));
            tenantType = TenantType.HQT;
        }
        if (apiType == null) {
            ErrorReporter.report(new IllegalArgumentException("apiType can not be null"));
            apiType = HostType.SERVER;
        }
        if (serverEnv == null) {
            ErrorReporter.report(new IllegalArgumentException("envType can not be null"));
            serverEnv = HostEnv.OFFICIAL;
        }

        // 自定义环境
        String serverHostUrl = null;
        // With tenant routing on, the env table and the custom hosts are skipped, so the server
        // map is consulted first.
        if (!HostSettingStore.getInstance().isTenantEnabled()) {
            // 从环境获取地址
            serverHostUrl = getUrlForEnv(tenantType, apiType, serverEnv);
        }

        // An empty result, such as a blank custom host, falls through to the server map, which is
        // loaded once if needed. ensureServersLoaded runs before the read lock is taken because it
        // needs the write lock, and a ReentrantReadWriteLock read lock cannot be upgraded to a
        // write lock.
        if (TextUtils.isEmpty(serverHostUrl)) {
            ensureServersLoaded();

            lock.readLock().lock();
            try {
                final ServerHost server = serverMap.get(ServerHost.lookupServerType(tenantType, apiType));
                if (server != null) {
                    serverHostUrl = server.getUrl();
                }
            } finally {
                lock.readLock().unlock();
            }

            if (TextUtils.isEmpty(serverHostUrl)) {
                // 地址读取错误，则从本地数据读取
                serverHostUrl = lookupUrl(tenantType, apiType, serverEnv);
            }
        }
        return serverHostUrl;
    }

    /**
     * Plain table read with no null or range checks; getServerUrl defaults its null arguments
     * before calling it.
     */
    public String lookupUrl(TenantType tenantType, HostType apiType, HostEnv serverEnv) {
        return envUrls[tenantType.getIndex()][apiType.getIndex()][serverEnv.getIndex()];
    }

    /**
     * Double-checked so that only the first caller starts a load. If serverCache delivers the
     * result on the same thread, the callback takes the write lock again, which
     * ReentrantReadWriteLock allows for the thread already holding it.
     */
    private void ensureServersLoaded() {
        if (!serversLoaded) {
            lock.writeLock().lock();

            try {
                if (!serversLoaded) {
                    loadServersFromNetwork();
                    serversLoaded = true;
                }
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    /**
     * A failed fetch is ignored and the caller still marks the servers as loaded. The map keeps
     * its contents, and getServerUrl's env-table fallback covers later lookups.
     */
    private void loadServersFromNetwork() {
        serverCache.fetchAllServers(new SuccessCallback<List<ServerHost>>() {
            @Override
            public void onSuccess(List<ServerHost> servers) {
                // Replaces the whole map with the fetched list under the write lock, unless
                // updateServers has already applied a list. A null list would throw from
                // refreshServerMap.
                lock.writeLock().lock();
                try {
                    if (!serversUpdated) {
                        refreshServerMap(servers);
                    }
                } finally {
                    lock.writeLock().unlock();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * 通过环境类型获取服务器地址
     */
    public String getUrlForEnv(TenantType appType, HostType hostType, HostEnv serverEnv) {
        // CUSTOM returns the user-entered host from HostSettingStore: the server host or the
        // plugin host, depending on hostType. Any other env reads the built-in table.
        if (serverEnv == HostEnv.CUSTOM) {
            // 自定义服务器
            if (hostType == HostType.SERVER) {
                return HostSettingStore.getInstance().getCustomServerHost();
            } else {
                return HostSettingStore.getInstance().getCustomPluginHost();
            }
        } else {
            return lookupUrl(appType, hostType, serverEnv);
        }
    }

}
