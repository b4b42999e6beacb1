/*
 * Holds an enterprise's name, manager name, employee count, establish date and logo, as found by
 * enterprise code. Every field is a string with a getter and no setter.
 */
package com.talnodex.user.request.entity;

/**
 * 按企业代码查到的企业信息
 */
public class GetEntCodeInfoResultData {

    private String entName;
    private String managerName;
    private String employeeCount;
    private String establishDate;
    private String logo;

    public String getEntName() {
        return entName;
    }

    public String getManagerName() {
        return managerName;
    }

    public String getEmployeeCount() {
        return employeeCount;
    }

    public String getEstablishDate() {
        return establishDate;
    }

    public String getLogo() {
        return logo;
    }
}
