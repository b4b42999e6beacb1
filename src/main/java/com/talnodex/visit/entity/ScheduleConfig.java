/*
 * Holds schedule recording settings, two string flags and a location range, and passes them as a
 * Parcel or through Java serialization; the two boolean helpers turn the string flags into yes/no
 * checks.
 */
package com.talnodex.visit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ScheduleConfig implements Parcelable, Serializable {
    public static final String RECORD_START_END_INFO = "2";

    public static final String RECORD_REPORT_INFO = "1";

    private String recordStartEndInfo;
    private String recordReportStartLoc;
    private int locationRange;

    public String getRecordStartEndInfo() {
        return recordStartEndInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.recordStartEndInfo);
        dest.writeString(this.recordReportStartLoc);
        dest.writeInt(this.locationRange);
    }

    public ScheduleConfig() {
    }

    /**
     * Reads the two strings and then the int in the same order writeToParcel wrote them;
     * reordering either side mixes up the values.
     */
    protected ScheduleConfig(Parcel in) {
        this.recordStartEndInfo = in.readString();
        this.recordReportStartLoc = in.readString();
        this.locationRange = in.readInt();
    }

    public static final Creator<ScheduleConfig> CREATOR = new Creator<ScheduleConfig>() {
        @Override
        public ScheduleConfig createFromParcel(Parcel source) {
            return new ScheduleConfig(source);
        }

        @Override
        public ScheduleConfig[] newArray(int size) {
            return new ScheduleConfig[size];
        }
    };

    public boolean isRecordStartEndInfo(){
        // Calling equals on the constant makes a null recordStartEndInfo yield false; for example
        // "2" gives true and "1" gives false.
        return RECORD_START_END_INFO.equals(recordStartEndInfo);
    }

    public boolean isRecordReportInfo(){
        // Tests recordReportStartLoc, not a separate report field, against "1"; null or any other
        // value yields false.
        return RECORD_REPORT_INFO.equals(recordReportStartLoc);
    }
}
