/*
 * Implemented by screens that receive the filter map, such as TestFilterActivity and the contact
 * work record presenter.
 */
package com.talnodex.commonfilters.ui;

import java.util.Map;

/**
 * 通用筛选页返回的结果：筛选项的索引到所选值
 */
public interface FilterResultListener {
    void onFilterResult(Map map);
}
