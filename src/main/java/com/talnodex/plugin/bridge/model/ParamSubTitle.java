/*
 * Pairs subtitle text with a target URL.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

public class ParamSubTitle extends BaseParam {

    /**
     * 子标题显示的文本
     */
    private String text;

    /**
     * 子标题点击，跳转的url
     */
    private String subTitleUrl;


    public String getSubTitleUrl() {
        return subTitleUrl;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean isValid() {
        // Only the text is required; a missing subTitleUrl still passes.
        return !TextUtils.isEmpty(text);
    }
}
