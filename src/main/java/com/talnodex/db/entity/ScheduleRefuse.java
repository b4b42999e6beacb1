/*
 * An employee's entry on a schedule: employee code and name, deletion and refusal flags, a refusal
 * reason and state, and a status. Every field is a String except visitEnabled.
 */
package com.talnodex.db.entity;

public class ScheduleRefuse {

    /**
     * code, empName, refuseFlag, refuseReason, refuseState and resignedStatus have getters only,
     * so nothing in this class can change them.
     */
    private String code;
    private String empCode;
    private String empName;
    private String isDeleted;
    private String isRefuse;
    private String name;
    private String refuseFlag;
    private String refuseReason;
    private String refuseState;
    private String resignedStatus;
    private String scheduleId;
    private String status;
    /**
     * A primitive boolean, so it defaults to false and can never be null, unlike the String flags.
     */
    private boolean visitEnabled;
    /**
     * Write-only: setId has no matching getter.
     */
    private String id;

    public String getCode() {
        return code;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getEmpName() {
        return empName;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getIsRefuse() {
        return isRefuse;
    }

    public void setIsRefuse(String isRefuse) {
        this.isRefuse = isRefuse;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRefuseFlag() {
        return refuseFlag;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public String getRefuseState() {
        return refuseState;
    }

    public String getResignedStatus() {
        return resignedStatus;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isVisitEnabled() {
        return visitEnabled;
    }

    public void setId(String id) {
        this.id = id;
    }
}
