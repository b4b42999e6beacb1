/*
 * Local VisitDataRepository that serves search history by wrapping SearchHistoryStore calls in
 * RxJava sources, so the preference read or write happens only when a subscriber subscribes, on
 * whatever scheduler that subscriber chooses.
 */
package com.talnodex.hqyx.custom.visitdata.repository;

import com.talnodex.hqyx.custom.visitdata.entity.VisitData;
import com.talnodex.hqyx.custom.visitdata.entity.VisitDataPage;
import com.talnodex.hqyx.custom.visitdata.entity.VisitDataSummary;

import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.Callable;

public class LocalVisitDataRepository implements VisitDataRepository {
    @Override
    public Single<VisitDataPage> queryVisitDataList(String templateId, Long beginTime, Long endTime, String filterType, Integer pageIndex, Integer pageSize, String deptEmployeeCodes) {
        return null;
    }

    @Override
    public Single<VisitData> queryVisitDataDetail(String templateId, String detailId) {
        return null;
    }

    @Override
    public Single<VisitDataPage> searchVisitDataList(String templateId, String searchKey, Integer pageIndex, Integer pageSize) {
        return null;
    }

    @Override
    public Single<List<VisitDataSummary>> loadSearchHistory(final String templateId, final String customerCode) {
        // fromCallable defers the read until subscription; the store takes customerCode before
        // templateId, the reverse of this method's order.
        return Single.fromCallable(new Callable<List<VisitDataSummary>>() {
            @Override
            public List<VisitDataSummary> call() {
                return loadHistory();
            }

            public List<VisitDataSummary> loadHistory() {
                return SearchHistoryStore.loadHistory(customerCode, templateId);
            }
        });
    }

    @Override
    public io.reactivex.Completable saveSearchHistory(final String templateId, final String customerCode, final List<VisitDataSummary> data) {
        // Runs on subscription; an empty list writes an empty string, which clears the stored
        // history.
        return io.reactivex.Completable.fromAction(new io.reactivex.functions.Action() {
            @Override
            public void run() {
                SearchHistoryStore.saveHistory(customerCode, templateId, data);
            }
        });
    }
}
