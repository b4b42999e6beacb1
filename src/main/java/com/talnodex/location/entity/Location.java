/*
 * Holds one resolved position: coordinates, accuracy radius, type tag, address details and two
 * integer point values. It moves between Android components as a Parcelable and can compare itself
 * against a check-in point. Plain setters fill it in; the Parcel constructor and writeToParcel
 * rebuild it field by field.
 */
package com.talnodex.location.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnodex.dao.PointInfo;

public class Location implements Parcelable{

    private String locType;

    private double latitude;
    private double longitude;

    private String address;
    /**
     * Accuracy radius stored as a float; it is written and read with writeFloat and readFloat to
     * match.
     */
    private float radius;

    private String poiName;
    private String province;
    private String city;
    private String district;


    private int pointX;
    private int pointY;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getLocType() {
        return locType;
    }

    public void setLocType(String locType) {
        this.locType = locType;
    }

    public int getPointX() {
        return pointX;
    }

    public void setPointX(int pointX) {
        this.pointX = pointX;
    }

    public int getPointY() {
        return pointY;
    }

    public void setPointY(int pointY) {
        this.pointY = pointY;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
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

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Prints all eleven fields, including district, which has no getter and is otherwise only
     * visible here and in the parcel.
     */
    @Override
    public String toString() {
        return "Location{" +
                "locType='" + locType + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", address='" + address + '\'' +
                ", radius=" + radius +
                ", poiName='" + poiName + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", pointX=" + pointX +
                ", pointY=" + pointY +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor, so no special marshalling
        // flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format: locType, latitude, longitude, address, radius,
        // poiName, province, city, district, pointX, pointY. The Parcel constructor must read in
        // exactly this order and with the same types, or every later field is shifted and misread.
        dest.writeString(this.locType);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.address);
        dest.writeFloat(this.radius);
        dest.writeString(this.poiName);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeInt(this.pointX);
        dest.writeInt(this.pointY);
    }

    /**
     * Public no-argument constructor for building an instance through the setters; all strings
     * start as null and all numbers as zero.
     */
    public Location() {
    }

    /**
     * Reads fields back in the same order writeToParcel wrote them; adding a field means adding it
     * at the same position in both methods.
     */
    protected Location(Parcel in) {
        this.locType = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.address = in.readString();
        this.radius = in.readFloat();
        this.poiName = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.pointX = in.readInt();
        this.pointY = in.readInt();
    }

    /**
     * Android requires this static CREATOR field to unmarshal a Location from a Parcel; newArray
     * only allocates an empty array of the given size.
     */
    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    /**
     * 定位点与签到点是否是同一位置
     */
    public boolean matchesPointInfo(PointInfo info) {
        // Coordinates are compared with exact double equality, so a difference in the last digit
        // makes the match fail. A null poiName or address on the info side returns false at once;
        // a null on this side also fails, since equals(null) is false. Passing a null info throws
        // NullPointerException. Example: same latitude, longitude and poiName but a different
        // address gives false.
        return    info.getLatitude() == this.getLatitude()
                && info.getLongitude() == this.getLongitude()
                && info.getPoiName() != null
                && info.getPoiName().equals(this.getPoiName())
                && info.getAddress() != null
                && info.getAddress().equals(this.getAddress());
    }
}
