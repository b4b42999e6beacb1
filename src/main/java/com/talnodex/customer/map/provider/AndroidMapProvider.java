package com.talnodex.customer.map.provider;

import android.content.Context;

import com.amap.api.maps.MapView;

/**
 * Makes the map view that a customer map page draws on.
 */
public class AndroidMapProvider {

    private final Context context;

    public AndroidMapProvider(Context context) {
        this.context = context;
    }

    public MapView createMapView() {
        return new MapView(context);
    }
}
