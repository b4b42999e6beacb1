/*
 * Offline source for the employee list. It reads the response cached under the follower-employees
 * URL with an empty parameter set and reports success with its employees. If nothing comes back,
 * it reports failure with code -256 and a network-failure string. addFollowers has an empty body.
 */
package com.talnodex.schedule.datasource;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.cache.http.HttpCache;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.schedule.entity.Employee;
import com.talnodex.schedule.entity.EmployeeListResponse;

import java.lang.reflect.Type;
import java.util.List;

public class LocalScheduleDataSource implements ScheduleDataSource {
    private final Context context;

    public LocalScheduleDataSource(Context context) {
        this.context = context;
    }

    @Override
    public void loadEmployees(SuccessCallback<List<Employee>> callback) {
        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();
        HttpCache<Object> httpCache = new HttpCache<>();
        // The anonymous TypeToken subclass captures the full EmployeeListResponse type so that the
        // cache can deserialize into it.
        Type type = new TypeToken<EmployeeListResponse>() {
        }.getType();
        EmployeeListResponse srPageForQuery =
                (EmployeeListResponse) httpCache.get(ApiUrls.getFollowerEmployeesUrl(), paramsBuilder.build(), type);

        // A null from the cache, for example when the remote source has never stored a response,
        // leads to the failure callback.
        if (srPageForQuery != null)
            callback.onSuccess(srPageForQuery.getEmployees());
        else
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
    }

    /**
     * ScheduleDataRepository sends addFollowers only to the remote source, so this body is not
     * reached through it.
     */
    @Override
    public void addFollowers(List<String> codes, CompletionCallback callback) {
    }
}
