/*
 * Holds one day's schedule entries together with a total count and moves them between Android
 * components as a Parcel, writing total before the list and reading them back in that same order.
 */
package com.talnodex.visit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CalendarDayScheduleList implements Parcelable {
    private int total;
    private ArrayList<ScheduleEntity> item;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<ScheduleEntity> getItem() {
        return item;
    }

    public void setItem(ArrayList<ScheduleEntity> item) {
        this.item = item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        // writeList writes each entry through Parcel.writeValue, so every ScheduleEntity must be a
        // type Parcel can write; a null list is written as length -1.
        dest.writeList(this.item);
    }

    public CalendarDayScheduleList() {
    }

    protected CalendarDayScheduleList(Parcel in) {
        this.total = in.readInt();
        // A fresh list is needed because readList only appends to the list it is given; a list
        // that was null when written therefore comes back as an empty list.
        this.item = new ArrayList<>();
        in.readList(this.item, ScheduleEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<CalendarDayScheduleList> CREATOR = new Parcelable.Creator<CalendarDayScheduleList>() {
        @Override
        public CalendarDayScheduleList createFromParcel(Parcel source) {
            return new CalendarDayScheduleList(source);
        }

        @Override
        public CalendarDayScheduleList[] newArray(int size) {
            return new CalendarDayScheduleList[size];
        }
    };
}
