/*
 * Network source for schedule data. Both methods make a blocking request through the application's
 * synchronous HTTP client and invoke the callback on the calling thread. They map failures the
 * same way: a null result, a failed request or a null response gives -256 with a generic
 * network-failure string. A response flagged as unsuccessful gives -256 with the server
 * description, or the generic string when that is empty. A successful employee load is also
 * written to HttpCache, which LocalScheduleDataSource reads when offline.
 */
package com.talnodex.schedule.datasource;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.cache.http.HttpCache;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.mgm.R;
import com.talnodex.schedule.entity.Employee;
import com.talnodex.schedule.entity.EmployeeListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RemoteScheduleDataSource implements ScheduleDataSource {

    private final Context context;

    public RemoteScheduleDataSource(Context context) {
        this.context = context;
    }

    @Override
    public void loadEmployees(SuccessCallback<List<Employee>> callback) {
        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();
        // Blocks until the request finishes, so callers must not run this on the main thread.
        HttpResult<EmployeeListResponse> s = SOSApplication.getInstance().getSyncHttpClient().request(ApiUrls.getFollowerEmployeesUrl(), paramsBuilder.build(), EmployeeListResponse.class);
        if (s == null)
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
        else if (!s.isRequestSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
        } else {
            HttpResponse2<EmployeeListResponse> response = s.response;
            if (response == null) {
                callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            } else {
                // The fallback description is worked out before the success check but is only used
                // on the failure path.
                String errorDesp = response.getDesc();
                if (TextUtils.isEmpty(errorDesp)) {
                    errorDesp = StringResources.getString(R.string.wangluolianjieshibai);
                }
                if (!response.isSuccess()) {
                    callback.onFailure(-256, errorDesp);
                } else {
                    EmployeeListResponse entity = response.getData();
                    // The callback runs before the cache write, so the list is delivered even if
                    // caching fails. The cache entry is keyed by the follower employees URL and
                    // the empty parameter set, as the local source reads it.
                    callback.onSuccess(entity.getEmployees());
                    HttpCache<Object> httpCache = new HttpCache<>();
                    httpCache.put(ApiUrls.getFollowerEmployeesUrl(), paramsBuilder.build(), entity);
                }
            }
        }
    }

    @Override
    public void addFollowers(List<String> codes, CompletionCallback callback) {
        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();

        // A null list is sent as an empty array rather than leaving the parameter out.
        List<String> empCodes = codes;
        if (codes == null)
            empCodes = new ArrayList<>();

        JSONArray jsonArray = null;
        try {
            // Gson writes the list as a JSON string, which is parsed back into a JSONArray so the
            // parameter goes out as an array. Example: codes E1 and E2 become a two-element array.
            // If parsing throws, jsonArray stays null and empCodes is omitted.
            jsonArray = new JSONArray(new Gson().toJson(empCodes));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonArray != null) paramsBuilder.put("empCodes", jsonArray);
        HttpResult<JsonElement> s = SOSApplication.getInstance().getSyncHttpClient().request(ApiUrls.getAddFollowersUrl(), paramsBuilder.build(), JsonElement.class);
        if (s == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
        } else if (!s.isRequestSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
        } else {
            HttpResponse2<JsonElement> response = s.response;
            if (response == null) {
                callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            } else {
                String errorDesp = response.getDesc();
                if (TextUtils.isEmpty(errorDesp))
                    errorDesp = StringResources.getString(R.string.wangluolianjieshibai);
                // On success only completion is reported; the JsonElement payload is not read.
                if (!response.isSuccess())
                    callback.onFailure(-256, errorDesp);
                else
                    callback.onComplete();
            }
        }

    }
}
