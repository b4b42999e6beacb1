/*
 * Parcelable wrapper around one filter type string, so a chosen filter can travel in Intents or
 * Bundles. The four constants are localized labels resolved at class load. The constructor accepts
 * any string. Only type goes into the parcel.
 */
package com.talnodex.duang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnodex.mgm.R;
import com.talnodex.StringResources;

public class DuangSift implements Parcelable {
    public static final String ALL = StringResources.get(R.string.quanbu);
    public static final String SEND = StringResources.get(R.string.wofachude);
    public static final String RECEVIED = StringResources.get(R.string.woshoudaode);
    public static final String UNCONFIRMED = StringResources.get(R.string.daiquerende);
    public String type;

    public DuangSift(String str) {
        this.type = str;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.type);
    }

    /**
     * Required by Parcelable; rebuilds each instance through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<DuangSift> CREATOR = new Parcelable.Creator<DuangSift>() {
        public DuangSift createFromParcel(Parcel parcel) {
            return new DuangSift(parcel);
        }

        public DuangSift[] newArray(int size) {
            return new DuangSift[size];
        }
    };

    /**
     * Reads the single string written by writeToParcel; if fields are added, the read order must
     * match the write order.
     */
    protected DuangSift(Parcel in) {
        this.type = in.readString();
    }
}
