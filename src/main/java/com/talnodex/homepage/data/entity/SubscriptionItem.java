/*
 * Models one subscribable entry with a code, name, icon, validity flag, list position and
 * selection state. Identity is the code alone, so two items with the same code are equal whatever
 * their other fields. Items can be copied singly or as a list, and sent through a Parcel. They can
 * also be refreshed from a remote copy while keeping local position, validity and selection.
 */
package com.talnodex.homepage.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnodex.util.CollectionUtils;

import java.util.List;

public class SubscriptionItem implements Parcelable {
    private String code;
    private String name;

    /**
     * Stored as a string: isValid treats only "1" as valid, and setValid writes "1" or "0".
     */
    private String isValid;

    private int index;

    private boolean isSelected;

    private String icon;

    /**
     * Field-by-field copy; every field is a String or a primitive, so later changes to the copy
     * leave the source unchanged.
     */
    public SubscriptionItem(SubscriptionItem source) {
        this.code = source.code;
        this.name = source.name;
        this.isValid = source.isValid;
        this.index = source.index;
        this.isSelected = source.isSelected;
        this.icon = source.icon;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubscriptionItem)) {
            return false;
        }

        SubscriptionItem that = (SubscriptionItem) o;

        // A null code throws NullPointerException here and in hashCode.
        return getCode().equals(that.getCode());
    }

    @Override
    public int hashCode() {
        return getCode().hashCode();
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * The icon is left out of this output.
     */
    @Override
    public String toString() {
        return "SubscriptionItem{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", isValid='" + isValid + '\'' +
                ", index=" + index +
                ", isSelected=" + isSelected +
                '}';
    }

    public boolean isValid(){
        return "1".equals(isValid);
    }

    public void  setValid(boolean valid){
        if(valid){
            isValid="1";
        }else {
            isValid="0";
        }
    }

    /**
     * Copies each item through the copy constructor, using CollectionUtils.map.
     */
    public static List<SubscriptionItem> copyItems(List<SubscriptionItem> src){
        return CollectionUtils.map(src, new CollectionUtils.Transformer<SubscriptionItem>() {
            @Override
            public SubscriptionItem transform(SubscriptionItem from) {
                return new SubscriptionItem(from);
            }
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.isValid);
        dest.writeInt(this.index);
        // The boolean is stored as one byte, 1 for true; reading treats any nonzero byte as true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.icon);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one must be
     * mirrored in the other.
     */
    protected SubscriptionItem(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.isValid = in.readString();
        this.index = in.readInt();
        this.isSelected = in.readByte() != 0;
        this.icon = in.readString();
    }

    public static final Parcelable.Creator<SubscriptionItem> CREATOR = new Parcelable.Creator<SubscriptionItem>() {
        @Override
        public SubscriptionItem createFromParcel(Parcel source) {
            return new SubscriptionItem(source);
        }

        @Override
        public SubscriptionItem[] newArray(int size) {
            return new SubscriptionItem[size];
        }
    };

    /**
     * Refreshes only code, icon and name; index, isSelected and isValid keep their local values.
     */
    public void updateFrom(SubscriptionItem remote) {
        this.code = remote.code;
        this.icon =remote.icon;
        this.name = remote.name;
    }
}
