/*
 * Right-button parameters; the getters turn a missing type into "" and missing items into an empty
 * array, so callers need no null checks.
 */
package com.talnodex.plugin.bridge.model;

/**
 * 导航栏右侧按钮：type为icon或text，items为按钮的文本
 */
public class ParamNavRight extends BaseParam {

    private String type;

    private String[] items;

    public String getType() {
        return type == null ? "" : type;
    }

    public String[] getItems() {
        return items == null ? new String[0] : items;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
