/*
 * Carries an executor's name, code and list of time regions, and can be passed either as a Parcel
 * or through Java serialization; only code and the time list have getters.
 */
package com.talnodex.visit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExecutorTimeRegion implements Parcelable, Serializable {
    private String name;
    private String code;
    private List<TimeRegion> timeList;

    public String getCode() {
        return code;
    }

    public List<TimeRegion> getTimeList() {
        return timeList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.code);
        // The parcel order is name, code, then the time list; the Parcel constructor must read
        // them in exactly this order or the fields receive each other's values.
        dest.writeList(this.timeList);
    }

    public ExecutorTimeRegion() {
    }

    protected ExecutorTimeRegion(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        // A fresh list receives the entries because readList appends, and TimeRegion's class
        // loader lets Parcel resolve the element class.
        this.timeList = new ArrayList<>();
        in.readList(this.timeList, TimeRegion.class.getClassLoader());
    }

    public static final Parcelable.Creator<ExecutorTimeRegion> CREATOR = new Parcelable.Creator<ExecutorTimeRegion>() {
        @Override
        public ExecutorTimeRegion createFromParcel(Parcel source) {
            return new ExecutorTimeRegion(source);
        }

        @Override
        public ExecutorTimeRegion[] newArray(int size) {
            return new ExecutorTimeRegion[size];
        }
    };
}
