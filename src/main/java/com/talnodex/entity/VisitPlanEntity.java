/*
 * Represents one day in a visit-plan calendar. It holds a Calendar for the date, the day of month
 * and month taken from it, display flags (today, gray, selected, has events), an event count, and
 * plan data such as codes and type. The Date constructor derives day and month; copy and clone
 * build a fresh instance from the same time and then copy the flags and plan strings. Equality
 * compares the Calendar objects. It passes between Android components as a Parcelable, with the
 * Calendar carried as a Serializable.
 */
package com.talnodex.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VisitPlanEntity implements Parcelable {
    public static final Creator<VisitPlanEntity> CREATOR = new Creator<VisitPlanEntity>() {
        @Override
        public VisitPlanEntity[] newArray(int size) {
            return new VisitPlanEntity[size];
        }

        @Override
        public VisitPlanEntity createFromParcel(Parcel source) {
            return new VisitPlanEntity(source);
        }
    };
    /**
     * One formatter shared by every instance and by formatDate; it writes a four-digit year,
     * two-digit month and two-digit day joined by dashes.
     */
    public static final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
    public Calendar calendar;

    private String code;
    private String planDate;
    private String customerCodes;
    private boolean isToday;
    private boolean hasEvent;
    private String employeeCodes;
    private String type = "0";
    private int day;
    private int month;
    private boolean isGray = false;
    private boolean isSelected = false;
    private int eventNum = 0;

    public VisitPlanEntity() {
        calendar = Calendar.getInstance();
    }

    public VisitPlanEntity(Date d) {
        calendar = Calendar.getInstance();
        calendar.setTime(d);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so January gives 0 here, while DAY_OF_MONTH starts at 1.
        month = calendar.get(Calendar.MONTH);
    }

    public boolean isToday() {
        return isToday;
    }

    public boolean hasEvent() {
        return hasEvent;
    }

    public int getDay() {
        return day;
    }

    public boolean isGray() {
        return isGray;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getEventNum() {
        return eventNum;
    }

    @Override
    public Object clone() {
        // Returns copy() instead of calling super.clone, so the class needs no Cloneable and the
        // result gets its own Calendar.
        return copy();
    }

    @Override
    public boolean equals(Object obj) {
        // Only instances built from a date have day above 0, so one made by the no-arg constructor
        // equals nothing, not even itself. Calendar.equals also compares milliseconds and calendar
        // settings, so two instances on the same day but at different times are not equal.
        if (day > 0 && calendar != null) {
            if (obj != null && obj instanceof VisitPlanEntity) {
                VisitPlanEntity cmp = (VisitPlanEntity) obj;
                if (calendar.equals(cmp.calendar)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{").append("日期:").append(formatDate(calendar)).append(", isSelected:").append(isSelected)
                .append(", isGray:").append(isGray).append(", hasEvent:").append(hasEvent).append("}");
        return sb.toString();
    }

    public VisitPlanEntity copy() {
        // Passing the time through the Date constructor gives the copy its own Calendar and
        // recomputes day and month from it.
        VisitPlanEntity copyObj = new VisitPlanEntity(calendar.getTime());
        copyObj.hasEvent = hasEvent;
        copyObj.isGray = isGray;
        copyObj.isSelected = isSelected;
        copyObj.isToday = isToday;
        copyObj.customerCodes = customerCodes;
        copyObj.type = type;
        copyObj.code = code;
        copyObj.planDate = planDate;
        copyObj.eventNum = eventNum;
        return copyObj;
    }

    public static String formatDate(Calendar calendar) {
        return dateFormatter.format(calendar.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.planDate);
        dest.writeString(this.customerCodes);
        dest.writeByte(this.isToday ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasEvent ? (byte) 1 : (byte) 0);
        dest.writeString(this.employeeCodes);
        dest.writeString(this.type);
        dest.writeInt(this.day);
        dest.writeByte(this.isGray ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.calendar);
        dest.writeInt(this.eventNum);
    }

    protected VisitPlanEntity(Parcel in) {
        // Replaced a few lines below by the Calendar read from the parcel.
        calendar = Calendar.getInstance();
        this.code = in.readString();
        this.planDate = in.readString();
        this.customerCodes = in.readString();
        this.isToday = in.readByte() != 0;
        this.hasEvent = in.readByte() != 0;
        this.employeeCodes = in.readString();
        this.type = in.readString();
        this.day = in.readInt();
        this.isGray = in.readByte() != 0;
        this.isSelected = in.readByte() != 0;
        // Read from the slot where writeToParcel wrote it, between isSelected and eventNum; moving
        // it on one side only misaligns every later read.
        this.calendar = (Calendar) in.readSerializable();
        this.eventNum = in.readInt();
    }
}
