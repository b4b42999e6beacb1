/*
 * Dagger module for CustomerDetailActivity that binds the detail presenter and ICustomerBottom
 * interfaces to concrete classes. Neither method is marked singleton, so each call builds a new
 * instance.
 */
package com.talnodex.customer.detail.di.impl;

import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.customer.detail.di.ICustomerBottom;
import com.talnodex.deprecated._customernew.presenter.CustomerDetailPresenterImpl;
import com.talnodex.deprecated._customernew.presenter.ICustomerDetailPresenter;

import dagger.Module;
import dagger.Provides;

@Module(
        injects = CustomerDetailActivity.class
)
public class CustomerDetailModule {

    @Provides
    ICustomerDetailPresenter provideCustomerDetailPresenter() {
        return new CustomerDetailPresenterImpl();
    }

    @Provides
    ICustomerBottom provideCustomerBottom() {
        return new CustomerBottomImpl();
    }

}
