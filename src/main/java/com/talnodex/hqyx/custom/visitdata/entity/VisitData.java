/*
 * One visit-data record as the detail screen uses it: schedule id, customer name and code, submit
 * time, employee icon and name, and location, all read through getters.
 */
package com.talnodex.hqyx.custom.visitdata.entity;

public  class VisitData {
    private String templateId;
    private String scheduleId;
    private String customerName;
    private String customerCode;
    /**
     * Kept as a long and formatted by TimeUtils.formatDateTime when the detail screen shows it.
     */
    private long submitTime;
    private String empIcon;
    private String empName;
    /**
     * May be empty or null; the detail screen hides the address row in that case.
     */
    private String location;

    private String content;

    public String getScheduleId() {
        return scheduleId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getEmpIcon() {
        return empIcon;
    }

    public String getEmpName() {
        return empName;
    }

    public String getLocation() {
        return location;
    }
}
