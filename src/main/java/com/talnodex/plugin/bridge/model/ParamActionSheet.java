/*
 * Holds an action sheet's settings: a cancel label and a title that start from string resources,
 * and an option-label array that starts empty.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

import com.talnodex.mgm.R;

public class ParamActionSheet extends BaseParam {
    /**
     * 取消按钮的标题
     */
    private String cancelButton = com.talnodex.StringResources.getString(R.string.quxiao);

    /**
     * 对话框标题
     */
    private String title = com.talnodex.StringResources.getString(R.string.qingxuanze);

    /**
     * 按钮标签集合
     */
    private String[] otherButtons = new String[]{};

    public String getCancelButton() {
        return cancelButton;
    }

    public String getTitle() {
        return title;
    }

    public String[] getOtherButtons() {
        return otherButtons;
    }

    @Override
    public boolean isValid() {
        // Needs a non-empty cancel label and at least one option; otherButtons starts as an empty
        // array, so if no options are given the length is 0 and the result is false.
        return !TextUtils.isEmpty(cancelButton) && otherButtons != null && otherButtons.length > 0;
    }
}
