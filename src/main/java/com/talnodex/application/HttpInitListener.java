package com.talnodex.application;

import com.talnodex.httperror.ServerErrorHandler;
import com.talnodex.lib.http.client.HttpClientManager;
import com.talnodex.lib.http.rx.RxRequest;

/**
 * 初始化Http相关的事件
 */
public class HttpInitListener implements AppLifecycleListener {
    /**
     * Installs the server error handler and RxRequest's client once the app is created. Pause and
     * resume need nothing.
     */
    @Override
    public void onAppCreated() {
        HttpClientManager.getInstance().setErrorHandler(new ServerErrorHandler());
        RxRequest.setHttpClient(SOSApplication.getInstance().getSyncHttpClient());
    }

    @Override
    public void onAppPaused() {

    }

    @Override
    public void onAppResumed() {

    }
}
