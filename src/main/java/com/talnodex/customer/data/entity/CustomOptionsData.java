package com.talnodex.customer.data.entity;

import java.util.List;

/**
 * <br>
 * One of the entities of the customer module
 */
public class CustomOptionsData {
    private List<CustomOption2> customOptions;

    public List<CustomOption2> getCustomOptions() {
        return customOptions;
    }

    /**
     * toString labels this object "Data" rather than by its class name.
     */
    @Override
    public String toString() {
        return "Data{" +
                "customOptions=" + customOptions +
                '}';
    }
}
