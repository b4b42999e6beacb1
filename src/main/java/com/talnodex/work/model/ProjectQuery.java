/*
 * Holds the filter and paging criteria for a project list request. Its fields are a status,
 * customers, employee and subordinate codes, a region list, a time window, a subordinate flag, a
 * project name and the page position. All values are Strings except the two time bounds, which are
 * longs and read 0 when never set.
 */
package com.talnodex.work.model;

public class ProjectQuery {
    private String statusStr;  // 状态
    private String customerList; // 客户list
    private String empCode;  //员工编码
    /**
     * There is a getter but no setter, so code that uses this class through its methods always
     * reads null here.
     */
    private String subEmpCode; //下属编码
    private String empCodeNull; //没用，是否只看本人相关
    private String directOrgList; // 筛选条件--营业大区
    /**
     * Both bounds are plain longs with no range or order check between them.
     */
    private long startTime; // 筛选条件--开始日期
    private long endTime; // 筛选条件--结束日期
    private String isSub; // 是否包含下属
    private String projectName; // 项目名称
    /**
     * Paging values are kept as strings, so callers convert page numbers to text before setting
     * them.
     */
    private String pageIndex;  // 页索引
    /**
     * This field is write-only through the methods shown: setPageSize sets it, and no getter reads
     * it.
     */
    private String pageSize; // 页行数

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getCustomerList() {
        return customerList;
    }

    public void setCustomerList(String customerList) {
        this.customerList = customerList;
    }

    public String getSubEmpCode() {
        return subEmpCode;
    }

    public String getDirectOrgList() {
        return directOrgList;
    }

    public void setDirectOrgList(String directOrgList) {
        this.directOrgList = directOrgList;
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

    public String getIsSub() {
        return isSub;
    }

    public void setIsSub(String isSub) {
        this.isSub = isSub;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
