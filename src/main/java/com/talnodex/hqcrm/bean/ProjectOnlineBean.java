/*
 * A concrete online search result whose CREATOR rebuilds instances from a parcel through the base
 * class's parcel constructor.
 */
package com.talnodex.hqcrm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 在线搜索到的项目，选择后通过Intent的"item"返回
 */
public class ProjectOnlineBean extends BaseOnlineBean {

    public ProjectOnlineBean() {
    }

    protected ProjectOnlineBean(Parcel in) {
        super(in);
    }

    /**
     * Parcelable needs this static field on the concrete class; without it, a ProjectOnlineBean
     * cannot be read back from a parcel.
     */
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
