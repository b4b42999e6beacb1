/*
 * Represents one audit entry on a customer: who acted, when, the operation type code, and a
 * description with a display title. The type is a string code that lines up with the ADD through
 * EDIT_MARK constants. The timestamp is stored as text and turned into date and time strings on
 * request through StringUtils.parseLong and TimeUtils. Instances travel inside CustomerDetail's
 * history list, either through a Parcel, whose field order the writer and reader must share, or
 * through Java serialization.
 */
package com.talnodex.customer.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnodex.util.StringUtils;
import com.talnodex.util.TimeUtils;

import java.io.Serializable;

/**
 * The type constants are Strings, so compare them with equals against getType(), not with ==.
 */
public class HistoryLog implements Parcelable, Serializable {
    /**
     * 创建客户
     */
    public static final String ADD = "1";
    /**
     * 编辑客户
     */
    public static final String EDIT = "2";
    /**
     * 删除客户
     */
    public static final String DEL = "3";
    /**
     * 恢复客户
     */
    public static final String REVERT = "4";
    /**
     * 添加联系人
     */
    public static final String ADD_CONTACTS = "5";
    /**
     * 修改联系人
     */
    public static final String EDIT_CONTACTS = "6";
    /**
     * 删除联系人
     */
    public static final String DEL_CONTACTS = "7";
    /**
     * 客户标注
     */
    public static final String EDIT_MARK = "8";

    /**
     * id is parcelled and printed but has no getter here.
     */
    private String id;
    /**
     * 操作人
     */
    private String name;
    /**
     * 操作时间
     */
    private String timestamp;
    /**
     * 操作类型
     */
    private String type;
    /**
     * 操作描述
     */
    private String content;
    /**
     * 操作类型中文描述
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "HistoryRecords{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", type='" + type + '\'' +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, name, timestamp, type, content, title must match the reads in
        // HistoryLog(Parcel) one for one.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.timestamp);
        dest.writeString(this.type);
        dest.writeString(this.content);
        dest.writeString(this.title);
    }

    public HistoryLog() {
    }

    protected HistoryLog(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.timestamp = in.readString();
        this.type = in.readString();
        this.content = in.readString();
        this.title = in.readString();
    }

    /**
     * CustomerDetail uses it to rebuild historyLogs from a parcel.
     */
    public static final Creator<HistoryLog> CREATOR = new Creator<HistoryLog>() {
        @Override
        public HistoryLog createFromParcel(Parcel source) {
            return new HistoryLog(source);
        }

        @Override
        public HistoryLog[] newArray(int size) {
            return new HistoryLog[size];
        }
    };

    /**
     * 获取历史时间的日期描述
     */
    public String getDateText() {
        // Parses the text timestamp on each call and hands the long to TimeUtils.formatDate;
        // getTimeText does the same with formatTime, so both treat null or bad input through the
        // same parseLong step.
        long time = StringUtils.parseLong(timestamp);
        String dateStr = TimeUtils.formatDate(time);
        return dateStr;
    }

    /**
     * 获取历史时间的时间描述
     */
    public String getTimeText() {
        long time = StringUtils.parseLong(timestamp);
        String timeStr = TimeUtils.formatTime(time);
        return timeStr;
    }

}
