/*
 * Holds one package-private url; valid only when it is non-null and non-empty.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

/**
 * 只包含一个url 的参数封装
 */
public class ParamUrl extends BaseParam {
    String url;

    public String getUrl() {
        return url;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }
}
