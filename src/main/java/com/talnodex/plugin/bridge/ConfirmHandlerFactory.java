/*
 * Provider for the confirm call: each request gets a new ConfirmHandler built with autoRespond
 * false, and seqNo is ignored.
 */
package com.talnodex.plugin.bridge;

class ConfirmHandlerFactory implements CallbackProvider {
    final JsApiRegistrar registrar;

    ConfirmHandlerFactory(JsApiRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public JsBridge.Callback createCallback(int seqNo) {
        return new ConfirmHandler(this, false);
    }
}
