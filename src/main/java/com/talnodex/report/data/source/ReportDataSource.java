/*
 * A report source answers load through the given callback rather than by returning a value.
 */
package com.talnodex.report.data.source;

import com.talnodex.entity.StatisticsReport;

public interface ReportDataSource {

    void load(String reportType, ReportCallback<StatisticsReport> callback);

}
