/*
 * Holds the URLs to preview and a current entry; valid only with at least one URL.
 */
package com.talnodex.plugin.bridge.model;

public class ParamImagePreview extends BaseParam {

    public String[] urls;

    public String current;

    @Override
    public boolean isValid() {
        return urls != null && urls.length > 0;
    }

    public String[] getUrls() {
        return urls;
    }
}
