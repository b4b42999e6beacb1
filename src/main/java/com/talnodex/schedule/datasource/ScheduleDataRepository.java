/*
 * Picks a source for each call. Employee loads go to the remote source when the network is
 * available and to the local cache otherwise, while follower additions always go remote. Instances
 * come only from create(), which builds both sources with the application context.
 */
package com.talnodex.schedule.datasource;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.network.NetworkUtils;
import com.talnodex.schedule.entity.Employee;

import java.util.List;

public class ScheduleDataRepository implements ScheduleDataSource {
    private final ScheduleDataSource remoteSource;
    private final ScheduleDataSource localSource;

    /**
     * Set to false in the constructor and not read by any of the methods here.
     */
    private boolean loaded;

    public static ScheduleDataRepository create() {
        Context context = SOSApplication.getAppContext().getApplicationContext();

        return new ScheduleDataRepository(new RemoteScheduleDataSource(context),
                new LocalScheduleDataSource(context));
    }

    private ScheduleDataRepository(ScheduleDataSource remoteSource, ScheduleDataSource localSource) {
        this.remoteSource = remoteSource;
        this.localSource = localSource;
        this.loaded = false;
    }

    @Override
    public void loadEmployees(SuccessCallback<List<Employee>> callback) {
        // Network availability is checked on every call. When the network is up but the request
        // fails, the callback gets the failure and there is no fallback to the cache.
        if (NetworkUtils.isNetworkAvailable(SOSApplication.getAppContext()))
            remoteSource.loadEmployees(callback);
        else
            localSource.loadEmployees(callback);
    }

    @Override
    public void addFollowers(List<String> codes, CompletionCallback callback) {
        remoteSource.addFollowers(codes, callback);
    }
}
