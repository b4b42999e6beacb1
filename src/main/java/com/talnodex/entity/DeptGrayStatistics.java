/*
 * Holds one department's daily gray-point percentages, one DailyGrayItem per day, with the date
 * and the percentage both kept as text. deptName has no getter.
 */
package com.talnodex.entity;

import java.io.Serializable;
import java.util.List;

public class DeptGrayStatistics implements Serializable {

    private static final long serialVersionUID = -2953133565861320902L;

    private String deptCode;// 部门编码
    private String deptName;// 部门名称
    private List<DailyGrayItem> data;// 每日灰色点率

    public String getDeptCode() {
        return deptCode;
    }


    public List<DailyGrayItem> getData() {
        return data;
    }


    /**
     * Declared as an inner, non-static class, so each instance is tied to an enclosing
     * DeptGrayStatistics instance.
     */
    public class DailyGrayItem implements Serializable {

        private static final long serialVersionUID = -5596331621684783277L;
        private String day;// 日期
        private String grayPercent;// 灰色点率

        public String getDay() {
            return day;
        }


        public String getGrayPercent() {
            return grayPercent;
        }

    }
}
