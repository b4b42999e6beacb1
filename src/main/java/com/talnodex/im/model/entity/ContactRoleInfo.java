/*
 * Holds one employee role (code, name, a read-only flag and a selection flag) and can be passed
 * between components both as an Android Parcel and through Java serialization.
 */
package com.talnodex.im.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 员工的角色；readOnly的角色不能在通讯录中修改
 */
public class ContactRoleInfo implements Parcelable, Serializable {

    /**
     * Rebuilds instances through the Parcel constructor, so the read order there has to match the
     * write order in writeToParcel.
     */
    public static final Creator<ContactRoleInfo> CREATOR = new Creator<ContactRoleInfo>() {
        @Override
        public ContactRoleInfo createFromParcel(Parcel in) {
            return new ContactRoleInfo(in);
        }

        @Override
        public ContactRoleInfo[] newArray(int size) {
            return new ContactRoleInfo[size];
        }
    };

    private String roleCode;
    private String roleName;
    private boolean readOnly;
    /**
     * UI selection state, set through setSelected and reported by isEnabled; it is parcelled along
     * with the role data.
     */
    private boolean selected;

    public ContactRoleInfo() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: two strings, then the two
     * flags as bytes, where any non-zero byte means true.
     */
    protected ContactRoleInfo(Parcel in) {
        roleCode = in.readString();
        roleName = in.readString();
        readOnly = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Selected roles are the ones the edit screen shows as active.
     */
    public boolean isEnabled() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roleCode);
        dest.writeString(roleName);
        // Each flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (readOnly ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
