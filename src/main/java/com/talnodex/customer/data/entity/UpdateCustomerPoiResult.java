package com.talnodex.customer.data.entity;

/**
 * <br>
 * One of the entities of the customer module
 */
public class UpdateCustomerPoiResult {
    /**
     * areaCityCode has no getter; toString is its only reader here.
     */
    private String areaCityCode;

    @Override
    public String toString() {
        return "UpdateCustomerPoiResult{" +
                "areaCityCode='" + areaCityCode + '\'' +
                '}';
    }
}
