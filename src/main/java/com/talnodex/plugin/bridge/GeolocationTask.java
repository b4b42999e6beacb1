/*
 * Answers a geolocation call by starting a LocationThread. LocationCallback responds later, so
 * handle returns null and autoRespond is false.
 */
package com.talnodex.plugin.bridge;

import org.json.JSONObject;

class GeolocationTask extends JsBridge.Callback<Void> {
    final GeolocationHandlerFactory factory;

    GeolocationTask(GeolocationHandlerFactory factory, boolean autoRespond) {
        super(autoRespond);
        this.factory = factory;
    }

    @Override
    protected JSONObject handle(Void arg) {
        new LocationThread(this).start();
        return null;
    }
}
