/*
 * Carries a new-customer report as a tree of plain holders: a summary, a breakdown by level, a
 * per-day trend where each day holds its own level breakdown, a ranking, and table rows. Fields
 * are read through getters, and only two can be set afterwards: the level code on a level item and
 * the keyed map on a table row. The class assigns no other field itself. Counts are text in the
 * summary, level items and table rows, while rank items keep an int count, so callers parse the
 * text forms before doing arithmetic.
 */
package com.talnodex.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CustomerAddReport implements Serializable {
    private AddSummary summary;
    private List<AddLevelItem> addCustomerLevel;
    private List<DayAddTrendItem> dayAddTrend;
    private List<AddRankItem> addRank;
    private List<AddTableRow> tableData;

    public AddSummary getSummary() {
        return summary;
    }

    public List<AddLevelItem> getAddCustomerLevel() {
        return addCustomerLevel;
    }

    public List<DayAddTrendItem> getDayAddTrend() {
        return dayAddTrend;
    }

    public List<AddRankItem> getAddRank() {
        return addRank;
    }

    public List<AddTableRow> getTableData() {
        return tableData;
    }

    public static class AddSummary implements Serializable {
        private String totalAdd;
        private String timeDesc;
        private String dayAvgAdd;

        public String getTotalAdd() {
            return totalAdd;
        }

        public String getDayAvgAdd() {
            return dayAvgAdd;
        }
    }

    /**
     * One level's share of the additions. percent is a float but addCount is text. levelCode is
     * the only field with a setter, so callers can tag an item after it is built.
     */
    public static class AddLevelItem implements Serializable {
        private String level;
        private String addCount;
        private float percent;
        private String levelCode;

        public String getLevelCode() {
            return levelCode;
        }

        public void setLevelCode(String levelCode) {
            this.levelCode = levelCode;
        }

        public float getPercent() {
            return percent;
        }

        public String getLevel() {
            return level;
        }

        public String getAddCount() {
            return addCount;
        }
    }

    /**
     * One day of the trend. It reuses AddLevelItem, so each day lists counts per level in the same
     * shape as the overall breakdown in addCustomerLevel.
     */
    public static class DayAddTrendItem implements Serializable {
        private String day;
        private List<AddLevelItem> data;

        public String getDay() {
            return day;
        }

        public List<AddLevelItem> getData() {
            return data;
        }
    }

    /**
     * Ranking entry. Unlike every other item here, its addCount is an int; code and type have no
     * getters.
     */
    public static class AddRankItem implements Serializable {
        private String code;
        private String type;
        private String name;
        private int addCount;

        public String getName() {
            return name;
        }

        public int getAddCount() {
            return addCount;
        }
    }

    public static class AddTableRow implements Serializable {
        private String code;
        private String name;
        private String type;
        private String addCount;
        private List<AddLevelItem> data;
        /**
         * Keyed view of the level items that callers fill through setDataMap. Nothing here builds
         * it from data, so it stays null until set and is not kept in step with the data list.
         */
        private Map<String, AddLevelItem> dataMap;

        public Map<String, AddLevelItem> getDataMap() {
            return dataMap;
        }

        public void setDataMap(Map<String, AddLevelItem> dataMap) {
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

        public String getAddCount() {
            return addCount;
        }

        public List<AddLevelItem> getData() {
            return data;
        }
    }
}
