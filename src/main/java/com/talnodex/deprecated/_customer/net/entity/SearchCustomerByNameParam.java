package com.talnodex.deprecated._customer.net.entity;

/**
 * Holds the customer name sent as the request parameter for a name search, and can only be
 * written.
 */
public class SearchCustomerByNameParam {
    private String customerName;

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    @Override
    public String toString() {
        return "SearchCustomerByNameParam{" +
                "customerName='" + customerName + '\'' +
                '}';
    }
}
