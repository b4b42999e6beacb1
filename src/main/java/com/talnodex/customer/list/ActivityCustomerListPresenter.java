/*
 * Sets up the shared customer list presenter for the list sorted by activity. It starts with the
 * ACTIVITY sort, reports source type 1 and builds its page status with 1. It ignores any initial
 * tab it is given, so this list has no tab state to restore.
 */
package com.talnodex.customer.list;

import com.talnodex.customer.data.entity.CustomerSortType;
import com.talnodex.customer.data.source.CustomerRepository;

public class ActivityCustomerListPresenter extends CustomerListPresenter {

    public ActivityCustomerListPresenter(CustomerRepository repository, CustomerListContract.Presenter view) {
        super(repository, view);
    }

    @Override
    protected CustomerListPageStatus createPageStatus() {
        return new CustomerListPageStatus(1);
    }

    @Override
    protected void setInitialTab(int initialTab) {
        // do nothing
    }

    @Override
    protected CustomerSortType createDefaultSort() {
        return CustomerSortType.ACTIVITY;
    }

    @Override
    protected int getSourceType() {
        return 1;
    }

}
