/*
 * Holds one customer's code and name with a list of CustomerSortItem contacts; the class only
 * exposes getters and assigns no field itself.
 */
package com.talnodex.customer.data.entity;

import java.util.List;

/**
 * <br>
 * One of the entities of the customer module
 */
public class CustomerContactInfo {
    private String customerCode;
    private String customerName;
    private List<CustomerSortItem> contact;

    public String getCustomerCode() {
        return customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public List<CustomerSortItem> getContact() {
        return contact;
    }
}
