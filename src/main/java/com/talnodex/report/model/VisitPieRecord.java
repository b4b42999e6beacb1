/*
 * One visit pie slice with a name, a count and a percent, each a read-only string.
 */
package com.talnodex.report.model;

import java.io.Serializable;

public class VisitPieRecord implements Serializable {

    private String name;
    private String count;
    private String percent;

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }

    public String getPercent() {
        return percent;
    }
}
