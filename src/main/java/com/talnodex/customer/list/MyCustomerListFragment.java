/*
 * Shows the name-sorted customer list. Its presenter is a NameCustomerListPresenter built from a
 * repository for the fragment's context, with the fragment itself as the display side.
 */
package com.talnodex.customer.list;

import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.factory.DataSourceFactory;

public class MyCustomerListFragment extends CustomerListFragment {
    @Override
    protected CustomerListContract.View2 createPresenter() {
        CustomerRepository repository = DataSourceFactory.createCustomerRepository(context);
        return new NameCustomerListPresenter(repository, this);
    }
}
