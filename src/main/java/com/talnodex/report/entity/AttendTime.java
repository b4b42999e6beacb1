/*
 * Carries a time string and a flag string between Android components as a Parcelable.
 */
package com.talnodex.report.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AttendTime implements Parcelable {

    private String time;
    private String flag;

    public AttendTime() {
    }

    /**
     * Reads time, then flag, in the same order that writeToParcel writes them. Changing one order
     * without the other would swap the two values.
     */
    private AttendTime(Parcel in) {
        time = in.readString();
        flag = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(flag);
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<AttendTime> CREATOR = new Parcelable.Creator<AttendTime>() {
        @Override
        public AttendTime createFromParcel(Parcel source) {
            return new AttendTime(source);
        }

        @Override
        public AttendTime[] newArray(int size) {
            return new AttendTime[size];
        }
    };
}
