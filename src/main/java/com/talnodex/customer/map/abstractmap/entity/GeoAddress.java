/*
 * Immutable holder of a coordinate pair and the province, city, district and street address found
 * for it. The constructor sets every value and the getters only read them.
 */
package com.talnodex.customer.map.abstractmap.entity;

/**
 * A point with the address it resolves to.
 */
public class GeoAddress {
    private final double latitude;
    private final double longitude;
    /**
     * The constructor does not check the address parts, so any of them may be null.
     */
    private final String province;
    private final String city;
    private final String district;
    private final String address;

    public GeoAddress(double latitude, double longitude, String province, String city, String district, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
