/*
 * Maps the three HomePageUrls slots to ApiUrls addresses. Reports maps to the load-settings
 * address, modules to save-settings and cards to suggestions, matching how
 * RemoteHomePageDataSource uses each slot.
 */
package com.talnodex.homepage.data.source;

import com.talnodex.hqyx.urls.ApiUrls;

/**
 * Class <code>DefaultHomePageUrls</code> 默认的API地址配置
 */
public class DefaultHomePageUrls implements HomePageUrls {

    @Override
    public String getReportsUrl() {
        return ApiUrls.getLoadSettingsUrl();
    }

    @Override
    public String getModulesUrl() {
        return ApiUrls.getSaveSettingsUrl();
    }

    @Override
    public String getCardsUrl() {
        return ApiUrls.getSuggestionsUrl();
    }
}
