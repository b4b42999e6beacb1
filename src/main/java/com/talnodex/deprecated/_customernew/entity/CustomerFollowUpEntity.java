/*
 * Holds one follower of a customer: an employee code, a name, a uid, an image and an int type.
 */
package com.talnodex.deprecated._customernew.entity;

public class CustomerFollowUpEntity {
    private String code;
    private String name;
    private String uid;
    private String image;
    private int type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Reads the same field as getCode. setEmployeeCode and setCode likewise both write code, so
     * either set of names reads and writes one value.
     */
    public String getEmpCode() {
        return code;
    }

    public void setEmployeeCode(String employeeCode) {
        this.code = employeeCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes the same name field as setName.
     */
    public void setEmployeeName(String employeeName) {
        this.name = employeeName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
