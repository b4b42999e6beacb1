/*
 * Groups employees under one status label and type code, and can be passed inside an Android
 * Parcel; getStatusName returns the label.
 */
package com.talnodex.report.module.sign.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.util.NoProguard;

import java.util.List;

@NoProguard
public class TodayStatusBean implements Parcelable {
    private String label;
    private String type;
    private List<ReportEmployee> emps;

    public static final String NOGROUP = "8";

    /**
     * The argument order here (label, emps, type) differs from the parcel order of label, type,
     * emps.
     */
    public TodayStatusBean(String label, List<ReportEmployee> emps, String type) {
        this.label = label;
        this.emps = emps;
        this.type = type;
    }

    public String getStatusName() {
        return label;
    }

    public List<ReportEmployee> getEmployees() {
        return emps;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is label, type, then the typed list, and the Parcel constructor reads in that same
     * order. writeTypedList records a null list as -1, which createTypedArrayList reads back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeString(this.type);
        dest.writeTypedList(emps);
    }

    protected TodayStatusBean(Parcel in) {
        this.label = in.readString();
        this.type = in.readString();
        // ReportEmployee.CREATOR rebuilds each employee, so ReportEmployee must itself be
        // Parcelable for the round trip to work.
        this.emps = in.createTypedArrayList(ReportEmployee.CREATOR);
    }

    public static final Parcelable.Creator<TodayStatusBean> CREATOR = new Parcelable.Creator<TodayStatusBean>() {
        @Override
        public TodayStatusBean createFromParcel(Parcel source) {
            return new TodayStatusBean(source);
        }

        @Override
        public TodayStatusBean[] newArray(int size) {
            return new TodayStatusBean[size];
        }
    };
}
