/*
 * Dagger 1 module that lists CustomerFragment, CustomerRemoteDataSource and
 * CustomerRefEmployeeActivity as injection targets. It supplies a list presenter, two URL strings
 * told apart by Named qualifiers, and the customer data source. None of the methods is scoped, so
 * each injection point gets a freshly made value.
 */
package com.talnodex.deprecated._customer.di;

import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.application.SOSApplication;
import com.talnodex.customer.data.source.CustomerDataSource;
import com.talnodex.customer.data.source.CustomerRemoteDataSource;
import com.talnodex.customer.data.source.CustomerRemoteDataSource2;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.visit.di.CustomerListPresenterImpl;
import com.talnodex.visit.di.ICustomerListPresenter;
import com.talnodex.deprecated._customernew.activity.CustomerRefEmployeeActivity;
import com.talnodex.deprecated._customernew.fragment.CustomerFragment;

import dagger.Provides;

import javax.inject.Named;

@dagger.Module(injects = {
        CustomerFragment.class,
        CustomerRemoteDataSource.class,
        CustomerRefEmployeeActivity.class,
}, library = true)
public class CustomerModule {

    @Provides
    ICustomerListPresenter provideICustomerListPresenter(){
        return new CustomerListPresenterImpl();
    }
    @Provides
    @Named("detail")
    String provideQueryCustomerDetailInfoUrl() {
        return ApiUrls.getQueryCustomerDetailInfoUrl();
    }

    @Provides
    @Named("del")
    String provideQueryCustomerDelUrl() {
        return ApiUrls.getQueryCustomerDelUrl();
    }


    @Provides
    CustomerDataSource provideCustomerDataSource() {
        // Combines two remote sources; the second is built with the application context from
        // SOSApplication, so the app must be initialised before this runs.
        return new CustomerRepository(new CustomerRemoteDataSource(),
                new CustomerRemoteDataSource2(SOSApplication.getAppContext()));
    }
}
