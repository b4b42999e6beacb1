/*
 * Turns an AddTrendReport into the texts and bar entries of the new-customer first-page card.
 * bindData stores the report and calls refreshData, which sets the footer, the summary counts and
 * the chart entries; the getters then wrap those fields in amount spans with the accent color,
 * using "0" for missing values. setOwnerName should run before getTitle is read, since the title
 * appends it. The server-rest state comes only from the report's server state string.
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

public class NewCustomerFirstPage extends TextFallback implements FirstPageData {

    private String subtitle;
    private String yesterdayNewCustomers;
    private String monthlyGrowth;
    private String monthlyNewCustomers;
    private String footerText;
    /**
     * Reused across refreshes: refreshData clears and refills it and getItems returns it directly.
     */
    private ArrayList<FirstPageItem> chartEntries = new ArrayList<>();
    private AddTrendReport data;
    private String ownerName;
    /**
     * Resolved once at construction from getNumberColor, which reads the application context's
     * resources.
     */
    private int accentColor = getNumberColor();

    private class IntValueFormatter implements ValueFormatter {
        @Override
        public String format(float value) {
            return String.valueOf((int) value);
        }
    }

    public void bindData(AddTrendReport data) {
        this.data = data;
        refreshData();
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void refreshData() {
        // Without a report nothing changes, so fields from any earlier report stay in place.
        if (data == null) {
            return;
        }
        if (isServerRest()) {
            // Resting server: the footer becomes begin time, "-", end time and the waiting-tip
            // string.
            StringBuilder waitingTip = new StringBuilder()
                    .append(data.getBeginTime()).append("-").append(data.getEndTime())
                    .append(StringResources.getString(R.string.report_data_waiting_tip));
            this.footerText = waitingTip.toString();
        }

        // This runs after the waiting tip is built, so a non-null summary replaces that footer
        // with the update time only when the server is not resting.
        AddTrendReport.AddSummary summary = data.getSummary();
        // With no summary, the counts and trend from a previous refresh are kept.
        if (summary != null) {
            this.yesterdayNewCustomers = summary.getYesterdayAddCount();
            // Converted with String.valueOf, unlike the other two counts, which are stored as
            // returned.
            this.monthlyGrowth = String.valueOf(summary.getMonthDayAvgIncreaseCount());
            this.monthlyNewCustomers = summary.getMonthAddCount();

            this.subtitle = summary.getTrend();
            long reportTime = summary.getReportUpdatedTime();
            if (!isServerRest()) {
                // Reports updated today show only the time and older ones only the date, after the
                // tongjiyu prefix.
                this.footerText = StringResources.getString(R.string.tongjiyu)
                        + (TimeUtils.isToday(reportTime) ? TimeUtils
                        .formatTime(reportTime) : TimeUtils
                        .formatDate(reportTime));
            }
        }

        chartEntries.clear();
        List<AddTrendReport.DailyAddCount> items = data.getAddTrend();
        if (!CollectionUtils.isEmpty(items)) {
            // chartEntries is cleared above, so each refresh holds the trend once.
            for (int i = 0; i < items.size(); i++) {
                FirstPageItem entry = new FirstPageItem();
                final AddTrendReport.DailyAddCount daily = items.get(i);
                entry.label = daily.getDay();
                // Each daily count becomes one bar labelled with its day, in the list's order.
                entry.value = daily.getAddCount();
                chartEntries.add(entry);
            }
        }
    }

    @Override
    public String getTitle() {
        // A null ownerName is appended as the text "null" by StringBuilder.
        return new StringBuilder()
                .append(StringResources.getString(R.string.xinzengkehu_new))
                .append(ownerName)
                .append(")")
                .toString();
    }

    @Override
    public String getTrend() {
        return subtitle;
    }

    @Override
    public String getTip() {
        return footerText;
    }

    @Override
    public CharSequence getLeftText1() {
        // monthlyGrowth, or "0" when it is null or empty, is formatted under the
        // yuerijunzengzhangliang label in the accent color.
        final CharSequence charSequence = AmountSpans
                .formatAmountSpan(StringResources.getString(R.string.yuerijunzengzhangliang),
                        orDefault(monthlyGrowth),
                        "number",
                        accentColor);
        return charSequence;
    }

    @Override
    public CharSequence getLeftText2() {
        final CharSequence charSequence = AmountSpans
                .formatAmountSpan(StringResources.getString(R.string.yuexinzengkehu),
                        orDefault(monthlyNewCustomers),
                        "number",
                        accentColor);
        return charSequence;
    }

    @Override
    public CharSequence getRightNumber() {
        return AmountSpans.formatAmountWithUnit(orDefault(yesterdayNewCustomers), "number", "",
                15);
    }

    @Override
    public String getRightText() {
        return StringResources.getString(R.string.zuorixinzengkehu);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public List<FirstPageItem> getItems() {
        return chartEntries;
    }

    @Override
    public int getNumberColor() {
        return SOSApplication.getAppContext().getResources().getColor(R.color._1db299);
    }

    @Override
    public boolean isShowLabel() {
        return true;
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.vertical_gradient_bg_green;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return new IntValueFormatter();
    }

    @Override
    public boolean isServerRest() {
        // True only for a bound report whose server state equals "serverRest"; this decides both
        // the footer text and whether the summary may overwrite it.
        return data != null ? TextUtils.equals("serverRest", data.getServerState()) : false;
    }
}
