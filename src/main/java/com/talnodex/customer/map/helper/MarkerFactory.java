/*
 * Builds map markers from a located address or a place, using one fixed pin icon for both; an
 * address marker is titled with its address text, a place marker with the place name.
 */
package com.talnodex.customer.map.helper;

import com.talnodex.customer.map.abstractmap.entity.GeoAddress;
import com.talnodex.customer.map.abstractmap.entity.Marker2;
import com.talnodex.customer.map.abstractmap.entity.Poi;
import com.talnodex.mgm.R;

public class MarkerFactory {

    public static Marker2 createMarker(GeoAddress geoAddress) {
        return create(geoAddress.getLatitude(), geoAddress.getLongitude(), geoAddress.getAddress());
    }

    public static Marker2 createMarker(Poi poi) {
        return create(poi.getLatitude(), poi.getLongitude(), poi.getName());
    }

    /**
     * Both public factories end here, so the icon and fields are set in one place.
     */
    private static Marker2 create(double latitude, double longitude, String title) {
        Marker2 marker = new Marker2();
        marker.setLatitude(latitude);
        marker.setLongitude(longitude);
        marker.setTitle(title);
        marker.setIconResId(R.drawable.location_poi_loc);
        return marker;
    }
}
