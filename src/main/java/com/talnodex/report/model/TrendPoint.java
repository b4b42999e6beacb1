/*
 * One point of a trend: a day and its value, both strings.
 */
package com.talnodex.report.model;

import java.io.Serializable;

public class TrendPoint implements Serializable {

    private String day;
    private String value;

    public String getDay() {
        return day;
    }

    public String getValue() {
        return value;
    }
}
