/*
 * Links an employee code and a customer code to a birthday, all kept as strings; the birthday text
 * is not parsed or checked, so getBirthday returns exactly what was set.
 */
package com.talnodex.db.entity;

public class CustomerBirthday {

    private String empCode;
    private String cusCode;
    private String birthday;

    public CustomerBirthday() {
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getCusCode() {
        return cusCode;
    }

    public void setCusCode(String cusCode) {
        this.cusCode = cusCode;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
