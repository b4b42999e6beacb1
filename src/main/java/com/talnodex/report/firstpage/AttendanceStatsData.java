/*
 * Turns an attendance report into the texts, trend and chart points for one first-page card of
 * type 10. setRecord stores the report and runs refresh, which computes the tip, the two counts,
 * the rate and the chart items once and caches them in fields. The getters only read those fields
 * and the record, so they show the last record passed in. Whether location attendance is allowed
 * decides which two counts are cached in refresh, and the same check decides the labels each time
 * getLeftText1 or getLeftText2 runs.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.AttendPercentPoint;
import com.talnodex.report.entity.AttendanceReport;
import com.talnodex.report.permission.AmountSpans;
import com.talnodex.report.permission.AttendanceLocationCheck;
import com.talnodex.report.view.ValueFormatter;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.TimeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AttendanceStatsData extends TextFallback implements FirstPageData {
    private List<FirstPageItem> items;

    private AttendanceReport record;

    /**
     * The field initializer calls getNumberColor while the object is built, so the color comes
     * from the application resources before setRecord is called.
     */
    private int numberColor = getNumberColor();
    private String tipText;
    private String count1Text;
    private String count2Text;
    private String rateText;
    /**
     * Always two decimals, e.g. 87.5 becomes "87.50" and 90 becomes "90.00".
     */
    private DecimalFormat formatter = new DecimalFormat("0.00");

    /**
     * The cached texts and items stay unset until this runs with a non-null record.
     */
    public void setRecord(AttendanceReport record) {
        this.record = record;
        refresh();
    }

    private void refresh() {
        // A null record keeps every field from the previous record.
        if (record == null) {
            return;
        }

        // In server rest the tip becomes the begin-end range followed by the waiting text, in
        // place of the update time.
        if (isServerRest()) {
            tipText = record.getBeginTime() + "-" + record.getEndTime()
                    + StringResources.getString(R.string.report_data_waiting_tip);
        } else {
            // 上报统计时间
            long timeInMillis = record.getReportUpdatedTime();
            tipText = StringResources.getString(R.string.tongjiyu);
            // A timestamp from today shows only the time, and any other day shows the date and
            // time.
            if (TimeUtils.isToday(timeInMillis)) {
                tipText = tipText + TimeUtils.formatTime(timeInMillis);
            } else {
                tipText = tipText + TimeUtils.formatDateTime(timeInMillis);
            }
        }
        // With location attendance the counts are late-and-early and no-record, otherwise sign-in
        // and sign-out. The counts become strings so the getters can pass them through dashToZero
        // and orDefault.
        if (AttendanceLocationCheck.isLocationAttendanceAllowed()) {
            count1Text = record.getLateAndEarly() + "";
            count2Text = record.getNoRecord() + "";
        } else {
            count1Text = record.getSignInCount() + "";
            count2Text = record.getSignOutCount() + "";
        }
        rateText = formatter.format(record.getTodayAttendPercent());

        List<AttendPercentPoint> percentPointList = record.getMonthAttendPercentTrend();
        // A null or empty trend clears items and returns early.
        if (percentPointList == null || percentPointList.size() <= 0) {
            items = null;
            return;
        }
        // Each trend point becomes one item: the day as label, the raw percent string as text, and
        // the parsed percent as value for scaling.
        items = new ArrayList<FirstPageItem>();
        FirstPageItem item;
        for (AttendPercentPoint point : percentPointList) {
            item = new FirstPageItem();
            item.label = point.getDay() + "";
            item.text = point.getPercent();
            try {
                // Any parse failure, including a null percent, gives value 0, so the point still
                // appears on the chart.
                item.value = Float.parseFloat(point.getPercent());
            } catch (Exception e) {
                item.value = 0f;
            }
            items.add(item);
        }
    }

    @Override
    public String getTrend() {
        return record.getTrend();
    }

    @Override
    public String getTip() {
        return tipText;
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.kaoqintongji);
    }

    @Override
    public CharSequence getLeftText1() {
        boolean isApplyLocation = AttendanceLocationCheck.isLocationAttendanceAllowed();
        // The label is chosen by the same location check refresh used to pick count1Text.
        return AmountSpans.formatAmountSpan(isApplyLocation
                ? StringResources.getString(R.string.chidaozaotui)
                : StringResources.getString(R.string.yiqiandao), orDefault(FormatUtils.dashToZero(count1Text)), "number", numberColor);
    }

    @Override
    public CharSequence getLeftText2() {

        boolean isApplyLocation = AttendanceLocationCheck.isLocationAttendanceAllowed();
       return AmountSpans.formatAmountSpan(isApplyLocation
                    ? StringResources.getString(R.string.wukaoqinjilu)
                    : StringResources.getString(R.string.yiqiantui), orDefault(FormatUtils.dashToZero(count2Text)), "number", numberColor);

    }

    @Override
    public CharSequence getRightNumber() {
       // The rate is shown with the "percent" unit type at size 15.
       return AmountSpans.formatAmountWithUnit(orDefault(FormatUtils.dashToZero(rateText)), "percent", "", 15);

    }

    @Override
    public String getRightText() {
        return StringResources.getString(R.string.jinrichuqinlu_);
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
        // Java's default float text is used, e.g. 87.5 gives "87.5". FirstPageCard2 uses item.text
        // for type 10 instead, so this only matters for a type not in that list.
        return new ValueFormatter() {
            @Override
            public String format(float val) {
                return val + "";
            }
        };
    }

    @Override
    public List<FirstPageItem> getItems() {
        return items;
    }

    @Override
    public int getType() {
        // Type 10 makes FirstPageCard2 show raw item texts and use the green line and area colors.
        return 10;
    }

    @Override
    public boolean isServerRest() {
        // A resting server needs the exact state "serverRest". A null record counts as not
        // resting.
        return record != null ? TextUtils.equals("serverRest", record.getServerState())
                : false;
    }
}
