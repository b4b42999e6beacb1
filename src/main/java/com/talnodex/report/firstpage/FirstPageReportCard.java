/*
 * Turns a VisitReport into the text, colors and trend points that a first-page chart card shows.
 * setReport stores the report and copies its summary values, status text and trend points into
 * fields. The getters then read those fields with fallbacks, so they reflect the last report
 * passed in. When the report's server state is the rest value, the status text becomes a waiting
 * tip for the report's time range.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.permission.AmountSpans;
import com.talnodex.report.view.ValueFormatter;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class FirstPageReportCard extends TextFallback implements FirstPageData {

    private VisitReport report;

    private String monthAverage;
    private String yesterdayAverageVisits;
    private String yesterdayVisits;

    private String trend;
    private String statusText;
    private List<FirstPageItem> trendItems = new ArrayList<>();

    /**
     * Resolved once when the card is built, so the application context must already be available
     * at construction.
     */
    private int highlightColor = getNumberColor();

    /**
     * Each call replaces the contents of trendItems with the report's trend points.
     */
    public void setReport(VisitReport report) {
        this.report = report;
        updateFields();
    }

    /**
     * Does nothing if report is null, which leaves earlier values and trend points in place. A
     * null summary likewise keeps the previous text fields, while the trend list is still rebuilt.
     */
    private void updateFields() {
        if (report != null) {
            VisitReport.VisitSummary summary = report.getSummary();
            if (summary != null) {
                monthAverage = summary.getMonthAverageVisit();
                // getRightNumber shows yesterdayAverageVisits under the yesterday-average label.
                yesterdayAverageVisits = summary.getYesterdayAverageVisit();
                yesterdayVisits = summary.getYesterdayVisitCount();
                trend = summary.getTrend();
                long updateTime = summary.getReportUpdatedTime();
                // Appends a time when the update fell on today and a date otherwise, after the
                // tongjiyu string.
                statusText = StringResources.getString(R.string.tongjiyu)
                        + (TimeUtils.isToday(updateTime) ? TimeUtils.formatTime(updateTime) : TimeUtils.formatDate(updateTime));
            }
            // The waiting tip is set after the summary, so it replaces the update-time text.
            if (isServerRest()) {
                statusText = report.getBeginTime() + "-" + report.getEndTime()
                        + StringResources.getString(R.string.report_data_waiting_tip);
            }
            trendItems.clear();
            List<VisitReport.VisitTrendPoint> visitTrend = report.getVisitTrend();
            if (!CollectionUtils.isEmpty(visitTrend)) {
                // Builds one item per point in list order, with the day as label and the count as
                // value.
                for (int i = 0; i < visitTrend.size(); i++) {
                    FirstPageItem item = new FirstPageItem();
                    VisitReport.VisitTrendPoint point = visitTrend.get(i);
                    item.label = point.getDay();
                    item.value = point.getCount();
                    trendItems.add(item);
                }
            }
        }
    }

    @Override
    public String getTrend() {
        return trend;
    }

    @Override
    public String getTip() {
        return statusText;
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.baifangtongji);
    }

    @Override
    public CharSequence getLeftText1() {
        return AmountSpans.formatAmountSpan(StringResources.getString(R.string.yuerenjunbaifang),
                orDefault(monthAverage), "number", highlightColor);
    }

    @Override
    public CharSequence getLeftText2() {
        return AmountSpans.formatAmountSpan(StringResources.getString(R.string.zuorizongbaifang),
                orDefault(yesterdayVisits), "number", highlightColor);
    }

    @Override
    public CharSequence getRightNumber() {
        return AmountSpans.formatAmountWithUnit(orDefault(yesterdayAverageVisits), "number", "", 15);
    }

    @Override
    public String getRightText() {
        return StringResources.getString(R.string.zuorirenjunbaifang);
    }

    @Override
    public List<FirstPageItem> getItems() {
        // Returns the live list, which the next setReport clears and refills.
        return trendItems;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getNumberColor() {
        return SOSApplication.getAppContext().getResources().getColor(R.color.report_visit_new);
    }

    @Override
    public boolean isShowLabel() {
        return true;
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.vertical_gradient_bg_yellow;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        // Returns a new formatter on each call. It formats in the default locale, so 3.14159 shows
        // as 3.14, or as 3,14 where a comma is the decimal mark.
        return new TwoDecimalFormatter();
    }

    private class TwoDecimalFormatter implements ValueFormatter {
        @Override
        public String format(float value) {
            return String.format("%.2f", value);
        }
    }

    @Override
    public boolean isServerRest() {
        if (report != null){
        // Compares against the literal serverRest, the same text as ServerStateModel.SERVERREST.
        return TextUtils.equals("serverRest", report.getServerState());
        }
        return false;
    }
}
