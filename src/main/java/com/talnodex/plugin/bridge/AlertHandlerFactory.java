/*
 * Provider for the alert call: each request gets a new AlertHandler built with autoRespond false,
 * and seqNo is ignored.
 */
package com.talnodex.plugin.bridge;

class AlertHandlerFactory implements CallbackProvider {
    final JsApiRegistrar registrar;

    AlertHandlerFactory(JsApiRegistrar registrar) {
        super();
        this.registrar = registrar;

    }

    @Override
    public JsBridge.Callback createCallback(int seqNo) {
        return new AlertHandler(this, false);
    }
}
