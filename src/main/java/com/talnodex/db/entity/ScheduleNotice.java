package com.talnodex.db.entity;

/**
 * An executed schedule as its visit state (the extend JSON) is updated.
 */
public abstract class ScheduleNotice {

    public abstract String getExtendJsonStr();

    public abstract void setExtendJsonStr(String extendJsonStr);
}
