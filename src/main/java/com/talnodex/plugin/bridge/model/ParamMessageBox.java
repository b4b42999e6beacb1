/*
 * Describes a message box with a title, message text and button labels; the title and two labels
 * come from string resources.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

import com.talnodex.mgm.R;

/**
 * 对话框的参数封装
 */
public class ParamMessageBox extends BaseParam {

    /**
     * 对话框的标题
     */
    private String title = com.talnodex.StringResources.getString(R.string.tishi) ;


    /**
     * 对话框的内容
     */
    private String message = "";

    /**
     * 按钮的标签
     */
    private String[]  buttonLabels = {com.talnodex.StringResources.getString(R.string.queding),com.talnodex.StringResources.getString(R.string.quxiao)};

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String[] getButtonLabels() {
        return buttonLabels;
    }

    @Override
    public boolean isValid() {
        // An empty message, or labels that are null, empty or more than two, fail; the message
        // starts as an empty string, so callers must set it.
        return !(TextUtils.isEmpty(message) || buttonLabels==null || buttonLabels.length<=0 || buttonLabels.length>2);
    }
}
