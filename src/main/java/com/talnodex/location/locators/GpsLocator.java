/*
 * Gets fixes from the system GPS provider and forwards them through BaseLocator.deliver, tagged
 * with the type passed to the constructor. start registers a listener with LocationManager; stop
 * removes it and clears both references.
 */
package com.talnodex.location.locators;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.log.Logger;

/**
 * GPS定位
 */
@SuppressLint("NewApi")
public class GpsLocator extends BaseLocator {

    private LocationListener listener;
    private LocationManager locationManager;

    public GpsLocator(int type) {
        super(type);
    }

    @Override
    public void start(Context ctx, LocationReceiver receiver, Looper looper) {
        this.receiver = receiver;
        this.looper = looper;
        // The manager is kept so that stop can remove the same listener it registered.
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

        listener = new GpsListener();
        // Asks for updates at most every 10000 ms and only after a move of at least 10 metres,
        // with callbacks on the given looper; deliver then routes each fix to that same looper
        // again.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000L, 10f, listener, looper);
    }

    @Override
    public void stop() {
        // Guard makes repeated stop calls, or stop before start, a no-op; removeUpdates must run
        // before the listener reference is cleared.
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
            listener = null;
            locationManager = null;
        }
    }

    private class GpsListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // The analytics hook runs first, then the raw fix is wrapped with this locator's type
            // and delivered.
            VdsAgent.onLocationChanged(this, location);
            HcLocation l = new HcLocation(location, type);
            deliver(l);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Status and provider on/off events are only logged; they neither stop updates nor
            // notify the receiver.
            Logger.log("GpsLocator", "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.log("GpsLocator", "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.log("GpsLocator", "onProviderDisabled");
        }
    }
}
