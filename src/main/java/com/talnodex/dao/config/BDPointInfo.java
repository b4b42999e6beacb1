/*
 * An address with latitude and longitude, read-only; the coordinates stay 0.0 unless set outside
 * these methods.
 */
package com.talnodex.dao.config;

public class BDPointInfo {

    private String address;
    private double latitude;
    private double longitude;

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
