/*
 * Sends visit-data requests to the sales template API through RemoteLoader.request, which takes
 * the URL, the built parameters and the target class and returns the Single. Each method copies
 * its arguments into a RequestParamsBuilder and puts optional ones in only when they are non-null,
 * so the server sees an absent key rather than a null value. List and search share one endpoint
 * and differ only in which parameters they send. Search history is not served here.
 */
package com.talnodex.hqyx.custom.visitdata.repository;

import android.support.annotation.NonNull;

import com.talnodex.config.BaseUrls;
import com.talnodex.fromcrm.remote.RemoteLoader;
import com.talnodex.hqyx.custom.visitdata.entity.VisitData;
import com.talnodex.hqyx.custom.visitdata.entity.VisitDataPage;
import com.talnodex.hqyx.custom.visitdata.entity.VisitDataSummary;
import com.talnodex.lib.http.params.RequestParamsBuilder;

import io.reactivex.Single;

import java.util.List;

public class RemoteVisitDataRepository implements VisitDataRepository {

    @Override
    public Single<VisitDataPage> queryVisitDataList(
            @NonNull String templateId, Long beginTime, Long endTime,
            String filterType, Integer pageIndex, Integer pageSize, String deptEmployeeCodes) {

        RequestParamsBuilder builder = RequestParamsBuilder.create();
        // The (Object) cast picks the put overload that takes an Object for String values.
        builder.put("templateId", (Object) templateId);
        if (beginTime != null) {
            builder.put("beginTime", beginTime);
        }
        if (endTime != null) {
            builder.put("endTime", endTime);
        }
        if (filterType != null) {
            builder.put("filterType", (Object) filterType);
        }
        if (pageIndex != null) {
            builder.put("pageIndex", pageIndex);
        }
        if (pageSize != null) {
            builder.put("pageSize", pageSize);
        }
        if (deptEmployeeCodes != null) {
            builder.put("deptEmployeeCodes", (Object) deptEmployeeCodes);
        }

        // Example: with beginTime and pageSize null, only templateId, endTime, filterType,
        // pageIndex and deptEmployeeCodes are sent.
        return RemoteLoader.request(
                BaseUrls.getApiBaseUrl() + "sales/template/queryUserTemplateDataList.do",
                builder.build(),
                VisitDataPage.class);
    }

    @Override
    public Single<VisitData> queryVisitDataDetail(String templateId, String detailId) {

        RequestParamsBuilder builder = RequestParamsBuilder.create();
        builder.put("templateId", (Object) templateId);
        // Both ids are sent as given, with no null check.
        builder.put("detailId", (Object) detailId);

        return RemoteLoader.request(
                BaseUrls.getApiBaseUrl() + "sales/template/queryUserTemplateDataDetail.do",
                builder.build(),
                VisitData.class);

    }

    @Override
    public Single<VisitDataPage> searchVisitDataList(String templateId, String searchKey, Integer pageIndex, Integer pageSize) {

        RequestParamsBuilder builder = RequestParamsBuilder.create();
        builder.put("templateId", (Object) templateId);

        if (searchKey != null) {
            builder.put("searchKey", (Object) searchKey);
        }
        if (pageIndex != null) {
            builder.put("pageIndex", pageIndex);
        }
        if (pageSize != null) {
            builder.put("pageSize", pageSize);
        }
        // Same endpoint as queryVisitDataList, but this request carries searchKey and never the
        // time, filterType or deptEmployeeCodes keys.
        return RemoteLoader.request(
                BaseUrls.getApiBaseUrl() + "sales/template/queryUserTemplateDataList.do",
                builder.build(),
                VisitDataPage.class);
    }

    @Override
    public Single<List<VisitDataSummary>> loadSearchHistory(String templateId, String customerCode) {
        // Throws at call time, before any Single exists, so callers cannot catch this through
        // onError.
        throw new RuntimeException("no remote");
    }

    @Override
    public io.reactivex.Completable saveSearchHistory(String templateId, String customerCode, List<VisitDataSummary> data) {
        throw new RuntimeException("no remote");
    }
}
