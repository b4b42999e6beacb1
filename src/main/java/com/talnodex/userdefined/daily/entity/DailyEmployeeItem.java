package com.talnodex.userdefined.daily.entity;

/**
 * An employee of the searched department in the daily report statistics; selected marks those
 * the organization tree should tick.
 */
public class DailyEmployeeItem {

    public String empl_code;

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }
}
