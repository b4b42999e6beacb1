package com.talnodex.db.entity;

public class ScheduleNotice {

    private String extendJsonStr;

    public String getExtendJsonStr() {
        return extendJsonStr;
    }

    public void setExtendJsonStr(String extendJsonStr) {
        this.extendJsonStr = extendJsonStr;
    }
}
