/*
 * Callback for an image load: start, failure with its exception, and the loaded result.
 */
package com.talnodex.lib.glide;

/**
 * 带失败回调的
 */
public interface LoadCallback<T> {

    void onStart();

    void onError(Exception e);

    /**
     * 加载成功的结果
     */
    void onResult(T t);
}
