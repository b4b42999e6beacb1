/*
 * Carries a contact's id, name and phone as an immutable Parcelable, so it can travel as an Intent
 * extra.
 */
package com.talnodex.deprecated._customer.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerContactItem implements Parcelable {
    private String id;
    private String name;
    private String phone;

    public CustomerContactItem(String id, String name, String phone) {
        this.id = id;
        this.name = name;
        this.phone = phone;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phone);
    }

    protected CustomerContactItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        phone = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<CustomerContactItem> CREATOR = new Creator<CustomerContactItem>() {
        @Override
        public CustomerContactItem createFromParcel(Parcel source) {
            return new CustomerContactItem(source);
        }

        @Override
        public CustomerContactItem[] newArray(int size) {
            return new CustomerContactItem[size];
        }
    };
}
