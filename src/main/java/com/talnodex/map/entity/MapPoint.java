/*
 * Holds an immutable latitude and longitude pair that can travel through Android Parcels, written
 * by writeToParcel as two doubles and rebuilt through CREATOR and the protected Parcel
 * constructor.
 */
package com.talnodex.map.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MapPoint implements Parcelable {

    private double latitude;

    private double longitude;

    public MapPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String toString() {
        return "MapPoint{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Parcelable.Creator<MapPoint> CREATOR
            = new Parcelable.Creator<MapPoint>() {
        public MapPoint createFromParcel(Parcel in) {
            return new MapPoint(in);
        }

        public MapPoint[] newArray(int size) {
            return new MapPoint[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Latitude is written before longitude; the Parcel constructor must read in this same order or
     * the two values swap.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
    }


    protected MapPoint(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }
}
