/*
 * FilterController keeps one FilterCallback, passed in by the caller, and two FilterDataSource
 * references. The constructor sets the primary source to an EmptyFilterCallback and the secondary
 * source to a PlainFilterCallback, so neither source starts out null.
 */
package com.talnodex.commonfilters.controller;

import com.talnodex.commonfilters.callbacks.EmptyFilterCallback;
import com.talnodex.commonfilters.callbacks.PlainFilterCallback;

/**
 * 负责控制组合筛选
 */
public class FilterController {

    private FilterCallback callback;
    private FilterDataSource primarySource;
    private FilterDataSource secondarySource;

    /**
     * 给主数据源和副数据源各设定一个初始实例
     */
    public FilterController(FilterCallback callback) {
        this.callback = callback;
        this.primarySource = new EmptyFilterCallback();
        this.secondarySource = new PlainFilterCallback();
    }

    /**
     * 这个回调负责自定义筛选项的添加
     */
    public interface FilterCallback {

    }

    /**
     * 这个数据源回调负责提供各个筛选项的数据
     */
    public interface FilterDataSource {
    }

}
