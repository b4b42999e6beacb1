/*
 * Base for named actions that the page script can call. The constructor builds the single callback
 * through createCallback, and register installs that callback in a JsBridge under actionName.
 */
package com.talnodex.plugin.action;

import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.CallbackProvider;
import com.talnodex.plugin.bridge.JsBridge;

public abstract class BaseJsAction {

    protected String actionName;

    protected JsBridge.Callback callback;
    protected WebViewFragment fragment;

    public BaseJsAction(String actionName, WebViewFragment fragment) {
        this.actionName = actionName;
        this.fragment = fragment;

        // Runs from the base constructor before subclass field initializers, so implementations
        // should only assign callback.
        createCallback();
    }

    public void register(JsBridge jsBridge) {
        jsBridge.registerHandler(actionName, new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int callbackIndex) {
                // Every call index gets the same shared callback object.
                return BaseJsAction.this.callback;
            }
        });

        if (callback.bridge == null) {
            callback.bridge = jsBridge;
        }
    }

    protected abstract void createCallback();
}
