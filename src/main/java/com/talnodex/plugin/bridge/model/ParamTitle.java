/*
 * Holds one title with a getter; any value, including null, passes isValid.
 */
package com.talnodex.plugin.bridge.model;

/**
 * 只包含一个文本（title）的参数封装
 */
public class ParamTitle extends BaseParam {

    private String title;

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
