/*
 * Reports every HTTP failure to the shared HttpClientManager before the usual failure callbacks
 * run, passing the request URL, status, headers, error and decoded body text.
 */
package com.talnodex.lib.http.handler;

import android.os.Looper;

import com.talnodex.lib.http.client.HttpClientManager;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Text reply handler whose failures first go through the callbacks of HttpClientManager.
 */
public abstract class BaseHttpResponseHandler extends TextHttpResponseHandler {

    public BaseHttpResponseHandler() {
        // Without a looper on the constructing thread, results run on the request's pool thread
        // instead of being posted back to this thread.
        if (Looper.myLooper() == null) {
            setUsePoolThread(true);
        }
    }

    public boolean isDemo() {
        return false;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
        String url = getRequestURI() == null ? null : getRequestURI().toString();
        HttpClientManager.getInstance().dispatchFailure(url, statusCode, headers, throwable,
                getResponseString(responseBytes, getCharset()));
        super.onFailure(statusCode, headers, responseBytes, throwable);
    }
}
