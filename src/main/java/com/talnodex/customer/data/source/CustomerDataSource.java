/*
 * Declares four lookups of City values: all of them, by parent ID, by area ID, and as a list.
 */
package com.talnodex.customer.data.source;

import com.talnodex.deprecated._customernew.entity.City;

import java.util.ArrayList;

public interface CustomerDataSource {
    City[] getAllCustomers();

    City[] getCustomersByParent(String parentID);

    ArrayList<City> getCustomerList();

    City[] getCustomersByArea(String cityId);
}
