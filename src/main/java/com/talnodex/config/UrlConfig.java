/*
 * Builds endpoint URLs: two by appending a fixed path to a BaseUrls root, and report URLs by name
 * through ApiUrls.
 */
package com.talnodex.config;

import com.talnodex.hqyx.urls.ApiUrls;

public class UrlConfig {

    public static String getGlobalConfigUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/config/getGlobalConfig.do";
    }

    public static String getReportUrl(String name) {
        return ApiUrls.getUrl(name);
    }

    public static String getTemplateDetailUrl(String templateId, String detailId) {
        return BaseUrls.getWebBaseUrl() + "yingxiao/detail.html?templateId=" + templateId + "&detailId=" + detailId;
    }
}
