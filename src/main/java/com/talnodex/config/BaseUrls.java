/*
 * Both roots come from HostServerManager for the current tenant type and differ only in the host
 * type requested, so they are looked up again on every call.
 */
package com.talnodex.config;

import com.talnodex.host.HostServerManager;
import com.talnodex.host.enums.HostType;
import com.talnodex.util.FeatureSwitch;

/**
 * 服务器根地址，由服务器设置（com.talnodex.host）决定
 */
public class BaseUrls {

    public static String getApiBaseUrl() {
        return HostServerManager.getInstance().getServerUrl(FeatureSwitch.currentTenantType(), HostType.SERVER);
    }

    public static String getWebBaseUrl() {
        return HostServerManager.getInstance().getServerUrl(FeatureSwitch.currentTenantType(), HostType.PLUGIN);
    }
}
