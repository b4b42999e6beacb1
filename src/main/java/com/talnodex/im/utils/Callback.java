/*
 * Two no-argument hooks around a long operation: start, then finish.
 */
package com.talnodex.im.utils;

/**
 * 耗时操作开始与结束的通知
 */
public interface Callback {
    void onRequestStart();

    void onFinish();
}
