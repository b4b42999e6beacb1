package com.talnodex.location.locators;

import android.content.Context;
import android.os.Looper;

import com.ixnofen.location.LocationManager2;

/**
 * Tracks the user's location while the synced location settings enable it, and hands each fix to
 * the location manager, which tells its listeners and reports the fix to the server.
 */
public class LocationTracker {

    private static BaseLocator locator;

    public static synchronized void start(Context context) {
        final LocationManager2 manager = LocationManager2.getInstance();
        if (locator != null || !manager.isLocationEnabled() || !manager.isUploadEnabled()) {
            return;
        }
        locator = LocatorFactory.create(1);
        locator.start(context, new LocationReceiver() {
            @Override
            public void onLocation(HcLocation location) {
                manager.onLocationReceived(location, true);
                manager.report(location, null, true);
            }
        }, Looper.getMainLooper());
    }
}
