/*
 * Plain holder for a customer's code, name and address, with getters and setters and no logic.
 */
package com.talnodex.visit.entity;

public class CustomerBrief {

    /**
     * Fields are package-private, so classes in this package can also set them directly.
     */
    String customerCode;

    String customerName;

    String customerAddress;

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
