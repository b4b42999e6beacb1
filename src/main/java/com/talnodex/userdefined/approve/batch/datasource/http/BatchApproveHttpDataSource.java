/*
 * Implements the batch data source over HTTP. Both methods build request parameters with
 * RequestParamsBuilder, send them to an ApiUrls endpoint through the application's sync HTTP
 * client, and have the body parsed as TemplateActionRequest through a Gson TypeToken.
 */
package com.talnodex.userdefined.approve.batch.datasource.http;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.userdefined.approve.batch.datasource.BatchApproveDataSource;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;

public class BatchApproveHttpDataSource implements BatchApproveDataSource {
    @Override
    public HttpResult<TemplateActionRequest> submitApproval(List<String> ids, String flowStatus, String reason, String nextFlowCode) {
        // The ids go as a single JSON array value, and nextFlowCode is sent under the key transfer
        // rather than under its own name.
        RequestParams params = RequestParamsBuilder.create()
                .put("ids", toJsonArray(ids))
                .put("flowStatus", (Object) flowStatus)
                .put("reason", (Object) reason)
                .put("transfer", (Object) nextFlowCode)
                .build();

        // The empty anonymous TypeToken subclass keeps the generic body type available at runtime
        // so the client can deserialize it.
        return SOSApplication.getInstance().getSyncHttpClient().request(ApiUrls.getBatchApproveUrl(), params, new TypeToken<TemplateActionRequest>() {
        });
    }

    @Override
    public HttpResult<TemplateActionRequest> fetchPage(int pageSize, int pageNo) {
        RequestParams params = RequestParamsBuilder.create()
                .put("dealFlag", (Object) "3")
                .put("pageSize", pageSize)
                .put("pageNo", pageNo)
                .build();

        return SOSApplication.getInstance().getSyncHttpClient().request(ApiUrls.getApprovalListUrl(), params, new TypeToken<TemplateActionRequest>() {
        });
    }

    /**
     * A null list yields an empty array rather than null, so submitApproval always sends an ids
     * value; entries are added in list order.
     */
    private JSONArray toJsonArray(List<String> ids) {
        JSONArray array = new JSONArray();
        if (ids != null) {
            for (String id : ids) {
                array.put(id);
            }
        }

        return array;
    }
}
