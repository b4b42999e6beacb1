/*
 * Holds one notice as string fields that can be filled from JSON, passed between Android
 * components as a Parcelable, and compared by code alone. State flags are plain strings tested
 * against constants, so any value other than the listed ones counts as neither deleted nor read.
 */
package com.talnodex.user.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.talnodex.log.Logger;
import com.talnodex.util.JsonUtil;

public class GroupNotice implements Parcelable {
    public String code;
    public String uid;
    public String updateon;
    public String content;

    public String state;
    /**
     * state values: "0" is the default and "1" means deleted. isDeleted compares with
     * TextUtils.equals, so a null state counts as not deleted.
     */
    public static final String STATE_DEFAULT = "0";
    public static final String STATE_DELETE = "1";

    public String readState;
    /**
     * Same "1" as STATE_DELETE, but tested against readState rather than state.
     */
    public static final String STATE_READED = "1";


    public boolean isDeleted() {
        return TextUtils.equals(STATE_DELETE, state);
    }

    public boolean isRead() {
        return TextUtils.equals(STATE_READED, readState);
    }

    /**
     * Equality uses code only. Two notices with the same code but different content are equal, and
     * so are two notices whose codes are both null.
     */
    @Override
    public boolean equals(Object o) {
        boolean eq = false;
        if (o != null && o instanceof GroupNotice) {
            GroupNotice other = (GroupNotice) o;
            eq = TextUtils.equals(code, other.code);
        }
        return eq;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal codes give equal hashes, and a null code hashes to 0.
        return code == null ? 0 : code.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly. A new field has to be added in
     * both places at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.uid);
        dest.writeString(this.updateon);
        dest.writeString(this.content);
        dest.writeString(this.state);
        dest.writeString(this.readState);
    }

    public GroupNotice() {
    }

    protected GroupNotice(Parcel in) {
        this.code = in.readString();
        this.uid = in.readString();
        this.updateon = in.readString();
        this.content = in.readString();
        this.state = in.readString();
        this.readState = in.readString();
    }

    public static final Parcelable.Creator<GroupNotice> CREATOR = new Parcelable.Creator<GroupNotice>() {
        @Override
        public GroupNotice createFromParcel(Parcel source) {
            return new GroupNotice(source);
        }

        @Override
        public GroupNotice[] newArray(int size) {
            return new GroupNotice[size];
        }
    };

    @Override
    public String toString() {
        return "GroupNotice{" +
                "code='" + code + '\'' +
                ", uid='" + uid + '\'' +
                ", updateon='" + updateon + '\'' +
                ", content='" + content + '\'' +
                ", state='" + state + '\'' +
                ", readState='" + readState + '\'' +
                '}';
    }

    /**
     * Returns null instead of throwing when parsing fails, and the exception is only logged, so
     * callers must check for null.
     */
    public static GroupNotice fromJson(String json) {
        GroupNotice notice = null;
        try {
            notice = JsonUtil.fromJson(json, GroupNotice.class);
        } catch (Exception e) {
            Logger.error("GroupNotice", Log.getStackTraceString(e));
        }
        return notice;
    }

}
