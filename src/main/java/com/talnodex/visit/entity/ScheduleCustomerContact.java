/*
 * Describes a customer contact by its own code and name plus the owning customer's name and code,
 * and passes it as a Parcel or through Java serialization. The two-argument constructor fills only
 * the contact's code and name, so the customer fields stay null until their setters run, while the
 * Parcel constructor restores all four strings.
 */
package com.talnodex.visit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ScheduleCustomerContact implements Parcelable, Serializable {
    private String code;
    private String name;

    private String customerName;
    private String customerCode;

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public ScheduleCustomerContact() {
    }

    public ScheduleCustomerContact(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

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
        // The four strings are written as code, name, customer name, customer code; the Parcel
        // constructor below reads them in that same order, and changing one side alone shifts
        // every value into the wrong field.
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.customerName);
        dest.writeString(this.customerCode);
    }

    protected ScheduleCustomerContact(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.customerName = in.readString();
        this.customerCode = in.readString();
    }

    public static final Creator<ScheduleCustomerContact> CREATOR = new Creator<ScheduleCustomerContact>() {
        @Override
        public ScheduleCustomerContact createFromParcel(Parcel source) {
            return new ScheduleCustomerContact(source);
        }

        @Override
        public ScheduleCustomerContact[] newArray(int size) {
            return new ScheduleCustomerContact[size];
        }
    };
}
