/*
 * Page-content callback. onFailure takes no arguments, so no failure details reach the caller.
 */
package com.talnodex.homepage.data.source;

/**
 * Class <code>ResultCallback</code> 首页内容回调接口
 */

public interface ResultCallback<T> {

    void onFailure();

    void onSuccess(T result);

}
