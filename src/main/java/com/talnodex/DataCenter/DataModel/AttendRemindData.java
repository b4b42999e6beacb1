/*
 * A BaseData record adding two flags and the attendance time, address and thumbnail path. Each
 * accessor reads or writes its field with no checks, so null strings and a zero time are kept as
 * given. AttendOutRemindData inherits all of this unchanged.
 */
package com.talnodex.DataCenter.DataModel;

/**
 * 考勤签到提醒：打卡时间、地址和照片
 */
public class AttendRemindData extends BaseData {

    private boolean alarmConsumed;
    private boolean hasAttended;
    /**
     * Stays 0 until set.
     */
    private long attendTime;
    private String address;
    private String thumbnailPath;

    public boolean isAlarmConsumed() {
        return alarmConsumed;
    }

    public void setAlarmConsumed(boolean alarmConsumed) {
        this.alarmConsumed = alarmConsumed;
    }

    public boolean isHasAttended() {
        return hasAttended;
    }

    public void setHasAttended(boolean hasAttended) {
        this.hasAttended = hasAttended;
    }

    public long getAttendTime() {
        return attendTime;
    }

    public void setAttendTime(long attendTime) {
        this.attendTime = attendTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
}
