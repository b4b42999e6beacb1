/*
 * Builds the data access objects for the customer and visit modules. Each factory method rejects a
 * null context, creates two sources, and wraps them in one object. Only the second source of each
 * pair takes the context.
 */
package com.talnodex.factory;

import android.content.Context;
import android.support.annotation.NonNull;

import com.talnodex.customer.data.source.CustomerRemoteDataSource;
import com.talnodex.customer.data.source.CustomerRemoteDataSource2;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.util.ArgChecks;
import com.talnodex.visit.remote.DualVisitDataApi;
import com.talnodex.visit.data.local.VisitLocalDataApiImpl;
import com.talnodex.visit.schedule.OfflineScheduleDataSource;

/**
 * VISIT 模块源工厂
 */
public class DataSourceFactory {


    /**
     * 创建customer repository
     */
    public static CustomerRepository createCustomerRepository(@NonNull Context context) {
        // Fails before anything is built, so neither source is created with a null context.
        ArgChecks.requireNonNull(context);

        CustomerRemoteDataSource remote = new CustomerRemoteDataSource();
        CustomerRemoteDataSource2 local = new CustomerRemoteDataSource2(context);
        // The remote source is passed first and the context-bound source second.
        return new CustomerRepository(remote, local);
    }



    /**
     * 创建双源拜访数据api
     */
    public static DualVisitDataApi createVisitRepository(@NonNull Context context) {
        ArgChecks.requireNonNull(context);

        OfflineScheduleDataSource remoteDataApi = new OfflineScheduleDataSource();
        VisitLocalDataApiImpl localDataApi = new VisitLocalDataApiImpl(context);

        // The argument order is the reverse of the customer repository's: the context-bound local
        // API comes first and the schedule source second.
        return new DualVisitDataApi(localDataApi, remoteDataApi);
    }

}
