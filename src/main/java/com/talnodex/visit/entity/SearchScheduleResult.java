/*
 * Carries a schedule search result between Android components: a has-data flag, the searched time
 * range in milliseconds and a list of maps from long keys to schedule lists. The nested list is
 * not parcelled field by field; it goes into the parcel through Java serialization.
 */
package com.talnodex.visit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchScheduleResult implements Parcelable {

	public static final int HAS_DATA_NONE = 0;
	public static final int HAS_DATA_YES = 1;

	/**
	 * Stored as an int. setHasData writes 1 for true and 0 for false, and isHasData is true only
	 * for 1.
	 */
	private int hasData;
	private long searchStartTime;
	private long searchEndTime;

	private ArrayList<HashMap<Long,ArrayList<ScheduleEntity>>> item;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.hasData);
		dest.writeLong(this.searchStartTime);
		dest.writeLong(this.searchEndTime);
		// writeSerializable serializes the whole structure, so every ScheduleEntity inside must be
		// Serializable or writing fails. The Parcel constructor casts the result back to the same
		// generic type.
		dest.writeSerializable(this.item);
	}

	public SearchScheduleResult() {
	}

	protected SearchScheduleResult(Parcel in) {
		this.hasData = in.readInt();
		this.searchStartTime = in.readLong();
		this.searchEndTime = in.readLong();
		this.item = (ArrayList<HashMap<Long, ArrayList<ScheduleEntity>>>) in.readSerializable();
	}

	public static final Parcelable.Creator<SearchScheduleResult> CREATOR = new Parcelable.Creator<SearchScheduleResult>() {
		@Override
		public SearchScheduleResult createFromParcel(Parcel source) {
			return new SearchScheduleResult(source);
		}

		@Override
		public SearchScheduleResult[] newArray(int size) {
			return new SearchScheduleResult[size];
		}
	};

	public boolean isHasData() {
		return HAS_DATA_YES == hasData;
	}

	public void setHasData(boolean hasData) {
		this.hasData = (hasData ? 1 : 0);
	}

	public ArrayList<HashMap<Long, ArrayList<ScheduleEntity>>> getItem() {
		return item;
	}

	public void setItem(ArrayList<HashMap<Long, ArrayList<ScheduleEntity>>> item) {
		this.item = item;
	}

	public long getSearchEndTime() {
		return searchEndTime;
	}

	public void setSearchEndTime(long searchEndTime) {
		this.searchEndTime = searchEndTime;
	}

	public long getSearchStartTime() {
		return searchStartTime;
	}

	public void setSearchStartTime(long searchStartTime) {
		this.searchStartTime = searchStartTime;
	}
}
