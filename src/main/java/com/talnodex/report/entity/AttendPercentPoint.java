/*
 * Holds one point of an attendance percentage trend: a day and its percent, both kept as text.
 */
package com.talnodex.report.entity;

import com.talnodex.util.NoProguard;

import java.io.Serializable;

@NoProguard
public class AttendPercentPoint implements Serializable {
    private String day;
    private String percent;

    public String getDay() {
        return day;
    }

    public String getPercent() {
        return percent;
    }
}
