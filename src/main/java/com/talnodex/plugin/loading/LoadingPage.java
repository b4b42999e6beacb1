package com.talnodex.plugin.loading;

import android.view.View;

/**
 * onPrepare comes before use and onRelease ends it. isReady gates every show and hide.
 */
public interface LoadingPage extends LoadingListener {

    /**
     * 准备
     */
    void onPrepare();

    /**
     * 销毁
     */
    void onRelease();

    /**
     * 获取View
     * @return View
     */
    View getView2();

    /**
     * 准备完毕
     * @return true or false
     */
    boolean isReady();

}
