/*
 * Turns a visit report into the texts and the bar chart of the ranking card of type 8. setRecord
 * stores the report and runs refresh, which fills fields of the base class from the summary and
 * the rank list. The getters then format those fields with AmountSpans. refresh only assigns and
 * never clears them, so a missing summary, extreme or rank list leaves values from an earlier
 * record in place.
 */
package com.talnodex.report.firstpage;

import android.graphics.Color;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.VisitReport;
import com.talnodex.report.entity.VisitReport.VisitEmployee;
import com.talnodex.report.entity.VisitReport.VisitSummary;
import com.talnodex.report.permission.AmountSpans;
import com.talnodex.report.view.ChartBarItem;
import com.talnodex.report.view.ChartData;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingData extends BaseFirstPageItem {
    VisitReport visitReport;

    public void setRecord(VisitReport record) {
        this.visitReport = record;
        refresh();
    }

    private void refresh() {
        if (visitReport != null) {
            VisitSummary summary = visitReport.getSummary();
            if (summary != null) {
                // The summary's trend is stored as arrowState for the card's arrow.
                arrowState = summary.getTrend();
                // 上报统计时间
                long timeInMillis = summary.getReportUpdatedTime();
                waitingTip = StringResources.getString(R.string.tongjiyu);
                // A timestamp from today shows only the time, and any other day shows the date and
                // time.
                if (TimeUtils.isToday(timeInMillis)) {
                    waitingTip = waitingTip + TimeUtils.formatTime(timeInMillis);
                } else {
                    waitingTip = waitingTip + TimeUtils.formatDateTime(timeInMillis);
                }

                VisitEmployee maxRank = summary.getMonthMaxVisit();
                if (maxRank != null) {
                    // The field title holds the top count and is not what getTitle returns.
                    // getLeftTopText combines it with the " | name" suffix in leftTopText.
                    title = String.valueOf(maxRank.getVisitCount());
                    leftTopText = " | " + maxRank.getEmployeeName();
                }

                VisitEmployee minRank = summary.getMonthMinVisit();
                if (minRank != null) {
                    // The lowest count and its " | name" suffix feed getLeftBottomText.
                    leftBottomText = String.valueOf(minRank.getVisitCount());
                    leftBottomSuffix = " | " + minRank.getEmployeeName();
                }

                rightNumber = summary.getMonthTotalVisitCount();
            }
            // The waiting tip is set after the summary, so it replaces the update time.
            if (isServerRest()) {
                waitingTip = visitReport.getBeginTime() + "-" + visitReport.getEndTime() + StringResources.getString(R.string.report_data_waiting_tip);
            }


            List<VisitEmployee> rank = visitReport.getVisitRank();
            if (!CollectionUtils.isEmpty(rank)) {
                int total = rank.size();
                chart = new ChartData(false);
                ArrayList<String> titles = new ArrayList<String>();
                ArrayList<String> numbers = new ArrayList<String>();
                ArrayList<Integer> perList = new ArrayList<Integer>();
                // max starts at 1, so bars are scaled against at least 1 even when every count is
                // 0.
                int max = 1;
                for (int i = 0; i < total; i++) {
                    VisitEmployee employee = rank.get(i);
                    max = Math.max(max, employee.getVisitCount());
                }
                int sum = 0;
                for (VisitEmployee employee : rank) {
                    String val = employee.getVisitCount() + "";
                    String title = employee.getEmployeeName();
                    // Names of four or more characters keep four and get an ellipsis, e.g. "ABCDE"
                    // and "ABCD" both become "ABCD…".
                    title = (title == null) ? "" : (title.length() >= 4) ? title.substring(0, 4) + "…" : title;//名字长度一致
                    // Each count is turned into a string and parsed back for the sum and the bar
                    // scale.
                    sum += FormatUtils.parseIntSafe(val);
                    titles.add(title);
                    numbers.add(val);
                    perList.add(FormatUtils.percentOf(FormatUtils.parseFloatSafe(val), max));
                }
                // The average comes from formatRatio of the sum and the list size, parsed back to
                // a float. It is drawn as one average line in the accent color, scaled against the
                // same max as the bars.
                float avg = FormatUtils.parseFloatSafe(FormatUtils.formatRatio(sum, total));
                ArrayList<ChartBarItem> lineList = new ArrayList<ChartBarItem>();
                ChartBarItem ba = new ChartBarItem(FormatUtils.percentOf(avg, max), getAccentColor());
                lineList.add(ba);
                chart.setAverageLines(lineList);
                chart.setLabels(titles);
                chart.setValueTexts(numbers);
                chart.setScaledValues(perList);
                int lineColor = StringResources.getColor(R.color._2bb5e7);
                int areaColor =  StringResources.getColor(R.color._3fd9ec);
                // Alpha 204 of 255 (about 80 %) keeps each color's RGB.
                chart.setStartColor(Color.argb(204, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor)));
                chart.setEndColor(Color.argb(204, Color.red(areaColor), Color.green(areaColor), Color.blue(areaColor)));
            }
        }
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.baifangpaixingbang);
    }

    @Override
    public CharSequence getLeftTopText() {
        // The top count comes from the title field and the suffix from leftTopText.
        return AmountSpans.formatAmountSpanWithType(StringResources.getString(R.string.benyuezuigao), orDefault(title), leftTopText, "number", type);
    }

    @Override
    public CharSequence getLeftBottomText() {
        return AmountSpans.formatAmountSpanWithType(StringResources.getString(R.string.benyuezuidi), orDefault(leftBottomText), leftBottomSuffix, "number", type);
    }


    @Override
    public int getAccentColor() {
        return SOSApplication.getAppContext().getResources().getColor(R.color._2bb5e7);
    }

    @Override
    public CharSequence getRightNumber() {
        // A dash or missing total is shown through dashToZero and orDefault.
        return AmountSpans.formatAmountWithUnit(orDefault(FormatUtils.dashToZero(rightNumber)), "number", "", 15);
    }

    @Override
    public String getRightText() {
        return StringResources.getString(R.string.benyuechufangzongshu);
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public int getIconRes() {
        return R.drawable.vertical_gradient_bg_blue;
    }

    @Override
    public boolean isServerRest() {
        // A resting server needs the exact state "serverRest". A null report counts as not
        // resting.
        return visitReport != null ? TextUtils.equals("serverRest", visitReport.getServerState())
                : false;
    }
}
