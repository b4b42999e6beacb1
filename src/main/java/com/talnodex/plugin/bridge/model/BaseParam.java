package com.talnodex.plugin.bridge.model;

import com.talnodex.util.NoProguard;

/**
 * js接口参数类的基类，提供对参数的验证方法
 */
@NoProguard
public abstract class BaseParam {

    /**
     * 验证数据已有的内容是否合法
     */
    public abstract boolean isValid();
}
