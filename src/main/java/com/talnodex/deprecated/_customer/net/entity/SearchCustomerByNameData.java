/*
 * One customer match from a name search, filled in by Gson. The snake_case fields match the JSON
 * keys, and there are getters only.
 */
package com.talnodex.deprecated._customer.net.entity;

public class SearchCustomerByNameData {

    private String customer_code;
    private String customer_name;

    public String getCustomerCode() {
        return customer_code;
    }

    public String getCustomerName() {
        return customer_name;
    }

    @Override
    public String toString() {
        return "SearchCustomerByNameData{" +
                "customer_code='" + customer_code + '\'' +
                ", customer_name='" + customer_name + '\'' +
                '}';
    }
}
