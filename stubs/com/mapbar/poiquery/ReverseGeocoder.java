// Stand-in for the Mapbar SDK's ReverseGeocoder: the address of an E5 point from the nearest place this machine knows (LocalData).
package com.mapbar.poiquery;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LocalData;

public class ReverseGeocoder {
    private static final int EVENT_RESULT = 2;
    private static final int EVENT_FAILED = 3;
    private static final int ERROR_NO_RESULT = 2;

    private static final double SEARCH_RADIUS_M = 500;

    private final EventHandler handler;
    private ReverseGeocoderDetail result;

    public ReverseGeocoder(EventHandler handler) {
        this.handler = handler;
    }

    public void setMode(int mode) {
    }

    /**
     * Looks up the point (x longitude, y latitude) and answers the handler on the main thread.
     */
    public void start(Point position) {
        LocalData.Place place = LocalData.nearest(new LatLng(position.y / 100000.0, position.x / 100000.0),
                SEARCH_RADIUS_M);
        if (place == null) {
            result = null;
        } else {
            result = new ReverseGeocoderDetail();
            result.poiName = place.name;
            result.poiAddress = place.address;
            result.city = place.city;
            result.area = place.district;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    handler.onReverseGeoRequest(ReverseGeocoder.this, EVENT_RESULT, 0, result);
                } else {
                    handler.onReverseGeoRequest(ReverseGeocoder.this, EVENT_FAILED, ERROR_NO_RESULT, null);
                }
            }
        });
    }

    public ReverseGeocoderDetail getResult() {
        return result;
    }

    public interface EventHandler {
        void onReverseGeoRequest(ReverseGeocoder geocoder, int event, int error, Object result);
    }
}
