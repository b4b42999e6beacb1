/*
 * Supplies empty bodies for every callback except onLocationSaved, so a subclass only writes the
 * events it cares about.
 */
package com.talnodex.location.callback.adapter;

import android.support.annotation.Nullable;

import com.talnodex.dao.PointInfo;
import com.talnodex.location.callback.LocationCallback;
import com.talnodex.location.entity.Location;

import java.util.List;

/**
 * Declared abstract because onLocationSaved is the one interface method not given a body here, so
 * each subclass must handle the saved check-in.
 */
public abstract class SimpleLocationCallback implements LocationCallback {
    @Override
    public void onStart() {

    }

    @Override
    public void onLocation(Location location) {

    }

    @Override
    public void onAddress(String address) {

    }

    @Override
    public void onLocationChecked(@Nullable Location location) {

    }

    @Override
    public void onName(String name) {

    }

    @Override
    public void onPoints(List<PointInfo> info) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onError(int errorCode) {

    }
}
