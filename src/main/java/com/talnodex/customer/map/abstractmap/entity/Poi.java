/*
 * A picked place passed between screens as a Parcelable. The no-argument constructor creates it
 * and setters fill it. Only name, address and the coordinates take part in equals and hashCode, so
 * two pois that differ only in type, region names or distance are the same key in a set or map.
 * Parcelling keeps all nine fields.
 */
package com.talnodex.customer.map.abstractmap.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A place picked on the map, in GCJ-02 coordinates. Two pois are equal when name, address and
 * coordinates agree.
 */
public class Poi implements Parcelable {
    private String name;
    private String address;
    private String type;
    private double latitude;
    private double longitude;
    private String provinceName;
    private String cityName;
    private String districtName;
    private int distance;

    public Poi() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    /**
     * Metres from the search centre.
     */
    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Poi)) {
            return false;
        }
        Poi other = (Poi) o;
        // TextUtils.equals treats two nulls as equal; Double.compare treats NaN as equal to NaN
        // and 0.0 as different from -0.0, unlike ==.
        return TextUtils.equals(name, other.name) && TextUtils.equals(address, other.address)
                && Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, with 0 for a null string, so equal pois always hash
        // alike.
        int result = name == null ? 0 : name.hashCode();
        result = 31 * result + (address == null ? 0 : address.hashCode());
        // XORs the two coordinates' bit patterns and folds 64 bits to 32 as Double.hashCode does;
        // swapping latitude and longitude gives the same hash, which only adds collisions.
        long bits = Double.doubleToLongBits(latitude) ^ Double.doubleToLongBits(longitude);
        return 31 * result + (int) (bits ^ (bits >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly: name, address, type, latitude,
        // longitude, province, city, district, distance. A new field goes in the same position in
        // both.
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(type);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(provinceName);
        dest.writeString(cityName);
        dest.writeString(districtName);
        dest.writeInt(distance);
    }

    /**
     * Reads each field in the order writeToParcel wrote it; any mismatch shifts every later value.
     */
    protected Poi(Parcel in) {
        name = in.readString();
        address = in.readString();
        type = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        provinceName = in.readString();
        cityName = in.readString();
        districtName = in.readString();
        distance = in.readInt();
    }

    public static final Creator<Poi> CREATOR = new Creator<Poi>() {
        @Override
        public Poi createFromParcel(Parcel source) {
            return new Poi(source);
        }

        @Override
        public Poi[] newArray(int size) {
            // Returns an array of nulls for Parcel to fill when it reads a Poi array.
            return new Poi[size];
        }
    };
}
