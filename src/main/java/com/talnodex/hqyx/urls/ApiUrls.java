package com.talnodex.hqyx.urls;

import com.talnodex.config.BaseUrls;

public class ApiUrls {

    public static String getLatticeSortUrl() {
        // Each URL is built on every call, so it follows whatever base URL is current at that
        // moment.
        return BaseUrls.getApiBaseUrl() + "sales/lattice/setLatticeSort.do";
    }

    public static String getLatticeListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/lattice/getLatticeList.do";
    }

    public static String getTemplateListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/template/list.do";
    }

    public static String getPluginListUrl() {
        // A page, so it uses the web base rather than the API base.
        return BaseUrls.getWebBaseUrl() + "yingxiao/pluginList.html";
    }

    public static String saveTemplateSettingUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/template/saveSetting.do";
    }

    public static String getTemplateSettingUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/template/getSetting.do";
    }

    public static String getModuleSelectionsUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/template/getModuleSelections.do";
    }
    public static String getSchExecuteTemplateUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/template/getSchExecuteTemplate.do";
    }
    public static String executeScheduleUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/schedule/excuteSchedule.do";
    }

}
