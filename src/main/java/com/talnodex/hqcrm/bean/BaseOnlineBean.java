/*
 * Holds the code, name and selection flag shared by online search results. They can travel as a
 * Parcelable or be Java-serialized.
 */
package com.talnodex.hqcrm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public abstract class BaseOnlineBean implements Parcelable, Serializable {
    private String code;
    private String name;
    private boolean selected;

    protected BaseOnlineBean() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one side without the
     * other misreads every later field.
     */
    protected BaseOnlineBean(Parcel in) {
        code = in.readString();
        name = in.readString();
        selected = in.readByte() != 0;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        // The flag is written as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
