/*
 * Holds three lists of attendance records: data, abnormal-location records and normal-location
 * records. There are no setters, so each getter returns the list as filled from outside the class,
 * or null.
 */
package com.talnodex.report.entity.form;

import com.talnodex.report.entity.ReportAttendRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FormReport implements Serializable {

    private ArrayList<ReportAttendRecord> data;
    private List<ReportAttendRecord> abnormalLocationList;
    private List<ReportAttendRecord> normalLocationList;

    public ArrayList<ReportAttendRecord> getData() {
        return data;
    }

    public List<ReportAttendRecord> getAbnormalLocationList() {
        return abnormalLocationList;
    }

    public List<ReportAttendRecord> getNormalLocationList() {
        return normalLocationList;
    }
}
