/*
 * A key/value string pair that can travel inside an Android Parcel, with public fields set
 * directly or through the two-argument constructor.
 */
package com.talnodex.report.module.sign.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CommunicateInfo implements Parcelable {
    public String key;
    public String value;

    public CommunicateInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes key then value; the Parcel constructor must read in this same order or the two
     * strings come back swapped.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    public CommunicateInfo() {
    }

    protected CommunicateInfo(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }

    /**
     * Android looks up CREATOR by name when unmarshalling; newArray only allocates an array of
     * nulls of the given size.
     */
    public static final Parcelable.Creator<CommunicateInfo> CREATOR = new Parcelable.Creator<CommunicateInfo>() {
        @Override
        public CommunicateInfo createFromParcel(Parcel source) {
            return new CommunicateInfo(source);
        }

        @Override
        public CommunicateInfo[] newArray(int size) {
            return new CommunicateInfo[size];
        }
    };
}
