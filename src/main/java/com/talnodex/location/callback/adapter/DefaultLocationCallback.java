/*
 * A concrete callback whose nine methods all do nothing, usable directly where a listener is
 * required but no reaction is wanted.
 */
package com.talnodex.location.callback.adapter;

import com.talnodex.dao.PointInfo;
import com.talnodex.location.callback.LocationCallback;
import com.talnodex.location.entity.Location;

import java.util.List;

/**
 * Unlike the two abstract adapters, this class implements every method of the interface, so it can
 * be instantiated as is or extended to override just a few events.
 */
public class DefaultLocationCallback implements LocationCallback {
    @Override
    public void onStart() {

    }

    @Override
    public void onLocation(Location location) {

    }

    @Override
    public void onName(String name) {

    }

    @Override
    public void onAddress(String address) {

    }

    @Override
    public void onPoints(List<PointInfo> info) {

    }

    @Override
    public void onLocationSaved(Location location) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public void onLocationChecked(Location location) {

    }
}
