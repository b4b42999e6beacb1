/*
 * Passes template URL building straight to ApiUrls.buildPluginUrl, with the arguments unchanged
 * and in the same order.
 */
package com.talnodex.config;

import com.talnodex.hqyx.urls.ApiUrls;

public class PluginUrls {

    public static String buildTemplateUrl(String templateType, String templateId, String detailId, boolean edit) {
        return ApiUrls.buildPluginUrl(templateType, templateId, detailId, edit);
    }
}
