/*
 * Gets one position fix from Android's network location provider and passes it on as an
 * HcLocation. start keeps the receiver and looper, then asks for a single update whose callbacks
 * run on that looper. The listener wraps the fix with this locator's type, delivers it and then
 * calls stop, which unregisters the listener and clears both references.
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

@SuppressLint("NewApi")
public class NetworkLocator extends BaseLocator {

    private LocationManager locationManager;
    private LocationListener locationListener;

    public NetworkLocator(int type) {
        super(type);
    }

    @Override
    public void start(Context context, LocationReceiver receiver, Looper looper) {
        this.receiver = receiver;
        this.looper = looper;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationUpdateListener();
        // A single update rather than a periodic one, so at most one fix arrives per start call.
        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,
                locationListener, this.looper);
    }

    @Override
    public void stop() {
        // Because stop clears locationManager, a second call (for example after the listener has
        // already stopped itself) does nothing.
        if (null != locationManager) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
            locationManager = null;
        }
    }

    private class LocationUpdateListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            VdsAgent.onLocationChanged(this, location);
            HcLocation hcLocation = new HcLocation(location, type);
            deliver(hcLocation);
            // Stopping after delivery releases the listener once its only fix has been handled.
            NetworkLocator.this.stop();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
