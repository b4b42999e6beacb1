/*
 * Stores an address as country, province, city and village text, with longitude and latitude as
 * floats. It can print the parts as one dash-joined line and report whether the main parts are
 * filled in.
 */
package com.talnodex.deprecated._customer.model.entity;

import android.text.TextUtils;

public class CustomerAddress {
    private String country;
    private String province;
    private String city;
    private String village;
    private float lon;
    private float lat;

    public float getLon() {
        return lon;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    @Override
    public String toString() {
        // Null parts print as "null", so a missing village gives a result like "CN-GD-SZ-null".
        return country + "-" + province + "-" + city + "-" + village;
    }

    public boolean isComplete() {
        // Only country, province and city must be non-empty. The village and the coordinates are
        // not checked, so an address at 0,0 with no village still counts as complete.
        return !TextUtils.isEmpty(country) && !TextUtils.isEmpty(province) && !TextUtils.isEmpty(city);
    }
}
