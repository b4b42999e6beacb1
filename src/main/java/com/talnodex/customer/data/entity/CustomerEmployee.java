package com.talnodex.customer.data.entity;

/**
 * <br>
 * One of the entities of the customer module
 */
public class CustomerEmployee {
    /**
     * Only code is readable here, since the other fields have no getters.
     */
    private String code;
    private String name;
    private String photo;
    private long lastupdateon;

    public String getCode() {
        return code;
    }
}
