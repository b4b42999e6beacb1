package com.talnodex.plugin.bridge;

import android.os.Looper;

import com.talnodex.application.SOSApplication;
import com.talnodex.geo.LocationRequester;

class LocationThread extends Thread {
    final GeolocationTask task;

    LocationThread(GeolocationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Looper.prepare();
        LocationRequester requester = new LocationRequester(SOSApplication.getAppContext());
        requester.setListener(new LocationCallback(this));
        requester.start();
        Looper.loop();
    }
}
