/*
 * One pie slice with a name, a number and a percent, each a read-only string.
 */
package com.talnodex.report.model;

import java.io.Serializable;

public class ReportPieItem implements Serializable {

    private String name;
    private String num;
    private String percent;

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getPercent() {
        return percent;
    }
}
