/*
 * Serves VisitDataSource by forwarding loadVisitData to a VisitDataLoaderImpl built in the
 * constructor. The constructor also creates a context-backed VisitLocalDataApiImpl and a
 * CustomerRemoteDataSource and holds them in package-visible fields.
 */
package com.talnodex.visit.remote;

import android.content.Context;

import com.talnodex.customer.data.source.CustomerRemoteDataSource;
import com.talnodex.customer.data.source.CustomerService;
import com.talnodex.visit.remote.impl.VisitDataLoaderImpl;
import com.talnodex.visit.data.local.VisitLocalDataApiImpl;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.visit.entity.VisitSchedule;

public class VisitDataRepository implements VisitDataSource {
    VisitDataApi visitApi;
    CustomerService customerDataSource;
    VisitDataSource visitDataSource;

    /**
     * The Context is passed only to VisitLocalDataApiImpl.
     */
    public VisitDataRepository(Context context) {
        visitApi = new VisitLocalDataApiImpl(context);
        customerDataSource = new CustomerRemoteDataSource();
        visitDataSource = new VisitDataLoaderImpl();
    }

    @Override
    public void loadVisitData(String date, SuccessCallback<VisitSchedule> callback) {
        visitDataSource.loadVisitData(date, callback);
    }
}
