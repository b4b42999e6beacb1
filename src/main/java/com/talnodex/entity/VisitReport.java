/*
 * Carries a visit report as nested holders with getters only: a summary, a per-day trend of
 * average visits per employee, two employee rankings, two breakdowns by visit type, and two lists
 * of per-employee rows. The class assigns no field itself, so every part can be null. Almost every
 * figure, including counts and percentages, is a String. The one exception is
 * VisitTypeItem.percent, which is a float, so numeric use needs parsing everywhere else.
 */
package com.talnodex.entity;

import java.io.Serializable;
import java.util.List;

public class VisitReport implements Serializable {
    private VisitSummary summary;
    private List<EmployeeAvgVisitTrendItem> employeeDayAvgVisitTrend;
    private List<EmployeeAvgVisitRank> employeeDayAvgVisitRank;
    private List<PlanFinishRankItem> planFinishRank;
    /**
     * visitType and dayAvgVisit share VisitTypeItem, so both lists are read through the same
     * description, count and percent fields.
     */
    private List<VisitTypeItem> visitType;
    private List<VisitTypeItem> dayAvgVisit;
    /**
     * employeeData and tableData share the EmployeeVisitRow shape and its getters.
     */
    private List<EmployeeVisitRow> employeeData;
    private List<EmployeeVisitRow> tableData;

    public VisitSummary getSummary() {
        return summary;
    }

    public List<EmployeeAvgVisitTrendItem> getEmployeeDayAvgVisitTrend() {
        return employeeDayAvgVisitTrend;
    }

    public List<EmployeeAvgVisitRank> getEmployeeDayAvgVisitRank() {
        return employeeDayAvgVisitRank;
    }

    public List<PlanFinishRankItem> getPlanFinishRank() {
        return planFinishRank;
    }

    public List<VisitTypeItem> getVisitType() {
        return visitType;
    }

    public List<VisitTypeItem> getDayAvgVisit() {
        return dayAvgVisit;
    }

    public List<EmployeeVisitRow> getEmployeeData() {
        return employeeData;
    }

    public List<EmployeeVisitRow> getTableData() {
        return tableData;
    }

    /**
     * Headline figures as text; timeDesc is stored but has no getter.
     */
    public static class VisitSummary implements Serializable {
        private String totalVisitCount;
        private String employeeDayAvgVisit;
        private String timeDesc;
        private String planFinishPercent;

        public String getTotalVisitCount() {
            return totalVisitCount;
        }

        public String getEmployeeDayAvgVisit() {
            return employeeDayAvgVisit;
        }

        public String getPlanFinishPercent() {
            return planFinishPercent;
        }
    }

    /**
     * One day of the trend, with the day and the average count both kept as text.
     */
    public static class EmployeeAvgVisitTrendItem implements Serializable {
        private String day;
        private String count;

        public String getDay() {
            return day;
        }

        public String getCount() {
            return count;
        }
    }

    /**
     * employeeCode is stored but has no getter, so only the name and count can be read.
     */
    public static class EmployeeAvgVisitRank implements Serializable {
        private String employeeCode;
        private String employeeName;
        private String count;

        public String getEmployeeName() {
            return employeeName;
        }

        public String getCount() {
            return count;
        }
    }

    /**
     * Only the name and percent can be read. The percent is text here, unlike VisitTypeItem's
     * float.
     */
    public static class PlanFinishRankItem implements Serializable {
        private String employeeCode;
        private String employeeName;
        private String percent;

        public String getEmployeeName() {
            return employeeName;
        }

        public String getPercent() {
            return percent;
        }
    }

    /**
     * percent is a float while count is text, so the two need different handling when compared or
     * summed.
     */
    public static class VisitTypeItem implements Serializable {
        private String desc;
        private String count;
        private float percent;

        public String getDesc() {
            return desc;
        }

        public String getCount() {
            return count;
        }

        public float getPercent() {
            return percent;
        }
    }

    /**
     * One table row with every field as a string. No field is derived from another here; for
     * example, planFinishPercent is read as given rather than computed from planVisitCount and
     * totalPlanCount.
     */
    public static class EmployeeVisitRow implements Serializable {
        private String code;
        private String name;
        private String type;
        private String employeeDayAvgCount;
        private String totalPlanCount;
        private String totalVisitCount;
        private String planVisitCount;
        private String tempVisitCount;
        private String planFinishPercent;
        private String workDayCount;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getEmployeeDayAvgCount() {
            return employeeDayAvgCount;
        }

        public String getTotalPlanCount() {
            return totalPlanCount;
        }

        public String getTotalVisitCount() {
            return totalVisitCount;
        }

        public String getPlanVisitCount() {
            return planVisitCount;
        }

        public String getTempVisitCount() {
            return tempVisitCount;
        }

        public String getPlanFinishPercent() {
            return planFinishPercent;
        }

        public String getWorkDayCount() {
            return workDayCount;
        }
    }
}
