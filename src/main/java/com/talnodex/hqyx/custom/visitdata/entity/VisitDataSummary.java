/*
 * Summary row for one visit-data record. It carries the detailId and templateId pair that the
 * detail screen and its presenter take, plus customer, employee and submit-time fields, of which
 * only some have getters.
 */
package com.talnodex.hqyx.custom.visitdata.entity;

public class VisitDataSummary {
    private String detailId;
    private String templateId;
    private String customerId;
    private String customerName;
    /**
     * A long timestamp, the same type as VisitData.submitTime.
     */
    private long submitTime;
    private String empName;
    private String empCode;
    private String empIcon;
    private String location;


    public String getCustomerName() {
        return customerName;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public String getEmpName() {
        return empName;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getDetailId() {
        return detailId;
    }
}
