/*
 * A named place with address, coordinates, distance and location type that can be parcelled,
 * Java-serialized, sorted by distance and written as JSON.
 */
package com.talnodex.dao;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PointInfo implements Parcelable, Comparable<PointInfo>, java.io.Serializable {

    private String address;
    private double distance;
    private double latitude;
    private String locationType;
    private double longitude;
    private String poiName;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    /** Nearer points first. */
    @Override
    public int compareTo(PointInfo another) {
        // Double.compare gives a total order: equal distances compare as 0 and NaN sorts after
        // every number.
        return Double.compare(distance, another.distance);
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        // JSONObject.put rejects NaN and infinite doubles, so such a coordinate or distance ends
        // in IllegalStateException; a null string value leaves its key out.
        try {
            json.put("poi_name", poiName);
            json.put("address", address);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("distance", distance);
            json.put("location_type", locationType);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /**
     * Needed alongside the parcel constructor, since declaring that one removes the implicit
     * no-argument constructor.
     */
    public PointInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one without the
     * other scrambles every field after the change.
     */
    protected PointInfo(Parcel in) {
        address = in.readString();
        distance = in.readDouble();
        latitude = in.readDouble();
        locationType = in.readString();
        longitude = in.readDouble();
        poiName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeDouble(distance);
        dest.writeDouble(latitude);
        dest.writeString(locationType);
        dest.writeDouble(longitude);
        dest.writeString(poiName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Parcelable needs this to rebuild instances and typed arrays from a parcel.
     */
    public static final Creator<PointInfo> CREATOR = new Creator<PointInfo>() {
        @Override
        public PointInfo createFromParcel(Parcel in) {
            return new PointInfo(in);
        }

        @Override
        public PointInfo[] newArray(int size) {
            return new PointInfo[size];
        }
    };
}
