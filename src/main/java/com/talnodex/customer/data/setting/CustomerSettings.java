/*
 * Contract for reading and writing two customer settings: whether a customer level is needed, and
 * the custom filter options.
 */
package com.talnodex.customer.data.setting;

import com.talnodex.customer.data.entity.CustomOption2;

import java.util.List;

public interface CustomerSettings {
    boolean isNeedCustomerLevel();

    void setNeedCustomerLevel(boolean need);

    void setCustomOptions(List<CustomOption2> options);

    List<CustomOption2> getCustomOptions();
}
