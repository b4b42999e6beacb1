/*
 * Carries one customer visit so it can pass between Android components as a Parcelable. It holds
 * the visit's codes, status, plan and visit dates, a temp flag kept as a string, and the visited
 * customer's CustomerModel. writeToParcel and the protected Parcel constructor must handle the
 * same fields in the same order, and CREATOR uses that constructor to rebuild instances.
 */
package com.talnodex.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnodex.deprecated._customernew.entity.CustomerModel;

public class VisitEntity implements Parcelable {
    public static final Creator<VisitEntity> CREATOR = new Parcelable.Creator<VisitEntity>() {
        @Override
        public VisitEntity[] newArray(int size) {
            return new VisitEntity[size];
        }

        @Override
        public VisitEntity createFromParcel(Parcel source) {
            return new VisitEntity(source);
        }
    };
    private String employeeCode;
    private String visitCode;
    private String customerCode;
    private String visitStatus;
    private String planDate;
    private String visitDate;
    private String isTemp;
    private String customerName;
    private String visitTime;
    private CustomerModel customerModel;

    public VisitEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.employeeCode);
        dest.writeString(this.visitCode);
        dest.writeString(this.customerCode);
        dest.writeString(this.visitStatus);
        dest.writeString(this.planDate);
        dest.writeString(this.visitDate);
        dest.writeString(this.isTemp);
        dest.writeString(this.visitTime);
        // visitTime is written before customerName, the reverse of their declared order, and the
        // reader must match this exactly or the two values swap.
        dest.writeString(this.customerName);
        // writeParcelable records the nested model's class name and accepts null; it is read back
        // with CustomerModel's class loader.
        dest.writeParcelable(this.customerModel, 0);
    }

    protected VisitEntity(Parcel in) {
        this.employeeCode = in.readString();
        this.visitCode = in.readString();
        this.customerCode = in.readString();
        this.visitStatus = in.readString();
        this.planDate = in.readString();
        this.visitDate = in.readString();
        this.isTemp = in.readString();
        // same order as writeToParcel
        this.visitTime = in.readString();
        this.customerName = in.readString();
        this.customerModel = in.readParcelable(CustomerModel.class.getClassLoader());
    }
}
