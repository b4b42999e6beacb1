/*
 * Two text values, allDay and visitPoint, read and set as stored, with no parsing or checks.
 */
package com.talnodex.dao;

public class VisitSummaryTable {

    private String allDay;
    private String visitPoint;

    public String getAllDay() {
        return allDay;
    }

    public void setAllDay(String allDay) {
        this.allDay = allDay;
    }

    public String getVisitPoint() {
        return visitPoint;
    }

    public void setVisitPoint(String visitPoint) {
        this.visitPoint = visitPoint;
    }
}
