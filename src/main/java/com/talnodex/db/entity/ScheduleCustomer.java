/*
 * Customer attached to a schedule, with ids, name, coordinates and a contact list, that can travel
 * between Android components as a Parcelable and also be Java-serialized. writeToParcel writes the
 * fields in a fixed order and the Parcel constructor reads them back in exactly that order, with
 * CREATOR as the entry point Android uses to rebuild instances. Several accessors are aliases:
 * custCode serves getCode, getCustomerCode and setCustomerCode, and name serves getCustomerName
 * and setCustomerName.
 */
package com.talnodex.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnodex.visit.entity.ScheduleCustomerContact;

import java.io.Serializable;
import java.util.ArrayList;

public class ScheduleCustomer implements Parcelable ,Serializable{

    private String id;
    private String custCode;
    private String name;
    private String scheduleId;

    public ArrayList<ScheduleCustomerContact> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<ScheduleCustomerContact> contacts) {
        this.contacts = contacts;
    }

    private ArrayList<ScheduleCustomerContact> contacts ;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Coordinates are kept as Strings, so they cross the parcel as text and must be parsed before
     * any math.
     */
    private String latitude ;
    private String longitude ;
    public ScheduleCustomer()
    {

    }
    public ScheduleCustomer(String id,String name)
    {
        this.id=id ;
        this.name=name ;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public String getCode() {
        return custCode;
    }

    /**
     * Returns id, the same value getId gives; there is no separate customer id field.
     */
    public String getCustomerId() {
        return id;
    }

    public String getCustomerCode() {
        return custCode;
    }

    public void setCustomerCode(String customerCode) {
        this.custCode = customerCode;
    }

    public String getCustomerName() {
        return name;
    }

    public void setCustomerName(String customerName) {
        this.name = customerName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.custCode);
        dest.writeString(this.name);
        dest.writeString(this.scheduleId);
        // longitude is written before latitude; the reader must keep this order, or the two values
        // come back swapped.
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        // The list is written after all six strings, and the constructor reads it in that same
        // position.
        dest.writeList(this.contacts);
    }

    protected ScheduleCustomer(Parcel in) {
        this.id = in.readString();
        this.custCode = in.readString();
        this.name = in.readString();
        this.scheduleId = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        // A fresh list is made before readList fills it, so contacts is never null on an object
        // rebuilt from a parcel.
        this.contacts = new ArrayList<ScheduleCustomerContact>();
        // Passing the contact class's loader lets readList rebuild the ScheduleCustomerContact
        // elements.
        in.readList(this.contacts, ScheduleCustomerContact.class.getClassLoader());
    }

    public static final Creator<ScheduleCustomer> CREATOR = new Creator<ScheduleCustomer>() {
        public ScheduleCustomer createFromParcel(Parcel source) {
            return new ScheduleCustomer(source);
        }

        public ScheduleCustomer[] newArray(int size) {
            return new ScheduleCustomer[size];
        }
    };
}
