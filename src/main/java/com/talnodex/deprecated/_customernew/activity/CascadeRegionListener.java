/*
 * Declares two no-argument callbacks, one for a changed region and one for a confirmed region.
 */
package com.talnodex.deprecated._customernew.activity;

/**
 * @description: 省市区级联监听器
 */

public interface CascadeRegionListener {

    void onRegionChanged();

    void onRegionConfirmed();
}
