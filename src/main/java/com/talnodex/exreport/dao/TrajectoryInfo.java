/*
 * Parcelable holder for an employee trajectory record: thirteen String fields that the private
 * Parcel constructor and writeToParcel transfer in one fixed order. CREATOR rebuilds instances
 * through that constructor. Within this class the fields are assigned only by the Parcel
 * constructor; the public constructor leaves them all null.
 */
package com.talnodex.exreport.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class TrajectoryInfo implements Parcelable {
	private String id;
	private String parentsCode;
	private String trajectory;
	private String name;
	private String code;
	private String phone;
	private String locationTime;
	private String geo;
	private String receiveTime;
	private String trajectoryDate;
	private String status;
	private String updateTime;
	private String deviceId;


	@Override
	public int describeContents() {
		return 0;
	}

	public TrajectoryInfo() {
	}

	/**
	 * Order must mirror writeToParcel exactly, since values are read back by position; updateTime
	 * and deviceId come last, after status.
	 */
	private TrajectoryInfo(Parcel parcel) {
		id = parcel.readString();
		parentsCode = parcel.readString();
		trajectory = parcel.readString();
		name = parcel.readString();
		code = parcel.readString();
		phone = parcel.readString();
		locationTime = parcel.readString();
		geo = parcel.readString();
		receiveTime = parcel.readString();
		trajectoryDate = parcel.readString();
		status = parcel.readString();
		updateTime =parcel.readString();
		deviceId=parcel.readString();
	}

	/**
	 * Every field is written with writeString, so null values come back as null; flags is not
	 * consulted.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(id);
		parcel.writeString(parentsCode);
		parcel.writeString(trajectory);
		parcel.writeString(name);
		parcel.writeString(code);
		parcel.writeString(phone);
		parcel.writeString(locationTime);
		parcel.writeString(geo);
		parcel.writeString(receiveTime);
		parcel.writeString(trajectoryDate);
		parcel.writeString(status);
		parcel.writeString(updateTime);
		parcel.writeString(deviceId);
	}
	 /**
	  * Raw Creator: createFromParcel and newArray return Object types but delegate to helpers that
	  * produce TrajectoryInfo and TrajectoryInfo[].
	  */
	 public static final Parcelable.Creator<TrajectoryInfo> CREATOR = new Parcelable.Creator()
	    {
	        
	        @Override
	        public Object createFromParcel(Parcel parcel)
	        {
	            return createTrajectoryInfo(parcel);
	        }
	        
	        @Override
	        public Object[] newArray(int size)
	        {
	            return createTrajectoryInfoArray(size);
	        }
	        
	        public TrajectoryInfo createTrajectoryInfo(Parcel parcel)
	        {
	            return new TrajectoryInfo(parcel);
	        }
	        
	        public TrajectoryInfo[] createTrajectoryInfoArray(int size)
	        {
	            return new TrajectoryInfo[size];
	        }
	    };

}
