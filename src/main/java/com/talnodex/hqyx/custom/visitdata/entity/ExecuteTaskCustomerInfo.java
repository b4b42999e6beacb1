/*
 * Parcelable holder for five strings: start and end time, customer code, contact code and customer
 * name, exposed through getters only. With no setters, the fields are filled only when the object
 * is rebuilt from a Parcel. That rebuild works only if writeToParcel and the Parcel constructor
 * keep the same field order.
 */
package com.talnodex.hqyx.custom.visitdata.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ExecuteTaskCustomerInfo implements Parcelable {
    private String startTime;
    private String endTime;
    private String customerCode;
    private String contactCode;
    // 客户名称
    private String customerName;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getContactCode() {
        return contactCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written in the order startTime, endTime, customerCode, contactCode, customerName; the Parcel
     * constructor must read them back in exactly this order, or the values land in the wrong
     * fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.customerCode);
        dest.writeString(this.contactCode);
        dest.writeString(this.customerName);
    }

    /**
     * Leaves every field null.
     */
    public ExecuteTaskCustomerInfo() {
    }

    protected ExecuteTaskCustomerInfo(Parcel in) {
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.customerCode = in.readString();
        this.contactCode = in.readString();
        this.customerName = in.readString();
    }

    /**
     * The static CREATOR is what Android uses to rebuild instances from a Parcel and to allocate
     * typed arrays of them.
     */
    public static final Parcelable.Creator<ExecuteTaskCustomerInfo> CREATOR = new Parcelable.Creator<ExecuteTaskCustomerInfo>() {
        @Override
        public ExecuteTaskCustomerInfo createFromParcel(Parcel source) {
            return new ExecuteTaskCustomerInfo(source);
        }

        @Override
        public ExecuteTaskCustomerInfo[] newArray(int size) {
            return new ExecuteTaskCustomerInfo[size];
        }

    };

}
