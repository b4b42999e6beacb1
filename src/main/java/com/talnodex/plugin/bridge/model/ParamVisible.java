/*
 * Holds one visibility flag, false by default; isValid accepts every instance.
 */
package com.talnodex.plugin.bridge.model;

/**
 * 设置 view 的是否可见参数
 */
public class ParamVisible extends  BaseParam{

    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
