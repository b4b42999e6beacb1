/*
 * Describes one statistics report: its name and scope text plus exactly three ReportField slots,
 * each a label with a value, a value type and a trend, all held as strings. Everything is
 * Serializable, so a report can be passed as a whole.
 */
package com.talnodex.entity;

import java.io.Serializable;

/**
 * 统计报表基本数据实现对象
 */
public class StatisticsReport implements Serializable{

    private String reportType;
    private String reportName;
    private String scopeOfStatistics;
    private ReportField field1;
    private ReportField field2;
    private ReportField field3;

    public String getReportName() {
        return reportName;
    }

    public String getScopeOfStatistics() {
        return scopeOfStatistics;
    }

    public ReportField getField1() {
        return field1;
    }

    public ReportField getField2() {
        return field2;
    }

    public ReportField getField3() {
        return field3;
    }

    /**
     * All four parts are strings, and no conversion or check is done here, so any formatting of
     * value by valueType happens in the caller.
     */
    public static class ReportField implements Serializable{

        private String name;
        private String value;
        private String valueType;
        private String trend;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getValueType() {
            return valueType;
        }

        public String getTrend() {
            return trend;
        }
    }

}
