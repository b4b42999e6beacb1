/*
 * Holds a selection dialog's title, defaulting from R.string.qingxuanze, and a multiple flag that
 * defaults to false.
 */
package com.talnodex.plugin.bridge.model;

import com.talnodex.mgm.R;

/**
 * 多选框的插件
 */
public class ParamMultiSelect extends BaseParam {
    /**
     * 对话框标题
     */
    private String title = com.talnodex.StringResources.getString(R.string.qingxuanze);
    /**
     * 对话框是否是多选框
     */
    private boolean multiple = false;

    public String getTitle() {
        return title;
    }

    public boolean isMultiple() {
        return multiple;
    }

    @Override
    public boolean isValid() {
        // Only a null title fails; an empty title is accepted.
        return title!=null;
    }
}
