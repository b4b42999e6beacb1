/*
 * Turns a ReportHomePage into the fields of the project summary card and a ranked employee bar
 * chart. bindData stores the page and calls populate, which sets the arrow state, the update or
 * waiting line, the counts, the idle-employee names and the chart; the getters then format those
 * fields with AmountSpans in the accent color. Its type is 11, and it is in the server-rest state
 * only when the page's server state is "serverRest".
 */
package com.talnodex.report.firstpage;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.report.entity.ReportHomePage;
import com.talnodex.report.permission.AmountSpans;
import com.talnodex.report.view.ChartData;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProjectReportItem extends BaseFirstPageSummary {

    private ReportHomePage projectData;

    @Override
    public int getType() {
        return 11;
    }

    public void bindData(ReportHomePage projectData) {
        this.projectData = projectData;
        populate();
    }
    
    private void populate() {
        if (projectData == null) {
            return;
        }
        // The page's trend string drives the arrow: the holder maps "1", "0" and "-1" to up, flat
        // and down.
        arrowState = projectData.getTrend();
        // leftTopText carries either the waiting tip or the update time, and the holder shows it
        // through getWaitingTip.
        if (isServerRest()) {
            StringBuilder tip = new StringBuilder()
                    .append(projectData.getBeginTime()).append("-").append(projectData.getEndTime())
                    .append(StringResources.getString(R.string.report_data_waiting_tip));
            leftTopText = tip.toString();
        } else {
            long reportTime = projectData.getReportUpdatedTime();
            leftTopText = StringResources.getString(R.string.tongjiyu)
                    + (TimeUtils.isToday(reportTime) ? TimeUtils
                    .formatTime(reportTime) : TimeUtils
                    .formatDate(reportTime))
            ;
        }
        // Concatenation turns each count into text; leftBottomText holds the have-report count and
        // rightText the idle-employee count, which getLeftTopText and getLeftBottomText read
        // respectively.
        leftBottomText = "" + projectData.getHaveReport();
        rightText = "" + projectData.getIdleEmployeeCount();
        rightNumberText = "" + projectData.getTodayScheduleCount();

        List<ReportEmployee> idleEmployees = projectData.getIdleEmployees();
        // Idle names are joined with ", " and no trailing separator, e.g. A, B, C gives "A, B, C";
        // with no idle employees idleText keeps its previous value.
        if (!CollectionUtils.isEmpty(idleEmployees)) {
            int size = idleEmployees.size();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < size; i++) {
                ReportEmployee employee = idleEmployees.get(i);
                if (i != size - 1) {
                    sb.append(employee.getEmployeeName()).append(", ");
                } else {
                    sb.append(employee.getEmployeeName());
                }
            }
            idleText = sb.toString();
        }

        chart = new ChartData(false);
        List<ReportEmployee> employees = getEmployees();
        if (employees != null && employees.size() > 0) {
            // Sorts by count, highest first, so the first bar is the largest.
            Collections.sort(employees, new Comparator<ReportEmployee>() {
                @Override
                public int compare(ReportEmployee lhs, ReportEmployee rhs) {
                    return rhs.getCount() - lhs.getCount();
                }
            });
        }
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        ArrayList<Integer> percents = new ArrayList<>();
        if (employees != null && employees.size() > 0) {
            int size = employees.size();
            // Starting at 1 keeps the division below from dividing by zero when every count is 0,
            // which then gives 0 percent for all.
            int maxValue = 1;
            for (int i = 0; i < size; i++) {
                ReportEmployee employee = employees.get(i);
                String label = employee.getEmployeeName();
                if (label == null) {
                    label = "";
                } else if (label.length() >= 4) {
                    label = label.substring(0, 4) + "…";
                }
                labels.add(label);
                values.add("" + employee.getCount());
                maxValue = Math.max(maxValue, employee.getCount());
            }
            for (int i = 0; i < size; i++) {
                ReportEmployee employee = employees.get(i);
                // Each bar is scaled to the largest count: counts 8, 6 and 3 give 100, 75 and 38,
                // since 3 / 8 * 100 = 37.5 rounds up.
                int percent = Math.round(employee.getCount() * 1.0f / maxValue * 100);
                percents.add(percent);
            }
        }
        chart.setLabels(labels);
        chart.setValueTexts(values);
        chart.setPercents(percents);
        final int primaryColor = StringResources.getColor(R.color.f85346);
        final int secondaryColor = StringResources.getColor(R.color.f99e75);
        // Both colors keep their RGB but take alpha 204 of 255, about 80 percent opacity.
        chart.setPrimaryColor(Color.argb(204, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor)));
        chart.setSecondaryColor(Color.argb(204, Color.red(secondaryColor), Color.green(secondaryColor), Color.blue(secondaryColor)));
    }

    @Override
    public String getTitle() {
        Resources res = SOSApplication.getAppContext().getResources();
        return res.getString(R.string.project_report_title);
    }

    @Override
    public CharSequence getLeftTopText() {
        final CharSequence charSequence = AmountSpans
                .formatAmountSpan(StringResources.getString(R.string.youjinzhan),
                        orDefault(leftBottomText),
                        "percent",
                        type);
        return charSequence;
    }



    @Override
    public CharSequence getLeftBottomText() {
        final CharSequence charSequence = AmountSpans
                .formatAmountSpan(StringResources.getString(R.string.wujihua),
                        orDefault(rightText),
                        "number",
                        type);
        return charSequence;
    }

    @Override
    public int getAccentColor() {
        return SOSApplication.getAppContext().getResources()
                .getColor(R.color.f85346);
    }

    @Override
    public CharSequence getRightNumber() {
        return AmountSpans.formatAmountWithUnit(orDefault(rightNumberText),
                "number", "", 15);
    }

    public String getProjectLabel() {
        return StringResources.getString(R.string.firstpage_report_project);
    }

    @Override
    public CharSequence getRightText() {
        return getProjectLabel();
    }

    public List<ReportEmployee> getEmployees() {
        if (projectData == null) {
            // With no page an empty list is returned; otherwise the page's schedule rank list as
            // returned.
            return new ArrayList<>();
        }
        return projectData.getScheduleRank();
    }

    @Override
    public boolean isServerRest() {
        return projectData != null ? TextUtils.equals("serverRest", projectData.getServerState()) : false;
    }

    @Override
    public int getIconRes() {
        // bindHeader sets this red gradient drawable as the icon view's background.
        return R.drawable.vertical_gradient_bg_red;
    }
}
