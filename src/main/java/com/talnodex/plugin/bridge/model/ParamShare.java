/*
 * Holds a share's url, title, image and content.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

/**
 * 分享的参数封装
 */
public class ParamShare extends BaseParam {

    private String url;

    private String title;

    private String image;

    private String content;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    @Override
    public boolean isValid() {
        // url and title are required and must be non-empty; image and content may be null or empty
        // and still pass.
        return !(TextUtils.isEmpty(url) || TextUtils.isEmpty(title));
    }
}
