/*
 * Pairs a start and an end location event of a scheduled visit with the elapsed time, a visit
 * version code and optional warning and tip texts, and carries them across Android components as a
 * Parcelable. The nested ScheduleVisitLocInfo objects are parcelled through their own CREATOR, so
 * both classes must keep their write and read orders in step. Several accessors are aliases that
 * read or write the same startInfo, endInfo, passedTime and tips fields.
 */
package com.talnodex.visit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ScheduleVisitRecord implements Parcelable,Serializable{
	/**
	 * isOldVersion compares visitVersion against this value. Only "0" counts as old, so a null or
	 * any other code reads as the current version.
	 */
	public static final String VISITVERSION_OLD = "0";
	public static final String VISITVERSION_NOW = "1";

	private String warning;
	private String tips;

	public String getWarning() {
		return warning;
	}
	public String getTips() {
		return tips;
	}

	private ScheduleVisitLocInfo startInfo ;
	private ScheduleVisitLocInfo endInfo ;

	//耗时
	private long passedTime ;
	private String visitVersion ;

	public ScheduleVisitLocInfo getStartInfo() {
		return startInfo;
	}
	public void setStartInfo(ScheduleVisitLocInfo startInfo) {
		this.startInfo = startInfo;
	}

	public ScheduleVisitLocInfo getEndInfo() {
		return endInfo;
	}
	public void setEndInfo(ScheduleVisitLocInfo endInfo) {
		this.endInfo = endInfo;
	}


	public long getPassedTime() {
		return passedTime;
	}
	public void setPassedTime(long passedTime) {
		this.passedTime = passedTime;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// startInfo, endInfo, passedTime, visitVersion, warning and tips go into the parcel. The Parcel
		// constructor must read them in this same order.
		dest.writeParcelable(this.startInfo, flags);
		dest.writeParcelable(this.endInfo, flags);
		dest.writeLong(this.passedTime);
		dest.writeString(this.visitVersion);
		dest.writeString(this.warning);
		dest.writeString(this.tips);
	}

	public ScheduleVisitRecord() {
	}

	protected ScheduleVisitRecord(Parcel in) {
		// readParcelable needs ScheduleVisitLocInfo's class loader to find that type's CREATOR. A
		// null stored by writeParcelable comes back as null.
		this.startInfo = in.readParcelable(ScheduleVisitLocInfo.class.getClassLoader());
		this.endInfo = in.readParcelable(ScheduleVisitLocInfo.class.getClassLoader());
		this.passedTime = in.readLong();
		this.visitVersion = in.readString();
		this.warning = in.readString();
		this.tips = in.readString();
	}

	public static final Parcelable.Creator<ScheduleVisitRecord> CREATOR = new Parcelable.Creator<ScheduleVisitRecord>() {
		@Override
		public ScheduleVisitRecord createFromParcel(Parcel source) {
			return new ScheduleVisitRecord(source);
		}

		@Override
		public ScheduleVisitRecord[] newArray(int size) {
			return new ScheduleVisitRecord[size];
		}
	};

	/**
	 * 是否为旧版本拜访
	 */
	public boolean isOldVersion() {
		return VISITVERSION_OLD.equals(visitVersion);
	}

	public ScheduleVisitLocInfo getStartLocInfo() {
		return startInfo;
	}

	public ScheduleVisitLocInfo getEndLocInfo() {
		return endInfo;
	}

	public long getElapsedTime() {
		return passedTime;
	}

	/**
	 * A null or empty warning gives false, and any text of length one or more gives true.
	 */
	public boolean hasWarning() {
		return warning != null && warning.length() > 0;
	}

	public String getTip() {
		return tips;
	}

	public void setStartLocInfo(ScheduleVisitLocInfo startInfo) {
		this.startInfo = startInfo;
	}

	public void setEndLocInfo(ScheduleVisitLocInfo endInfo) {
		this.endInfo = endInfo;
	}

	public ScheduleVisitLocInfo getStart() {
		return startInfo;
	}

	public ScheduleVisitLocInfo getEnd() {
		return endInfo;
	}

	/**
	 * Writes through to the start record, so startInfo must be set first or a NullPointerException
	 * is thrown.
	 */
	public void setStartTime(long startTime) {
		startInfo.setHappenTime(startTime);
	}
}
