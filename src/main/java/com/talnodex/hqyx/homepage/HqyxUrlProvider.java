package com.talnodex.hqyx.homepage;

import com.talnodex.homepage.data.source.HomePageUrls;
import com.talnodex.hqyx.urls.ApiUrls;

/**
 * Maps each HomePageUrls getter to an ApiUrls entry. The getter names and the entry names differ.
 */
class HqyxUrlProvider implements HomePageUrls {

    @Override
    public String getReportsUrl() {
        return ApiUrls.getTemplateSettingUrl();
    }

    @Override
    public String getModulesUrl() {
        return ApiUrls.saveTemplateSettingUrl();
    }

    @Override
    public String getCardsUrl() {
        return ApiUrls.getModuleSelectionsUrl();
    }
}
