/*
 * Contract for visit-data access: paged list queries with an optional time range, filter type and
 * staff codes, keyword search, a single record by template and detail id, and search history kept
 * per template and customer.
 */
package com.talnodex.hqyx.custom.visitdata.repository;

import com.talnodex.hqyx.custom.visitdata.entity.VisitData;
import com.talnodex.hqyx.custom.visitdata.entity.VisitDataPage;
import com.talnodex.hqyx.custom.visitdata.entity.VisitDataSummary;

import io.reactivex.Single;

import java.util.List;

public interface VisitDataRepository {

    Single<VisitDataPage> queryVisitDataList(String templateId, Long beginTime, Long endTime,
                                       String filterType, Integer pageIndex, Integer pageSize, String deptEmployeeCodes);

    Single<VisitData> queryVisitDataDetail(String templateId, String detailId);

    Single<VisitDataPage> searchVisitDataList(String templateId, String searchKey,
                                        Integer pageIndex, Integer pageSize);

    /**
     * Takes templateId before customerCode, the reverse of SearchHistoryStore's order.
     */
    Single<List<VisitDataSummary>> loadSearchHistory(String templateId, String customerCode);

    io.reactivex.Completable saveSearchHistory(String templateId, String customerCode, List<VisitDataSummary> data);
}
