package com.talnodex.customer.data.entity;

import java.util.List;

/**
 * <br>
 * One of the entities of the customer module
 */
public class CustomerEmployees {
    private String customerCode;
    private List<CustomerEmployee> emp;

    /**
     * Returns the held list itself, which is null when emp was never filled.
     */
    public List<CustomerEmployee> getEmp() {
        return emp;
    }
}
