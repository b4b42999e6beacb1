/*
 * Provider for the geolocation call: each request gets its own GeolocationTask built with
 * autoRespond false, and seqNo is ignored.
 */
package com.talnodex.plugin.bridge;

class GeolocationHandlerFactory implements CallbackProvider {
    final JsApiRegistrar registrar;

    GeolocationHandlerFactory(JsApiRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public JsBridge.Callback createCallback(int seqNo) {
        return new GeolocationTask(this, false);
    }
}
