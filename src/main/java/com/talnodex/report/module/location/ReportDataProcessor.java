/*
 * Prepares attendance report data. On construction it writes the current user's code into the
 * given ReportQueryParams and, when the params are marked as owner, switches it to that user's
 * department. buildStatistics turns AttendanceStatistics rows into display rows, with names from
 * ContactManager and per-type counts minus the total entry. It then sorts the rows by count from
 * highest to lowest and puts a summary row built by summarize in front. The params object passed
 * in is changed in place and returned by getModule.
 */
package com.talnodex.report.module.location;

import android.os.Handler;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.entity.AttendanceStatistics;
import com.talnodex.entity.AttendanceStatistics2;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.db.DbHelper;
import com.talnodex.util.prefs.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportDataProcessor {
    private Handler handler;
    private DbHelper preferences = null;
    private String employeeCode;
    private ReportQueryParams module;

    /**
     * applyOwnerSettings runs in the constructor, so module.code, isDept and isOwner are already
     * set by the time getModule can be called.
     */
    public ReportDataProcessor(Handler handler, ReportQueryParams module) {
        this.handler = handler;
        this.module = module;
        preferences = DbHelper.getInstance(SOSApplication.getAppContext());
        applyOwnerSettings();
    }

    /**
     * For owners, the code is replaced by the department's code and name only when both the
     * employee and the department are found; otherwise the employee code stays. In both branches
     * isDept ends up equal to isOwner.
     */
    private void applyOwnerSettings() {
        loadEmployeeCode();
        module.code = employeeCode;
        if (module.isOwner) {
            Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, module.code);
            Department department = employee == null ? null : DepartmentMenuManager.getInstance().findDepartment(employee.getDeptCode());
            if (department != null) {
                module.code = department.getCode();
                module.department = department.getName();
            }
            module.isDept = module.isOwner = true;
        } else {
            module.isDept = module.isOwner = false;
        }
    }

    public ReportQueryParams getModule() {
        return module;
    }

    /**
     * The stored preference takes priority. Only an empty string falls back to the logged-in
     * user's code from UserInfo, and a null value is kept as it is.
     */
    private void loadEmployeeCode() {
        employeeCode = PreferenceHelper.getInstance(SOSApplication.getAppContext()).getString("employeeCode");
        if ("".equals(employeeCode)) {
            employeeCode = UserInfo.getUserInfo().getEmpCode();
        }
    }

    /**
     * The input list must not be null. An empty list still yields one row, the summary, with zero
     * employee and denominator counts.
     */
    public List<AttendanceStatistics2> buildStatistics(
            List<AttendanceStatistics> attendanceStatistics) {
        ArrayList<AttendanceStatistics2> attendanceStatistic2s = new ArrayList<AttendanceStatistics2>();
        for (AttendanceStatistics attendanceStatistic : attendanceStatistics) {
            AttendanceStatistics2 temp = new AttendanceStatistics2();
            temp.setWorkExecuteRate(attendanceStatistic.getWorkExecuteRate());
            temp.setActualWorkDays(attendanceStatistic.getActualWorkDays());
            temp.setShouldWorkDays(attendanceStatistic.getShouldWorkDays());
            Employee employee = ContactManager.checkUserChanged()
                    .getEmployee(EmployeeIdType.USER_CODE, attendanceStatistic.getEmployeeCode());
            if (employee != null) {
                String name = employee.getName();
                temp.setName(name);
            }
            HashMap<String, Integer> statTypeCountList = attendanceStatistic.getMap();
            if (statTypeCountList != null) {
                for (Map.Entry<String, Integer> entry : statTypeCountList.entrySet()) {
                    // The TOTALNAME entry is skipped so only individual count types are copied; a
                    // null map leaves the row without counts, and a missing employee leaves it
                    // without a name.
                    if (!AttendanceStatistics2.TOTALNAME.equals(entry.getKey())) {
                        temp.addItemCount(entry.getKey(), entry.getValue());
                    }
                }
            }
            attendanceStatistic2s.add(temp);
        }

        //排序
        Collections.sort(attendanceStatistic2s, new ReportItemComparator());

        // Summing runs after sorting, so the summary covers the same converted rows without
        // changing their order.
        AttendanceStatistics2 sum = summarize(attendanceStatistic2s);

        AttendanceStatistics2 summary = new AttendanceStatistics2();
        summary.setType("1");
        summary.setEmployeeCount(sum.getEmployeeCount());
        summary.setDenominatorCount(sum.getDenominatorCount());

        Map map = sum.getMap();
        if (map != null) {
            summary.setWorkExecuteRate(sum.getWorkExecuteRate());
            for (Object o : map.entrySet()) {
                Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) o;
                if (!AttendanceStatistics2.TOTALNAME.equals(entry.getKey())) {
                    summary.addItemCount(entry.getKey(), entry.getValue());
                }
            }
        }

        summary.setName(StringResources.getString(com.talnodex.mgm.R.string.heji));
        // Inserting at index 0 puts the summary row, marked with type "1", ahead of all sorted
        // employee rows.
        attendanceStatistic2s.add(0, summary);
        return attendanceStatistic2s;

    }

    // 归总
    private AttendanceStatistics2 summarize(ArrayList<AttendanceStatistics2> list) {
        AttendanceStatistics2 sum = new AttendanceStatistics2();
        if (list == null || list.size() == 0) {
            sum.setEmployeeCount(0);
            sum.setDenominatorCount(0);
            return sum;
        }
        // Employee counts, denominator counts, working days and per-type counts are added up
        // across all rows, again leaving out TOTALNAME entries.
        int actualWorkDaysCount = 0;
        int shouldWorkDaysCount = 0;
        int workExecuteCount = 0;
        int denominatorCount = 0;
        int realCount = 0;
        for (AttendanceStatistics2 part : list) {
            realCount += part.getEmployeeCount();
            denominatorCount += part.getDenominatorCount();
            workExecuteCount += FormatUtils.parseIntSafe(part.getWorkExecuteRate());
            actualWorkDaysCount += part.getActualWorkDays();
            shouldWorkDaysCount += part.getShouldWorkDays();
            LinkedHashMap<String, Integer> temp = part.getMap();
            if (temp != null)
                for (Map.Entry<String, Integer> entry : temp.entrySet()) {
                    if (!AttendanceStatistics2.TOTALNAME.equals(entry.getKey())) {
                        sum.addItemCount(entry.getKey(), entry.getValue());
                    }

                }
        }
        // The rate is actual over expected working days as a truncated percentage, with a zero
        // denominator replaced by 1: 18 of 20 days gives 90, 19 of 21 gives 90 from 90.47, and 5
        // of 0 gives 500.
        int rate = (int) (actualWorkDaysCount * 1.0F / (shouldWorkDaysCount == 0 ? 1
                : shouldWorkDaysCount) * 1.0F * 100.0F);
        sum.setWorkExecuteRate("" + rate);
        sum.setEmployeeCount(realCount);
        sum.setDenominatorCount(denominatorCount);
        return sum;
    }

    /**
     * Sorts rows by getCount in descending order by comparing the second value to the first, so
     * counts 3 and 7 put the 7 row first. Equal counts compare as 0, and Collections.sort is
     * stable, so such rows keep their input order.
     */
    class ReportItemComparator implements Comparator {
        @Override
        public int compare(Object argu0, Object argu1) {
            return compareByValue((AttendanceStatistics2) argu0,
                    (AttendanceStatistics2) argu1);
        }

        public int compareByValue(AttendanceStatistics2 user1,
                                  AttendanceStatistics2 user2) {
            int user1Value = user1.getCount();
            int user2Value = user2.getCount();
            return Integer.valueOf(user2Value).compareTo(user1Value);
        }
    }
}
