/*
 * Holds three Customer lists (records, topList and extraList) plus a recordCount; all are read
 * through getters and none is assigned in this class.
 */
package com.talnodex.customer.data.entity;

import java.util.List;

/**
 * <br>
 * One of the entities of the customer module
 */
public class QueryCustomerListResult {
    private List<Customer> records;
    private List<Customer> topList;
    private List<Customer> extraList;
    /**
     * Stored independently of the three lists, so nothing here keeps it equal to any list's size
     * or to their sum.
     */
    private int recordCount;

    public List<Customer> getRecords() {
        return records;
    }

    public List<Customer> getTopList() {
        return topList;
    }

    public List<Customer> getExtraList() {
        return extraList;
    }

    public int getRecordCount() {
        return recordCount;
    }

    @Override
    public String toString() {
        return "QueryCustomerListResult{" +
                "records=" + records +
                ", topList=" + topList +
                ", extraList=" + extraList +
                ", recordCount=" + recordCount +
                '}';
    }
}
