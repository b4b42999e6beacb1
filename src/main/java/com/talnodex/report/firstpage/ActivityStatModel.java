/*
 * Holds one GrayRateReport for the ranking card and, as a ServerRestChecker, always reports that
 * the server is not resting.
 */
package com.talnodex.report.firstpage;

import com.talnodex.report.entity.GrayRateReport;

/**
 * Description :灰点排行卡片数据模型
 */

public class ActivityStatModel implements ServerRestChecker {

    private GrayRateReport data;

    public ActivityStatModel() {
        super();
    }

    public GrayRateReport getData() {
        // A null report yields a fresh empty GrayRateReport on every call, so callers never get
        // null, but changes made to that object are not kept.
        return data == null ? new GrayRateReport() : data;
    }

    public void setData(GrayRateReport data) {
        this.data = data;
    }

    @Override
    public boolean isServerRest() {
        return false;
    }
}
