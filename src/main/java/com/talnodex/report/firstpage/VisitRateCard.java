/*
 * Builds the customer-visited card from a CustomerVisitReport. setReport stores the report and
 * runs loadReport, which caches the trend summary, the tip text, yesterday's and the month's cover
 * counts, the month cover rate and the chart points. The getters read only these cached values,
 * passing each figure through FormatUtils.dashToZero and orDefault before formatting. Unlike
 * CustomerCard, the item list is replaced only when the report has trend points.
 */
package com.talnodex.report.firstpage;

import static com.talnodex.mgm.R.string.benyuebaifangfugailu_;
import static com.talnodex.mgm.R.string.benyuebaifangfugaishuliang;
import static com.talnodex.mgm.R.string.kehubeibaifang;
import static com.talnodex.mgm.R.string.report_data_waiting_tip;
import static com.talnodex.mgm.R.string.tongjiyu;
import static com.talnodex.mgm.R.string.zuoribaifangfugaishuliang;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.model.TrendPoint;
import com.talnodex.report.permission.AmountSpans;
import com.talnodex.report.view.ValueFormatter;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 拜访覆盖率
 *
 */
public class VisitRateCard extends TextFallback implements FirstPageData {

    private String visitRate;
    /**
     * Null until a report with at least one trend point is loaded, so getItems can return null. A
     * report without points leaves the earlier list in place.
     */
    private List<FirstPageItem> items;
    private com.talnodex.report.model.CustomerVisitReport report;
    /**
     * Read from resources at construction, so the application context must exist then.
     */
    private int colorRes = getNumberColor();
    private String updatedText;
    private String customerVisitCount;
    private String monthVisitCount;
    private String summaryText;

    public void setReport(com.talnodex.report.model.CustomerVisitReport report) {
        this.report = report;
        loadReport();
    }

    private void loadReport() {
        if (report != null) {
            summaryText = report.getTrend();

            // The waiting tip and the "counted at" time exclude each other here, so the waiting
            // tip is never overwritten.
            if (isServerRest()) {
                updatedText = report.getBeginTime() + "-" + report.getEndTime() + StringResources.getString(report_data_waiting_tip);
            } else {
                long reportUpdatedTime = report.getReportUpdatedTime();
                updatedText = StringResources.getString(tongjiyu) + (TimeUtils.isToday(reportUpdatedTime) ? TimeUtils.formatTime(reportUpdatedTime) : TimeUtils.formatDate(reportUpdatedTime));
            }

            // The counts and rate are copied even in the server-rest state; only the tip differs.
            customerVisitCount = report.getYesterdayCoverCount();
            monthVisitCount = report.getMonthCoverCount();
            visitRate = report.getMonthCoverRate();

            List<TrendPoint> trendItems = report.getTrendList();

            if (trendItems != null && trendItems.size() > 0) {
                // A new list is made for each load, so a list returned earlier keeps its old
                // points.
                items = new ArrayList<>();

                for (TrendPoint trendItem : trendItems) {
                    FirstPageData.FirstPageItem item = new FirstPageData.FirstPageItem();
                    item.label = trendItem.getDay();
                    item.text = trendItem.getValue();
                    // The raw string is kept as the item's text, while the parsed float drives the
                    // chart value.
                    item.value = FormatUtils.parseFloatSafe(trendItem.getValue());
                    items.add(item);
                }
            }

        }
    }

    @Override
    public String getTrend() {
        return summaryText;
    }

    @Override
    public String getTip() {
        return updatedText;
    }

    @Override
    public String getTitle() {
        return StringResources.getString(kehubeibaifang);
    }

    @Override
    public CharSequence getLeftText1() {
        return AmountSpans.formatAmountSpan(StringResources.getString(zuoribaifangfugaishuliang), orDefault(FormatUtils.dashToZero(customerVisitCount)), "number", colorRes);
    }

    @Override
    public CharSequence getLeftText2() {
        return AmountSpans.formatAmountSpan(StringResources.getString(benyuebaifangfugaishuliang), orDefault(FormatUtils.dashToZero(monthVisitCount)), "number", colorRes);
    }

    @Override
    public CharSequence getRightNumber() {
        // Formatted with the "percent" unit kind, while the left counts use "number".
        return AmountSpans.formatAmountWithUnit(orDefault(FormatUtils.dashToZero(visitRate)), "percent", "", 15);
    }

    @Override
    public String getRightText() {
        return StringResources.getString(benyuebaifangfugailu_);
    }

    @Override
    public List<FirstPageItem> getItems() {
        return items;
    }

    @Override
    public int getType() {
        // This int matches the numeric value of FirstPageItem.TYPE_CUSTOMER_VISITED_ANALYSIS, "7".
        return 7;
    }

    @Override
    public int getNumberColor() {
        return SOSApplication.getAppContext().getResources().getColor(R.color._2bb5e7);
    }

    @Override
    public boolean isShowLabel() {
        return true;
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.vertical_gradient_bg_blue;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        // No formatter is supplied, so callers receive null.
        return null;
    }

    @Override
    public boolean isServerRest() {
        // True only for a loaded report whose server state is exactly "serverRest".
        return report != null ? TextUtils.equals("serverRest", report.getServerState()) : false;
    }
}
