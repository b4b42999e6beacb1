/*
 * Holds a title and an isEdit flag kept as a string rather than a boolean; isValid accepts any
 * content.
 */
package com.talnodex.plugin.bridge.model;

/**
 * 设置标题和，标题是否可编辑的参数
 */
public class ParamTitleEdit extends BaseParam {

    private String isEdit;

    private String title;

    public String getTitle() {
        return title;
    }

    public String getIsEdit() {
        return isEdit;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
