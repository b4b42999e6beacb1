/*
 * Fetches photo records from the server through a synchronous HTTP client, so each call blocks
 * until the response arrives. Both methods build request parameters, request photo/list.do or
 * photo/get.do, and on success fill in an empty type with "photo". They then pass the response to
 * TemplateLocalSource.cacheTemplate and parse its items as FormDetail. Any failed or empty result
 * returns null, which PhotoPresenter treats as the signal to fall back to the local source.
 */
package com.talnodex.userdefined.photomsgs.source;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.userdefined.photomsgs.presenter.PhotoPresenter.PhotoDataSource;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class TemplateRemoteSource implements PhotoDataSource {
    @Override
    public List<FormDetail> queryPage(String templateId, long sysTime, int pageSize, String customerCode, String userCode) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        // The Object cast selects the builder's put overload that takes an Object, and templateId
        // may be null.
        builder.put("templateId", (Object) templateId);
        // sysTime is sent as the paging cursor; it is 0 on a refresh.
        builder.put("sysTime", Long.valueOf(sysTime));
        builder.put("pageSize", Integer.valueOf(pageSize));
        builder.put("customerCode", (Object) customerCode);
        builder.put("userCode", (Object) userCode);
        RequestParams params = builder.build();

        List<FormDetail> msgsList = null;
        HttpResult result = SOSApplication.getInstance().getSyncHttpClient().request(ApiUrls.getApiBaseUrl() +
                "photo/list.do", params, new TypeToken<TemplateActionRequest>() {
        });
        if (result != null && result.isSuccess() && result.response != null) {
            // The type is defaulted before caching and parsing, so the cached data carries
            // "photo", the type value the local queries filter on.
            if (TextUtils.isEmpty(((TemplateActionRequest) result.response.getData()).type)) {
                ((TemplateActionRequest) result.response.getData()).type = "photo";
            }
            // Caching happens before parsing, so the response is dispatched even if parseItems
            // later yields no records.
            TemplateLocalSource.cacheTemplate(result.response);

            // The parsed list is returned as is.
            msgsList = ((TemplateActionRequest) result.response.getData()).parseItems(FormDetail.class);
        }

        return msgsList;
    }

    @Override
    public List<FormDetail> queryDetail(String detailId, String templateId) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("templateId", (Object) templateId);
        builder.put("detailId", (Object) detailId);
        RequestParams params = builder.build();

        List<FormDetail> msgsList = null;
        HttpResult result = SOSApplication.getInstance().getSyncHttpClient().request(ApiUrls.getApiBaseUrl() +
                "photo/get.do", params, new TypeToken<TemplateActionRequest>() {
        });
        // The same success checks as queryPage; a null result, a failed request or a missing
        // response all leave msgsList null.
        if (result != null && result.isSuccess() && result.response != null) {
            if (TextUtils.isEmpty(((TemplateActionRequest) result.response.getData()).type)) {
                ((TemplateActionRequest) result.response.getData()).type = "photo";
            }
            // Detail responses are cached the same way as page responses, keeping local detail
            // lookups in line with the server.
            TemplateLocalSource.cacheTemplate(result.response);

            msgsList = ((TemplateActionRequest) result.response.getData()).parseItems(FormDetail.class);
        }

        return msgsList;
    }
}
