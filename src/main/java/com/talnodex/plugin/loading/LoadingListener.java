/*
 * Declares two no-argument callbacks, one for showing and one for hiding.
 */
package com.talnodex.plugin.loading;

public interface LoadingListener {

    /**
     * 显示
     */
    void onShow();

    /**
     * 隐藏
     */
    void onHide();
}
