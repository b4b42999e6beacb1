/*
 * Holds a list of Customer records and a recordCount; only the list has a getter, while
 * recordCount appears only in toString.
 */
package com.talnodex.customer.data.entity;

import java.util.List;

/**
 * <br>
 * One of the entities of the customer module
 */
public class QueryLatestViewCustomerResult {
    private int recordCount;
    private List<Customer> records;

    public List<Customer> getRecords() {
        return records;
    }

    @Override
    public String toString() {
        return "QueryLatestViewCustomerResult{" +
                "recordCount=" + recordCount +
                ", records=" + records +
                '}';
    }
}
