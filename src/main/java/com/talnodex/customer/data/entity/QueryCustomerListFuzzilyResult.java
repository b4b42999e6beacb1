/*
 * Holds a customer count and a list of CustomerRecord results, both read-only here.
 */
package com.talnodex.customer.data.entity;

import java.util.List;

/**
 * <br>
 * One of the entities of the customer module
 */
public class QueryCustomerListFuzzilyResult {
    /**
     * Stored separately from the list; nothing here keeps it equal to customerRecords.size().
     */
    private int customerCount;
    private List<CustomerRecord> customerRecords;

    public List<CustomerRecord> getCustomerRecords() {
        return customerRecords;
    }

    public int getCustomerCount() {
        return customerCount;
    }

    @Override
    public String toString() {
        return "QueryCustomerListFuzzilyResult{" +
                "customerCount=" + customerCount +
                ", customerRecords=" + customerRecords +
                '}';
    }
}
