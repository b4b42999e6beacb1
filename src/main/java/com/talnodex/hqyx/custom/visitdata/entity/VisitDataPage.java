/*
 * One page of visit-data summaries, exposing the item list and the total count across all pages.
 */
package com.talnodex.hqyx.custom.visitdata.entity;

import java.util.List;

public class VisitDataPage {
    private int pageIndex;
    private int pageSize;
    private int pageNum;
    private int totalCount;
    private List<VisitDataSummary> items;

    public List<VisitDataSummary> getItems() {
        return items;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
