/*
 * Dagger 1 module with no provides methods; it only declares VisitDetailActivity and
 * RetrieveCustomerDetailNetRequest as injectable and leaves their dependencies to other modules.
 */
package com.talnodex.application.di.module;

import com.talnodex.activity.VisitDetailActivity;
import com.talnodex.deprecated._customer.net.request.RetrieveCustomerDetailNetRequest;

import dagger.Module;

@Module(library = true, complete = false, injects = {VisitDetailActivity.class, RetrieveCustomerDetailNetRequest.class})
public class BaseInjectListModule {
}
