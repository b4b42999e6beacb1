/*
 * Holds text and a boxed showIcon flag, true by default; any content is valid.
 */
package com.talnodex.plugin.bridge.model;

/**
 * 文本（text）及是否显示图标的参数封装
 */
public class ParamText extends BaseParam {

    private Boolean showIcon = true;

    private String text;

    public String getText() {
        return text;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
