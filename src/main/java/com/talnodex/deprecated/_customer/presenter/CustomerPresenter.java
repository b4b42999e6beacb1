/*
 * Checks on a background thread whether the local customer dictionary has any customer types, and
 * shows the required marker only if it does. init must be called after the constructor has
 * attached the view.
 */
package com.talnodex.deprecated._customer.presenter;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.deprecated._customer.cache.CustomerDictionaryDao;
import com.talnodex.deprecated._customer.view.CustomerTypeView;

/**
 * The customer type is marked as required when the enterprise has customer types defined.
 */
public class CustomerPresenter extends BasePresenter<CustomerTypeView> {

    public CustomerPresenter(CustomerTypeView view) {
        attachView(view);
    }

    public void init() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Any number of types, even one, makes the marker visible, and an empty list hides
                // it. The dictionary read stays off the UI thread.
                final boolean hasTypes = !new CustomerDictionaryDao(SOSApplication.getAppContext()).getCustomerTypes().isEmpty();
                post2(new Runnable() {
                    @Override
                    public void run() {
                        getView().setTypeMarkerVisible(hasTypes);
                    }
                });
            }
        });
    }
}
