/*
 * Holds a one-button alert's title, message and button label; only the title has a default, taken
 * from R.string.tishi.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

import com.talnodex.mgm.R;

/**
 * 通用的单按钮对话框
 */
public class ParamAlertOne extends BaseParam{

    /**
     * 对话框的标题
     */
    private String title = com.talnodex.StringResources.getString(R.string.tishi) ;

    /**
     * 对话框的文本内容
     */
    private String message;

    /**
     * 对话框的按钮标签
     */
    private String buttonName;

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getButtonName() {
        return buttonName;
    }

    @Override
    public boolean isValid() {
        // Message and buttonName must both be non-null and non-empty; the title is never checked,
        // so a null title still passes.
        return !(TextUtils.isEmpty(message) || TextUtils.isEmpty(buttonName));
    }
}
