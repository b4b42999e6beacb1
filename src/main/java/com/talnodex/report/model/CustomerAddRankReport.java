/*
 * Holds a customer-addition ranking report: begin and end time strings, a trend, a total, an
 * update time, and two lists of rank items, rankList and barList. There are no setters, so fields
 * stay null, or 0 for the update time, unless filled from outside.
 */
package com.talnodex.report.model;

import com.talnodex.report.firstpage.ServerStateModel;

import java.util.List;

public class CustomerAddRankReport extends ServerStateModel {

    private String trend;
    private String beginTime;
    private String endTime;
    private long reportUpdatedTime;
    private String total;
    private List<CustomerRankItem> rankList;
    private List<CustomerRankItem> barList;

    public CustomerAddRankReport() {
    }

    /**
     * Passes the server state to ServerStateModel; every report field stays unset.
     */
    public CustomerAddRankReport(String serverState) {
        super(serverState);
    }

    public String getTrend() {
        return trend;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public long getReportUpdatedTime() {
        return reportUpdatedTime;
    }

    public String getTotal() {
        return total;
    }

    public List<CustomerRankItem> getRankList() {
        return rankList;
    }

    public List<CustomerRankItem> getBarList() {
        return barList;
    }
}
