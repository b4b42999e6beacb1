/*
 * Gives callers the device's current location and address by passing each request to a MapDelegate
 * it owns, so each call yields one fix.
 */
package com.talnodex.customer.map.provider;

import android.content.Context;

import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.map.abstractmap.entity.GeoAddress;
import com.talnodex.customer.map.delegate.MapDelegate;

/**
 * Where the device is now, with its address.
 */
public class AddressResolver {

    private final MapDelegate mapDelegate;

    public AddressResolver(Context context) {
        mapDelegate = new MapDelegate(context);
    }

    public void requestLocation(SuccessCallback<GeoAddress> callback) {
        mapDelegate.locateCurrent(callback);
    }
}
