// Stand-in for the AMap search SDK's GeocodeSearch: geocoding and reverse geocoding over the places this machine knows (LocalData).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LocalData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The query's lat/lon type is ignored and the point taken as GCJ-02, whereas the SDK converts
     * a point marked GeocodeSearch.GPS first.
     */
    private RegeocodeAddress getFromLocation(RegeocodeQuery query) {
        LatLng center = new LatLng(query.getPoint().getLatitude(), query.getPoint().getLongitude());
        List<PoiItem> pois = new ArrayList<>();
        for (LocalData.Place place : LocalData.search(null, null, center, query.getRadius())) {
            pois.add(new PoiItem(place));
        }
        LocalData.Place nearest = LocalData.nearest(center, query.getRadius());
        if (nearest == null) {
            return new RegeocodeAddress(null, null, null, null, pois);
        }
        return new RegeocodeAddress(nearest.address, nearest.province, nearest.city, nearest.district, pois);
    }

    private List<GeocodeAddress> getFromLocationName(GeocodeQuery query) {
        List<GeocodeAddress> found = new ArrayList<>();
        for (LocalData.Place place : LocalData.search(query.locationName, null, null, 0)) {
            if (query.city == null || query.city.isEmpty() || place.city.contains(query.city)
                    || place.province.contains(query.city)) {
                found.add(new GeocodeAddress(place));
            }
        }
        return found;
    }

    /**
     * Answered from LocalData on the main thread with no network request, unlike the SDK, which
     * asks the AMap web service.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, getFromLocation(query)), 1000);
                }
            }
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(getFromLocationName(query)), 1000);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
