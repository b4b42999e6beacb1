/*
 * Holds a list of Customer records and a recordCount; only the list has a getter, so the count is
 * visible only through toString.
 */
package com.talnodex.customer.data.entity;

import java.util.List;

/**
 * <br>
 * One of the entities of the customer module
 */
public class QueryNearCustomersByPOIResult {
    private List<Customer> records;
    private int recordCount;

    public List<Customer> getRecords() {
        return records;
    }

    @Override
    public String toString() {
        return "QueryNearCustomersByPOIResult{" +
                "records=" + records +
                ", recordCount=" + recordCount +
                '}';
    }
}
