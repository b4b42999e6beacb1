/*
 * Carries a named, checkable item keyed by a code, so it can pass between Android components as a
 * Parcelable or be stored as a Serializable. The parcel holds name, code and the check flag in
 * that order, and the private Parcel constructor reads them back in the same order.
 */
package com.talnodex.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ItemModel implements Parcelable, Serializable {
    public static final Parcelable.Creator<ItemModel> CREATOR = new Creator<ItemModel>() {

        @Override
        public ItemModel[] newArray(int size) {
            return new ItemModel[size];
        }

        @Override
        public ItemModel createFromParcel(Parcel source) {
            return new ItemModel(source);
        }
    };

    private String name;//名称
    private String code;//代码

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Id and code are one value: getId and setId read and write the code field, so changing either
     * changes both.
     */
    public String getId() {
        return code;
    }

    public void setId(String id) {
        this.code = id;
    }

    private boolean isCheck;//是否勾选

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public ItemModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.code);
        // The boolean travels as one byte, 1 for checked and 0 otherwise, and reading treats any
        // non-zero byte as checked.
        dest.writeByte((byte) (this.isCheck ? 1 : 0));
    }

    private ItemModel(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        this.isCheck = in.readByte() != 0;
    }
}
