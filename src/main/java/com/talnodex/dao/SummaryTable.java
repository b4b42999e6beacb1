/*
 * A summary row of text and count fields with plain getters and setters and no checks or derived
 * values.
 */
package com.talnodex.dao;

public class SummaryTable {

    private String bluePoint;
    private String code;
    /**
     * Both counts are ints that stay 0 until set; the blue, gray and red point values are text and
     * stay null.
     */
    private int denominatorCount;
    private int employeeCount;
    private String grayPoint;
    private String name;
    private String redPoint;
    /**
     * type is text as well; nothing here limits it to a set of values.
     */
    private String type;

    public String getBluePoint() {
        return bluePoint;
    }

    public void setBluePoint(String bluePoint) {
        this.bluePoint = bluePoint;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returned as stored; nothing here relates it to employeeCount.
     */
    public int getDenominatorCount() {
        return denominatorCount;
    }

    public void setDenominatorCount(int denominatorCount) {
        this.denominatorCount = denominatorCount;
    }

    public int getEmployeeCount() {
        return employeeCount;
    }

    public void setEmployeeCount(int employeeCount) {
        this.employeeCount = employeeCount;
    }

    public String getGrayPoint() {
        return grayPoint;
    }

    public void setGrayPoint(String grayPoint) {
        this.grayPoint = grayPoint;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRedPoint() {
        return redPoint;
    }

    public void setRedPoint(String redPoint) {
        this.redPoint = redPoint;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
