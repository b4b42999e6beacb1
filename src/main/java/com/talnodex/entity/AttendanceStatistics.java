/*
 * Holds one employee's attendance and work-item figures for display or transfer, plus a per-type
 * tally that incrementCount builds up. Among the stored fields, only sum, name and icon have
 * setters.
 */
package com.talnodex.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class AttendanceStatistics implements Serializable {

    private static final long serialVersionUID = 3040662150417672998L;

    private int actualWorkDays; // 实际考勤
    private int shouldWorkDays; // 应出勤
    private String workExecuteRate; // 出勤率

    private int sum; // 笔数
    private String employeeCode;
    private String icon;
    private String name;
    private List<WorkItemCount> data;
    /**
     * Per-type running totals. The map stays null until incrementCount first runs, so getMap can
     * return null.
     */
    private HashMap<String, Integer> map;

    public int getActualWorkDays() {
        return actualWorkDays;
    }

    public int getShouldWorkDays() {
        return shouldWorkDays;
    }

    public String getWorkExecuteRate() {
        return workExecuteRate;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<WorkItemCount> getData() {
        return data;
    }

    public HashMap<String, Integer> getMap() {
        return map;
    }

    /**
     * Adds number to the total for type, or starts the entry at number when type is absent. For
     * example, calls with ("a",2) then ("a",3) leave "a" mapped to 5. A negative number lowers the
     * total, and sums follow int arithmetic.
     */
    public void incrementCount(String type, int number) {
        if (map == null) {
            map = new HashMap<String, Integer>();
        }
        if (map.containsKey(type)) {
            int value = map.get(type);
            map.put(type, value + number);
        } else {
            map.put(type, number);
        }
    }
}
