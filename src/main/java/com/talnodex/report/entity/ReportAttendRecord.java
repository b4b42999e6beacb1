/*
 * Represents one employee's attendance and location record, with every value kept as received
 * text. Duration fields are turned into whole minutes or display text on demand. A record counts
 * as lacking a location when either coordinate is empty. Equality and hashing use only the
 * employee code, so collections treat two records with the same code as one.
 */
package com.talnodex.report.entity;

import android.text.TextUtils;

import com.talnodex.util.DateUtils;
import com.talnodex.util.FormatUtils;

import java.io.Serializable;

/**
 * 出勤信息实体
 */
public class ReportAttendRecord implements Serializable {
    public static final String TYPE_NO_LOCATION = "0";//位置缺失
    public static final String TYPE_LOCATION_NOT_START = "0";//未开始上报
    public static final String TYPE_LOCATION_NOT_TODAY = "3";//未上报今日位置
    /**
     * 定位类型:无
     */
    public static final String LOCATION_TYPE_NONE = "0";
    /**
     * 定位类型:粗略
     */
    public static final String LOCATION_TYPE_ROUGH = "2";
    /**
     * 定位类型:准确
     */
    public static final String LOCATION_TYPE_ACCURATE = "1";
    private String employeeCode;
    private String employeeName;
    private String latitude;
    private String longitude;
    private String locationDesc;
    private String locationTime;
    private String locationType;
    private String deptName;
    private String offlineTime;
    private String workTime;
    private String onlineTime;
    private String outerFenceTime;
    private String deptCode;
    private String cityCode;
    private String locationStartStatus;
    private String fenceId;

    /**
     * Status and total exception time, both text; getTotalExceptionMinutes parses the latter.
     */
    private String status;
    private String totalExceptionTime;

    /**
     * Records with the same employee code are equal whatever their other fields; equals and
     * hashCode must stay in step on that one key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof ReportAttendRecord))
            return false;

        ReportAttendRecord that = (ReportAttendRecord) o;


        return getEmployeeCode().equals(that.getEmployeeCode());

    }

    @Override
    public int hashCode() {
        return getEmployeeCode().hashCode();
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getLocationStartStatus() {
        return locationStartStatus;
    }

    /**
     * Each minute getter parses its text with Integer.parseInt and falls back to 0 on any
     * exception: null, "" and "12.5" all give 0, while "90" gives 90.
     */
    public int getOfflineMinutes() {
        int offlineMins = 0;
        try {
            offlineMins = Integer.parseInt(getOfflineTime());
        } catch (Exception e) {
        }
        return offlineMins;
    }

    public int getOuterFenceMinutes() {
        int outerMins = 0;
        try {
            outerMins = Integer.parseInt(getOuterFenceTime());
        } catch (Exception e) {
        }
        return outerMins;
    }

    public int getWorkMinutes() {
        int workMins = 0;
        try {
            workMins = Integer.parseInt(getWorkTime());
        } catch (Exception e) {
        }
        return workMins;
    }

    public int getOnlineMinutes() {
        int onlineMins = 0;
        try {
            onlineMins = Integer.parseInt(getOnlineTime());
        } catch (Exception e) {
        }
        return onlineMins;
    }

    public int getTotalExceptionMinutes() {
        int totalExceptionMins = 0;
        try {
            totalExceptionMins = Integer.parseInt(getTotalExceptionTime());
        } catch (Exception e) {
        }
        return totalExceptionMins;

    }

    public String getOuterFenceTime() {
        return outerFenceTime;
    }

    public String getOuterFenceTimeText() {
        // The parsed value is passed to DateUtils.formatDuration as minutes, as getOuterFenceMinutes
        // reads it. Unparseable text becomes 0.
        int outerFenceSeconds = FormatUtils.parseIntSafe(this.outerFenceTime);
        return DateUtils.formatDuration(outerFenceSeconds);
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * The coordinates are the only mutable fields, so the result of hasNoLocation can change after
     * a setter is called with empty text.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocationDesc() {
        return locationDesc;
    }

    public String getLocationTime() {
        return locationTime;
    }

    public String getLocationType() {
        return locationType;
    }


    /**
     * True when latitude or longitude is null or empty; EmpMapPresenter counts such records for
     * its totals.
     */
    public boolean hasNoLocation() {
        return TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude);
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    /**
     * Same conversion as getOuterFenceTimeText, applied to the offlineTime text that
     * getOfflineMinutes also reads.
     */
    public String getOfflineTimeText() {
        int offlineSeconds = FormatUtils.parseIntSafe(this.offlineTime);
        return DateUtils.formatDuration(offlineSeconds);
    }


    public String getWorkTime() {
        return workTime;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public String getTotalExceptionTime() {
        return totalExceptionTime;
    }
}
