/*
 * Holds the criteria used to filter visit schedules as a serializable bean: code, type, employee
 * and organization lists, a start and end time, a status and a subordinate flag. Callers fill it
 * through setters or the two add methods, which create their list on first use. The list setters
 * store the reference passed in, so the filter and the caller share one list.
 */
package com.talnodex.visit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VisitFilter implements Serializable {
    private List<String> codeList;
    private long startTime;
    private long endTime;
    private String status;
    private List<String> types;
    private List<String> projectList;
    private List<String> customerList;
    private List<String> empCodeList;
    private List<String> orgCodeList;
    private String visitType;
    /**
     * Defaults to "1", so a new filter carries this flag even when setSubordinate is never called.
     */
    private String subordinate = "1";


    public List<String> getCodeList() {
        return codeList;
    }

    public void setCodeList(List<String> codeList) {
        this.codeList = codeList;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getSubordinate() {
        return subordinate;
    }

    public void setSubordinate(String subordinate) {
        this.subordinate = subordinate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getEmpCodeList() {
        return empCodeList;
    }

    public void setEmpCodeList(List<String> empCodeList) {
        this.empCodeList = empCodeList;
    }

    /**
     * Creates the list lazily, so getEmpCodeList returns null until the first add or setter call;
     * duplicate codes are kept as added.
     */
    public void addEmpCode(String code) {
        if (null == empCodeList) {
            empCodeList = new ArrayList<>();
        }
        empCodeList.add(code);
    }

    public List<String> getOrgCodeList() {
        return orgCodeList;
    }

    public void setOrgCodeList(List<String> orgCodeList) {
        this.orgCodeList = orgCodeList;
    }

    /**
     * Uses the same lazy creation as addEmpCode and stores the argument unchanged.
     */
    public void addOrgCode(String parseInt) {
        if (null == orgCodeList) {
            orgCodeList = new ArrayList<>();
        }
        orgCodeList.add(parseInt);
    }

    /**
     * Shows only the codes, status and types, joined with "----"; a null list or status prints as
     * "null".
     */
    @Override
    public String toString() {
        return getCodeList() + "----" + getStatus() + "----" + getTypes();
    }
}
