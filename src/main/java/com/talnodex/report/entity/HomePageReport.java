/*
 * Wraps a FirstPageReport for the home page together with the period's begin and end strings.
 * Through ServerStateModel it also inherits whatever state that class holds.
 */
package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateModel;
import com.talnodex.report.module.dashboard.FirstPageReport;

import java.io.Serializable;

/**
 * 首页报表
 */
public class HomePageReport extends ServerStateModel implements Serializable {
    private FirstPageReport homePage;
    private String beginTime; //区间开始时间
    private String endTime; //区间结束时间

    public FirstPageReport getHomePage() {
        return homePage;
    }


    public String getBeginTime() {
        return beginTime;
    }


    public String getEndTime() {
        return endTime;
    }
}
