/*
 * Holds one customer analysis result as plain Serializable data: a Summary of totals, a list of
 * per-level counts, a per-day trend and table rows. LevelStat is the shared unit: it appears
 * directly in customerLevel, inside each DayTrend as that day's breakdown, and inside each
 * TableRow. Counts are kept as strings, and only LevelStat's percent is numeric. Most fields have
 * only getters; the setters shown are for LevelStat's level and levelCode and for TableRow's
 * dataMap.
 */
package com.talnodex.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 分析概况实体类，包含汇总内容、客户级别统计、客户图表展示、表格数据
 */
public class CustomerStatistics implements Serializable {
    private Summary summary;
    private List<LevelStat> customerLevel;
    private List<DayTrend> dayTotalTrend;
    private List<TableRow> tableData;

    public Summary getSummary() {
        return summary;
    }

    public List<LevelStat> getCustomerLevel() {
        return customerLevel;
    }

    public List<DayTrend> getDayTotalTrend() {
        return dayTotalTrend;
    }

    public List<TableRow> getTableData() {
        return tableData;
    }

    /**
     * 汇总内容
     */
    public static class Summary implements Serializable {
        private String totalCount;
        private String timeDesc;
        private String totalAdd;

        public String getTotalCount() {
            return totalCount;
        }

        public String getTotalAdd() {
            return totalAdd;
        }
    }

    /**
     * 客户级别统计
     */
    public static class LevelStat implements Serializable {
        private String level;
        private String levelCode;
        private String totalCount;
        /**
         * The only numeric field in these classes; counts such as totalCount stay strings, so
         * callers must parse them before doing arithmetic.
         */
        private float percent;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getLevelCode() {
            return levelCode;
        }

        public void setLevelCode(String levelCode) {
            this.levelCode = levelCode;
        }

        public String getTotalCount() {
            return totalCount;
        }

        public float getPercent() {
            return percent;
        }
    }

    /**
     * 客户图表展示
     */
    public static class DayTrend implements Serializable {
        private String day;
        private List<LevelStat> data;

        public String getDay() {
            return day;
        }

        public List<LevelStat> getData() {
            return data;
        }
    }

    /**
     * 表格数据
     */
    public static class TableRow implements Serializable {
        private String code;
        private String type;
        private String name;
        private String totalCount;
        private String totalAdd;
        /**
         * The row's per-level breakdown, in the same LevelStat form used by customerLevel and by
         * each day's trend.
         */
        private List<LevelStat> data;
        
        /**
         * Stays null until setDataMap is called, so readers must check for null before using it to
         * look up a LevelStat by a string key.
         */
        private Map<String, LevelStat> dataMap;

        public Map<String, LevelStat> getDataMap() {
            return dataMap;
        }

        public void setDataMap(Map<String, LevelStat> dataMap) {
            this.dataMap = dataMap;
        }
        
        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getTotalCount() {
            return totalCount;
        }

        public String getTotalAdd() {
            return totalAdd;
        }

        public List<LevelStat> getData() {
            return data;
        }
    }
}
