/*
 * Common fields of a data-center record. toJson serialises whatever object it is given with a
 * fresh Gson and stores nothing. putJsonData sets jsonData, so filling the snapshot means passing
 * toJson's result to putJsonData.
 */
package com.talnodex.DataCenter.DataModel;

import com.google.gson.Gson;

/**
 * 数据中心的一条数据：time为产生的时刻，date为当天00:00，jsonData为整条数据的JSON快照
 */
public class BaseData {

    private long id;
    private long time;
    private long date;
    /**
     * isRead and isShow are int flags that stay 0 until set.
     */
    private int isRead;
    private int isShow;
    private String desc;
    private String expand1;
    private String jsonData;

    public String toJson(Object data) {
        return new Gson().toJson(data);
    }

    public void putJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExpand1(String expand1) {
        this.expand1 = expand1;
    }
}
