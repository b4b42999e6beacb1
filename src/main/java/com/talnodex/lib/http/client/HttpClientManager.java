/*
 * Process-wide registry that passes each reply's outcome through a chain of HttpCallback
 * instances. SyncHttpClient's handlers call dispatchResponse for a parsed reply and
 * dispatchFailure for an error.
 */
package com.talnodex.lib.http.client;

import com.talnodex.lib.http.callback.HttpCallback;
import com.talnodex.lib.http.handler.HttpResponse2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.Header;

/**
 * Holds the callbacks that every reply passes through: the error handler first, then the added
 * handlers in the order they were added.
 */
public class HttpClientManager {

    private static final HttpClientManager instance = new HttpClientManager();

    private HttpCallback errorHandler;

    /**
     * Copy-on-write lets handlers be added while a dispatch is iterating. Adding the same handler
     * twice makes it run twice.
     */
    private final List<HttpCallback> handlers = new CopyOnWriteArrayList<>();

    public static HttpClientManager getInstance() {
        return instance;
    }

    public void setErrorHandler(HttpCallback errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void addHandler(HttpCallback handler) {
        handlers.add(handler);
    }

    public boolean hasHandler(Class<? extends HttpCallback> clazz) {
        for (HttpCallback handler : handlers) {
            // isInstance also matches subclasses of clazz.
            if (clazz.isInstance(handler)) {
                return true;
            }
        }
        return false;
    }

    private List<HttpCallback> chain() {
        // A fresh copy on each dispatch puts the error handler first without changing handlers. A
        // null error handler is left out of the chain.
        List<HttpCallback> chain = new CopyOnWriteArrayList<>(handlers);
        if (errorHandler != null) {
            chain.add(0, errorHandler);
        }
        return chain;
    }

    public void dispatchFailure(String url, int statusCode, Header[] headers, Throwable e, String content) {
        for (HttpCallback callback : chain()) {
            // The first callback that returns true stops the rest; with no callbacks, nothing
            // happens.
            if (callback.onFailure(url, statusCode, headers, e, content)) {
                return;
            }
        }
    }

    public void dispatchResponse(HttpResponse2 response) {
        for (HttpCallback callback : chain()) {
            if (callback.onBusinessResult(response)) {
                return;
            }
        }
    }
}
