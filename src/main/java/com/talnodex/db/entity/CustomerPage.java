package com.talnodex.db.entity;

import java.util.ArrayList;

/**
 * The customer list settings the server returns, with the records they list.
 */
public class CustomerPage {

    private ArrayList<Object> records;

    public ArrayList<Object> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<Object> records) {
        this.records = records;
    }
}
