// Stand-in for the AMap search SDK's PoiItem: one place found, with its distance from the search centre.
package com.amap.api.services.core;

public class PoiItem {
    private final LocalData.Place place;

    public PoiItem(LocalData.Place place) {
        this.place = place;
    }

    public String getTitle() {
        return place.name;
    }

    public String getSnippet() {
        return place.address;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(place.latitude, place.longitude);
    }

    public String getCityName() {
        return place.city;
    }

    public int getDistance() {
        return place.distance;
    }
}
