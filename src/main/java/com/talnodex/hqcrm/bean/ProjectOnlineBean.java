package com.talnodex.hqcrm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 在线搜索到的项目，选择后通过Intent的"item"返回
 */
public class ProjectOnlineBean extends BaseOnlineBean {

    private String code;
    private String name;

    public ProjectOnlineBean() {
    }

    protected ProjectOnlineBean(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProjectOnlineBean> CREATOR = new Creator<ProjectOnlineBean>() {
        @Override
        public ProjectOnlineBean createFromParcel(Parcel in) {
            return new ProjectOnlineBean(in);
        }

        @Override
        public ProjectOnlineBean[] newArray(int size) {
            return new ProjectOnlineBean[size];
        }
    };
}
