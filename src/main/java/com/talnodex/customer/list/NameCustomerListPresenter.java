/*
 * Sets up the shared customer list presenter for the list sorted by name. It uses the NAME sort,
 * source type 0 and a page status built with 0. The initial tab is saved in a static field.
 */
package com.talnodex.customer.list;

import com.talnodex.customer.data.entity.CustomerSortType;
import com.talnodex.customer.data.source.CustomerRepository;

public class NameCustomerListPresenter extends CustomerListPresenter {

    /**
     * Static, so the last initial tab given to any instance is shared by every instance and stays
     * until the process ends.
     */
    private static int sortIndex;

    public NameCustomerListPresenter(CustomerRepository repository, CustomerListContract.Presenter view) {
        super(repository, view);
    }

    @Override
    protected CustomerListPageStatus createPageStatus() {
        return new CustomerListPageStatus(0);
    }

    @Override
    protected void setInitialTab(int initialTab) {
        sortIndex = initialTab;
    }

    @Override
    protected CustomerSortType createDefaultSort() {
        return CustomerSortType.NAME;
    }

    @Override
    protected int getSourceType() {
        return 0;
    }


}
