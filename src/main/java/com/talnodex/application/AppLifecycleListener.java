/*
 * Callbacks that AppLifecycleDispatcher fires on application create, pause and resume.
 */
package com.talnodex.application;

/**
 * 监听Application的一些事件的发生
 */
public interface AppLifecycleListener {
    void onAppCreated();

    void onAppPaused();

    void onAppResumed();
}
