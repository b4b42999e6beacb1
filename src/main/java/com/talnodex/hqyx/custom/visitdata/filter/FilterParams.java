/*
 * Parsed filter values; VisitDataFilters leaves a field null when nothing was chosen.
 */
package com.talnodex.hqyx.custom.visitdata.filter;

public class FilterParams {

    public Long startTime;
    public Long endTime;
    public String selectedIds;
}
