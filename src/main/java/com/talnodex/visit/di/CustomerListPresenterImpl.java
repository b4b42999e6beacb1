/*
 * Implementation of ICustomerListPresenter that CrmProjectModule constructs anew for each
 * injection request.
 */
package com.talnodex.visit.di;

import android.app.Activity;

public class CustomerListPresenterImpl implements ICustomerListPresenter {

    @Override
    public void navigate(Activity activity, String helpUuid) {
    }
}
