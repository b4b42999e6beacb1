/*
 * Dagger 1 module that supplies VisitDetailActivityNew with its presenter and report helper. Each
 * provide method builds a new implementation, and library = true tolerates bindings nobody
 * consumes.
 */
package com.talnodex.visit.di;

import com.talnodex.visit.activity.VisitDetailActivityNew;

import dagger.Module;
import dagger.Provides;

@Module(
        injects = {
                VisitDetailActivityNew.class,
        },
        library = true
)
public class CrmProjectModule {
	
	@Provides
    ICustomerListPresenter provideICustomerListPresenter() {
		return new CustomerListPresenterImpl();
	}

    @Provides
    ICrmReportGetAndSetUtil provideICrmReportGetAndSetUtil() {
        return new CrmReportGetAndSetUtilImpl();
    }

}
