package com.talnodex.visit.visitroute.selectcustomer;

import com.talnodex.visit.entity.VisitPlan;

import java.util.List;

/**
 * Told when the selection is replaced as a whole, or when a single customer is added or removed.
 */
public interface SelectCustomerView {

    void onCustomersSet(List<VisitPlan> customers);

    void onCustomerAdded(VisitPlan newVisitPlan);

    void onCustomerRemoved(VisitPlan visitPlan);
}
