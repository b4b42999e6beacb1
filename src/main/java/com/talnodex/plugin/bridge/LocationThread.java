/*
 * Runs one location request on its own thread: it prepares a Looper, starts a LocationHelper whose
 * listener is a LocationCallback, and loops until that callback quits the looper.
 */
package com.talnodex.plugin.bridge;

import android.os.Looper;

import com.talnodex.application.SOSApplication;
import com.talnodex.geo.LocationHelper;

class LocationThread extends Thread {
    final GeolocationTask task;

    LocationThread(GeolocationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Looper.prepare();
        LocationHelper requester = new LocationHelper(SOSApplication.getAppContext());
        requester.setListener(new LocationCallback(this));
        requester.start();
        Looper.loop();
    }
}
