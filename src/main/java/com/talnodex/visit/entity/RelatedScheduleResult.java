/*
 * Wraps a list of maps from Long keys to schedule lists and sends the whole nested structure
 * through a Parcel as one serialized object.
 */
package com.talnodex.visit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class RelatedScheduleResult implements Parcelable{
    private ArrayList<HashMap<Long,ArrayList<ScheduleEntity>>> items;


    public ArrayList<HashMap<Long, ArrayList<ScheduleEntity>>> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Java serialization writes the entire nested list, so every ScheduleEntity in the maps
        // has to be Serializable for this call to succeed.
        dest.writeSerializable(this.items);
    }

    public RelatedScheduleResult() {
    }

    protected RelatedScheduleResult(Parcel in) {
        // The unchecked cast restores the type written above; a null items field is written as
        // null and read back as null.
        this.items = (ArrayList<HashMap<Long, ArrayList<ScheduleEntity>>>) in.readSerializable();
    }

    public static final Creator<RelatedScheduleResult> CREATOR = new Creator<RelatedScheduleResult>() {
        @Override
        public RelatedScheduleResult createFromParcel(Parcel source) {
            return new RelatedScheduleResult(source);
        }

        @Override
        public RelatedScheduleResult[] newArray(int size) {
            return new RelatedScheduleResult[size];
        }
    };
}
