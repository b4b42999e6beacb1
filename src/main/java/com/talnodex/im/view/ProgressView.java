/*
 * Progress contract: toggle the indicator's visibility, or show it.
 */
package com.talnodex.im.view;

/**
 * 加载进度提示
 *
 */
public interface ProgressView {

    void setProgressVisible(boolean isVisible);

    void showProgress();
}
