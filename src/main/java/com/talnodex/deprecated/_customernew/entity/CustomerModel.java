/*
 * Carries a customer's code, name, address and coordinates across intents and bundles as a
 * Parcelable. The coordinates are kept as strings.
 */
package com.talnodex.deprecated._customernew.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerModel implements Parcelable {

    private String address;
    private String code;
    private String latitude;
    private String longitude;
    private String name;

    public String getAddress() {
        return address;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CustomerModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other shifts values into the wrong fields. Address, latitude and longitude have no
     * setters, so in this class only this constructor fills them.
     */
    protected CustomerModel(Parcel in) {
        address = in.readString();
        code = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(code);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this CREATOR to rebuild objects; newArray creates the typed arrays.
     */
    public static final Creator<CustomerModel> CREATOR = new Creator<CustomerModel>() {
        @Override
        public CustomerModel createFromParcel(Parcel in) {
            return new CustomerModel(in);
        }

        @Override
        public CustomerModel[] newArray(int size) {
            return new CustomerModel[size];
        }
    };
}
