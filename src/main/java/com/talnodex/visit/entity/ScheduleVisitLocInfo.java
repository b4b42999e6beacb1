/*
 * Holds one location event of a scheduled visit (a point, an employee code and name, a millisecond
 * timestamp and a location description) and passes it between Android components through
 * Parcelable or Java serialization. writeToParcel and the Parcel constructor must keep the same
 * field order, and the platform calls CREATOR to rebuild an instance.
 */
package com.talnodex.visit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnodex.dao.PointInfo;

import java.io.Serializable;

public class ScheduleVisitLocInfo implements Parcelable,Serializable{
	/**
	 * Parcelled as a nested Parcelable and read back with PointInfo's class loader. The
	 * getPoiInfo/setPoiInfo and getPointInfo/setPointInfo pairs both read and write this one
	 * field.
	 */
	private PointInfo poiInfo ;
	private String empCode ;
	private String empName ;
	private long happenTime ;
	private String locationDesc ;


	public PointInfo getPoiInfo() {
		return poiInfo;
	}

	public void setPoiInfo(PointInfo poiInfo) {
		this.poiInfo = poiInfo;
	}

	public String getEmpCode() {
		return empCode;
	}

	public String getEmpName() {
		return empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	public long getHappenTime() {
		return happenTime;
	}

	public void setHappenTime(long happenTime) {
		this.happenTime = happenTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.poiInfo, flags);
		dest.writeString(this.empCode);
		dest.writeString(this.empName);
		dest.writeLong(this.happenTime);
		dest.writeString(this.locationDesc);
	}

	public ScheduleVisitLocInfo() {
	}

	protected ScheduleVisitLocInfo(Parcel in) {
		this.poiInfo = in.readParcelable(PointInfo.class.getClassLoader());
		this.empCode = in.readString();
		this.empName = in.readString();
		this.happenTime = in.readLong();
		this.locationDesc = in.readString();
	}

	public static final Parcelable.Creator<ScheduleVisitLocInfo> CREATOR = new Parcelable.Creator<ScheduleVisitLocInfo>() {
		@Override
		public ScheduleVisitLocInfo createFromParcel(Parcel source) {
			return new ScheduleVisitLocInfo(source);
		}

		@Override
		public ScheduleVisitLocInfo[] newArray(int size) {
			return new ScheduleVisitLocInfo[size];
		}
	};

	/**
	 * Returns the same value as getHappenTime.
	 */
	public long getTime() {
		return happenTime;
	}

	public PointInfo getPointInfo() {
		return poiInfo;
	}

	public void setPointInfo(PointInfo poiInfo) {
		this.poiInfo = poiInfo;
	}

	public String getLocationDesc() {
		return locationDesc;
	}

	public void setLocationDesc(String locationDesc) {
		this.locationDesc = locationDesc;
	}
}
