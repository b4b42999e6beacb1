/*
 * Reads two named switches from FeatureFlags; each stays false until the server has sent it as on.
 */
package com.talnodex.config;

import com.talnodex.config.model.FeatureFlags;

public class AppConfig {

    public static boolean isFirstPageConfigured() {
        return FeatureFlags.isOn("firstPageConfigured");
    }

    public static boolean isPluginMarketEnabled() {
        return FeatureFlags.isOn("pluginMarket");
    }
}
