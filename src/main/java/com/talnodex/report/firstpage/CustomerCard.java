/*
 * Feeds the first-page customer-total card. setReport stores a CustomerReport and immediately runs
 * loadData, which copies the summary figures into fields, builds the tip text and refills the
 * chart items from the trend points. The getters read only those cached fields, so they show the
 * last report loaded. The title instead uses totalCount, which is set on its own through
 * setTotalCount. The left and right texts pass their values through orDefault from TextFallback
 * and then format them with AmountSpans.
 */
package com.talnodex.report.firstpage;

import static com.talnodex.mgm.R.string.kehuzongliangtongji_;
import static com.talnodex.mgm.R.string.report_data_waiting_tip;
import static com.talnodex.mgm.R.string.tongjiyu;
import static com.talnodex.mgm.R.string.yuejingzengkehu;
import static com.talnodex.mgm.R.string.zongkehushu;
import static com.talnodex.mgm.R.string.zuorijingzengkehu;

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

/**
 * Function: 客户总量card
 *
 */
public class CustomerCard extends TextFallback implements FirstPageData {

    private String totalCount;
    /**
     * The same list instance lives for the card's whole life: loadData clears and refills it in
     * place, so a reference obtained from getItems earlier sees later reports.
     */
    private ArrayList<FirstPageData.FirstPageItem> items = new ArrayList<>();
    private CustomerReport report;
    /**
     * Filled by a field initializer calling getNumberColor, so the application context must
     * already be available when the card is constructed.
     */
    private int colorRes = getNumberColor();
    private String totalCustomerCount;
    private String yesterdayAddCount;
    private String monthAddCount;
    private String trend;
    private String updatedText;

    /**
     * Each call replaces the items with the report's trend points.
     */
    public void setReport(CustomerReport report) {
        this.report = report;
        loadData();
    }


    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Does nothing when no report is set. When the report has no summary, the count, trend and tip
     * fields keep their earlier values, but the items are still rebuilt.
     */
    public void loadData() {
        if (report != null) {
            CustomerReport.CustomerSummary summary = report.getSummary();
            if (summary != null) {
                yesterdayAddCount = summary.getYesterdayAddCount();
                totalCustomerCount = summary.getTotalCustomerCount();
                monthAddCount = summary.getMonthAddCount();
                trend = summary.getTrend();
                long reportUpdatedTime = summary.getReportUpdatedTime();
                // A report updated today shows only its time after the tongjiyu prefix; an older
                // one shows only its date.
                updatedText = StringResources.getString(tongjiyu) + (TimeUtils.isToday(reportUpdatedTime) ? TimeUtils.formatTime(reportUpdatedTime) : TimeUtils.formatDate(reportUpdatedTime));
            }
            // The waiting tip is set after the summary, so it replaces the "counted at" time.
            if (isServerRest()) {
                updatedText = report.getBeginTime() + "-" + report.getEndTime() + StringResources.getString(report_data_waiting_tip);
            }

            // The list is cleared even when the new report has a null or empty trend, so stale
            // points from a previous report never remain.
            items.clear();
            List<CustomerReport.CustomerTrendPoint> trendPoints = report.getTotalTrend();
            if (!CollectionUtils.isEmpty(trendPoints)) {
                for (int i = 0; i < trendPoints.size(); i++) {
                    FirstPageData.FirstPageItem item = new FirstPageData.FirstPageItem();
                    CustomerReport.CustomerTrendPoint visitPoint = trendPoints.get(i);
                    item.label = visitPoint.getDay();
                    // The label is the point's day string and the value is its float total; the
                    // item's text is left unset.
                    item.value = visitPoint.getTotalCount();
                    items.add(item);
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
        return updatedText;
    }

    @Override
    public String getTitle() {
        // setTotalCount must be called first, because a null count is concatenated as the text
        // "null".
        return StringResources.getString(kehuzongliangtongji_) + totalCount + ")";
    }

    @Override
    public CharSequence getLeftText1() {
        // The yesterday figure goes through orDefault, then becomes a "number" span in colorRes.
        return AmountSpans.formatAmountSpan(StringResources.getString(zuorijingzengkehu), orDefault(yesterdayAddCount), "number", colorRes);
    }

    @Override
    public CharSequence getLeftText2() {
        return AmountSpans.formatAmountSpan(StringResources.getString(yuejingzengkehu), orDefault(monthAddCount), "number", colorRes);
    }

    @Override
    public CharSequence getRightNumber() {
        // Unlike the left texts, no color is passed here; only the "number" unit kind, an empty
        // unit and 15.
        return AmountSpans.formatAmountWithUnit(orDefault(totalCustomerCount), "number", "", 15);
    }

    @Override
    public String getRightText() {
        return StringResources.getString(zongkehushu);
    }

    @Override
    public List<FirstPageData.FirstPageItem> getItems() {
        return items;
    }

    @Override
    public int getType() {
        // This int matches the numeric value of FirstPageItem.TYPE_TOTAL_CUSTOMER, "3".
        return 3;
    }

    @Override
    public int getNumberColor() {
        return SOSApplication.getAppContext().getResources().getColor(R.color.report_customer_all_new);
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
        // A new formatter is created on every call.
        return new IntegerFormatter();
    }

    @Override
    public boolean isServerRest() {
        // True only when the report exists and its server state is exactly "serverRest";
        // TextUtils.equals returns false for a null state.
        return report != null ? TextUtils.equals("serverRest", report.getServerState()) : false;
    }


    /**
     * The int cast truncates toward zero, so 12.9f gives "12" and -1.5f gives "-1".
     */
    private class IntegerFormatter implements ValueFormatter {
        @Override
        public String format(float value) {
            return String.valueOf((int) value);
        }
    }
}
