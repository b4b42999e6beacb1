/*
 * Represents a time slot as two absolute millisecond timestamps and converts between them and
 * offsets from the start of the start time's day. The offset getters and setters all measure from
 * the day of startTime, so startTime must be placed before the end is set by offset.
 * formatTimeRange turns the slot into an "HH:mm" range text, and the two longs are parcelled start
 * first, then end.
 */
package com.talnodex.visit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;

public class TimeRegion implements Parcelable {

    public static final long ONE_HOUR = 3600000L;
    public static final long ONE_DAY = ONE_HOUR * 24;

    private long startTime = 0;
    private long endTime = 0;

    /**
     * Places the start 8 hours and the end 9 hours after DateUtil.getTodayStartMillis().
     */
    public TimeRegion() {
        setStartHour(8);
        setEndHour(9);
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Both offsets share startTime's day start, so this equals endTime minus startTime. For
     * example, 08:00 to 09:30 gives 5400000.
     */
    public long getDuration() {
        return getEndTimeOfDay() - getStartTimeOfDay();
    }

    public TimeRegion setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public long getStartTime() {
        return startTime;
    }

    public TimeRegion setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public long getStartTimeOfDay() {
        return this.startTime - DateUtil.getDayStartMillis(this.startTime);
    }

    public long getEndTimeOfDay() {
        return this.endTime - DateUtil.getDayStartMillis(this.startTime);
    }

    public TimeRegion setStartTimeOfDay(long startTime) {
        // The offset is taken modulo one day, so 25 hours (90000000) lands one hour past the day
        // start.
        this.startTime = DateUtil.getDayStartMillis(this.startTime) + (startTime % ONE_DAY);
        return this;
    }

    public TimeRegion setEndTimeOfDay(long endTime) {
        // There is no modulo here, so an offset of ONE_DAY lands one full day after the start
        // day's start. formatTimeRange shows that end as 24:00, because 86400000 % ONE_DAY is 0.
        this.endTime = DateUtil.getDayStartMillis(this.startTime) + endTime;
        return this;
    }

    private TimeRegion setEndHour(int endHour) {
        // The hour is taken modulo 24, so 24 becomes 0 and 25 becomes 1.
        return setEndTime(DateUtil.getTodayStartMillis() + ONE_HOUR * (endHour % 24));
    }

    private TimeRegion setStartHour(int startHour) {
        return setStartTime(DateUtil.getTodayStartMillis() + ONE_HOUR * (startHour % 24));
    }

    public String formatTimeRange() {
        // an end within the first minute of a day is shown as 24:00
        if (getEndTimeOfDay() % ONE_DAY < 60000L) {
            return DateUtil.formatMillis(this.startTime, "HH:mm") + StringResources.getString(R.string.seperator_line) + "24:00";
        } else {
            return DateUtil.formatMillis(this.startTime, "HH:mm") + StringResources.getString(R.string.seperator_line) + DateUtil.formatMillis(this.endTime, "HH:mm");
        }
    }

    @Override
    public String toString() {
        return "TimeRegion{" +
                "endTime=" + endTime +
                ", startTime=" + startTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
    }

    protected TimeRegion(Parcel in) {
        this.startTime = in.readLong();
        this.endTime = in.readLong();
    }

    public static final Creator<TimeRegion> CREATOR = new Creator<TimeRegion>() {
        public TimeRegion createFromParcel(Parcel source) {
            return new TimeRegion(source);
        }

        public TimeRegion[] newArray(int size) {
            return new TimeRegion[size];
        }
    };
}
