// Stand-in for the AMap search SDK's GeocodeAddress: one place that a name or address was found at.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalData;

public class GeocodeAddress {
    private final LocalData.Place place;

    GeocodeAddress(LocalData.Place place) {
        this.place = place;
    }

    public String getFormatAddress() {
        return place.address;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(place.latitude, place.longitude);
    }

    public String getProvince() {
        return place.province;
    }

    public String getCity() {
        return place.city;
    }

    public String getDistrict() {
        return place.district;
    }
}
