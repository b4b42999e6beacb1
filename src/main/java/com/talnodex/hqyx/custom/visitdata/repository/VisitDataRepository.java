package com.talnodex.hqyx.custom.visitdata.repository;

import com.talnodex.hqyx.custom.visitdata.entity.VisitData;
import com.talnodex.hqyx.custom.visitdata.entity.VisitDataPage;
import com.talnodex.hqyx.custom.visitdata.entity.VisitDataSummary;

import io.reactivex.q;

import java.util.List;

/**
 * Visit data queries for one template, plus search history kept per customer code and template.
 */
public interface VisitDataRepository {

    /**
     * Time range, filter type, paging and people codes are all optional.
     */
    q<VisitDataPage> queryVisitDataList(String templateId, Long beginTime, Long endTime,
                                       String filterType, Integer pageIndex, Integer pageSize, String deptEmployeeCodes);

    q<VisitData> queryVisitDataDetail(String templateId, String detailId);

    q<VisitDataPage> searchVisitDataList(String templateId, String searchKey,
                                        Integer pageIndex, Integer pageSize);

    q<List<VisitDataSummary>> loadSearchHistory(String templateId, String customerCode);

    /**
     * Saves the given list in place of the previous history.
     */
    io.reactivex.a_2 saveSearchHistory(String templateId, String customerCode, List<VisitDataSummary> data);
}
