/*
 * Carries one employee location record between Android components through Parcelable. The private
 * Parcel constructor and writeToParcel move the same eleven fields, and CREATOR rebuilds instances
 * through that constructor. The public no-argument constructor leaves every field at its default,
 * and toString prints every field except reverseGeocoderCode.
 */
package com.talnodex.exreport.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnodex.util.NoProguard;

@NoProguard
public class LocationInfo implements Parcelable {
    public LocationInfo()
    {
    	
    }
    
    private String id;
    
    private String parentsCode;
    
    private String coordinate;
    
    private String name;
    
    private String code;
    
    private String phone;
    
    private String locationTime;
    
    private String geo;
    
    private int reverseGeocoderCode;
    
    private String receiveTime;
    
    private String status;
    
    /**
     * Returns 0, declaring no file descriptors or other special contents in the parcel.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel is positional, with no
     * field names, so any reordering or added field must change both methods together.
     */
    private LocationInfo(Parcel parcel)
    {
        id = parcel.readString();
        parentsCode = parcel.readString();
        coordinate = parcel.readString();
        name = parcel.readString();
        code = parcel.readString();
        phone = parcel.readString();
        locationTime = parcel.readString();
        geo = parcel.readString();
        // reverseGeocoderCode is the only int, read between geo and receiveTime to match the
        // writeInt position.
        reverseGeocoderCode = parcel.readInt();
        receiveTime = parcel.readString();
        status = parcel.readString();
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags){
    	parcel.writeString(id);
    	parcel.writeString(parentsCode);
    	parcel.writeString(coordinate);
    	parcel.writeString(name);
    	parcel.writeString(code);
    	parcel.writeString(phone);
    	parcel.writeString(locationTime);
    	parcel.writeString(geo);
    	parcel.writeInt(reverseGeocoderCode);
    	parcel.writeString(receiveTime);
    	parcel.writeString(status);
    }
    
    /**
     * Declared with a raw Parcelable.Creator, so the overridden methods return Object and Object[]
     * while the helper methods build the typed LocationInfo and LocationInfo[] results.
     */
    public static final Parcelable.Creator<LocationInfo> CREATOR = new Parcelable.Creator()
    {
        
        @Override
        public Object createFromParcel(Parcel parcel)
        {
            return createLocationInfo(parcel);
        }
        
        @Override
        public Object[] newArray(int size)
        {
            return createLocationInfoArray(size);
        }
        
        public LocationInfo createLocationInfo(Parcel parcel)
        {
            return new LocationInfo(parcel);
        }
        
        public LocationInfo[] createLocationInfoArray(int size)
        {
            return new LocationInfo[size];
        }
        
    };

	@Override
	public String toString() {
		return "LocationInfo [id=" + id + ", parentsCode=" + parentsCode
				+ ", coordinate=" + coordinate + ", name=" + name + ", code="
				+ code + ", phone=" + phone + ", locationTime=" + locationTime
				+ ", geo=" + geo + ", receiveTime=" + receiveTime + ", status="
				+ status + "]";
	}
}
