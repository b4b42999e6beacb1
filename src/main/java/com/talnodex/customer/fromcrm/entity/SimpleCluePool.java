/*
 * A code and name pair that can be passed as a Parcelable or as Serializable. In this class only
 * the Parcel constructor sets the fields, and the getters read them.
 */
package com.talnodex.customer.fromcrm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SimpleCluePool implements Parcelable, Serializable {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel and the Parcel constructor must keep the same order, code then name, or
        // the values come back swapped.
        dest.writeString(code);
        dest.writeString(name);
    }

    protected SimpleCluePool(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    public static final Creator<SimpleCluePool> CREATOR = new Creator<SimpleCluePool>() {
        @Override
        public SimpleCluePool createFromParcel(Parcel source) {
            return new SimpleCluePool(source);
        }

        @Override
        public SimpleCluePool[] newArray(int size) {
            return new SimpleCluePool[size];
        }
    };
}
