/*
 * Callback contract for a report view: it receives either a loaded StatisticsReport or a signal
 * that no data exists.
 */
package com.talnodex.report;

import com.talnodex.entity.StatisticsReport;

/**
 * Description : 报表相关回调接口
 */

public interface ReportCallbacks {
    interface ReportCallback {
        void onDataLoaded(StatisticsReport report);
        void onDataEmpty();
    }
}
