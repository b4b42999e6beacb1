/*
 * Plain holder for one location result. Every field has a setter, but only latitude and longitude
 * can be read back here.
 */
package com.talnodex.device.location;

/**
 * 一次定位的结果：定位方式、精度、坐标和地址
 */
public class LocationPoint {

    private int type;
    private float radius;
    /**
     * Both coordinates stay 0.0 until their setters are called.
     */
    private double latitude;
    private double longitude;
    /**
     * The address parts are stored as given; nothing here joins or checks them.
     */
    private String address;
    private String province;
    private String city;
    private String district;
    private String street;

    public void setType(int type) {
        this.type = type;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
