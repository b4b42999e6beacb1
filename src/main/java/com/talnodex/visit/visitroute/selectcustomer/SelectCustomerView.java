/*
 * Listener that receives the whole customer list when it is set, and each single customer added or
 * removed, as CustomerVisitItem values.
 */
package com.talnodex.visit.visitroute.selectcustomer;

import com.talnodex.visit.entity.CustomerVisitItem;

import java.util.List;

public interface SelectCustomerView {

    void onCustomersSet(List<CustomerVisitItem> customers);

    void onCustomerAdded(CustomerVisitItem newVisitPlan);

    void onCustomerRemoved(CustomerVisitItem visitPlan);
}
