/*
 * Holds one day string, written through setDay.
 */
package com.talnodex.visit.entity;

/**
 *
 * 为了独立保存 年/月/日 信息
 */
public class DayHolder {

    private String day;

    public void setDay(String day) {
        this.day = day;
    }


}
