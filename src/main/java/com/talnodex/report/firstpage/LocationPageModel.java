/*
 * Turns a GeofenceLocationReport into the texts and chart for the geofence staff card. setData
 * stores the report and refresh recomputes the all-zero flag, the three counts shown by the card,
 * the trend, the summary text and a two-bar ChartData. The binder reads these only through the
 * getters. isServerRest depends on the stored report's status, and refresh uses it to pick the
 * summary.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.form.GeofenceLocationReport;
import com.talnodex.report.permission.AmountSpans;
import com.talnodex.report.view.ChartData;
import com.talnodex.util.TimeUtils;

import java.util.ArrayList;

/**
 * Description :员工电子围栏数据模型
 */

public class LocationPageModel extends TextFallback implements ServerRestChecker {

    private GeofenceLocationReport data;

    private ChartData chartView;
    private String unseenCount;
    private String lostCount;
    private String onlineCount;
    private String title;

    private int color;

    /**
     * Read through isValid. It stays false until the first non-null report is set.
     */
    private boolean allNormal; //各项数据均为0时为true
    /**
     * Starts empty so getSummaryText returns a string even before any data arrives.
     */
    private String summaryText = "";

    public LocationPageModel() {
        super();
        // Caches the accent colour once for the spans built by getUnseenText and getLostText.
        color = getColor();
    }

    public void setData(GeofenceLocationReport data) {
        this.data = data;
        refresh();
    }

    /**
     * 根据服务器返回的数据为页面各个字段赋值
     */
    private void refresh() {
        if (data == null) {
            return;
        }

        // allNormal starts true and turns false at the first of five counts that parses to a
        // nonzero value. Empty or unparsable counts count as zero.
        allNormal = true;

        if (allNormal) {
            final int normalNum = data == null ? 0 : parseCount(data.getNormalLocation());
            if (normalNum != 0) {
                allNormal = false;
            }
        }
        if (allNormal) {
            final int normalNum = data == null ? 0 : parseCount(data.getAbnormalLocation());
            if (normalNum != 0) {
                allNormal = false;
            }
        }
        if (allNormal) {
            final int normalNum = data == null ? 0 : parseCount(data.getInnerFence());
            if (normalNum != 0) {
                allNormal = false;
            }
        }
        if (allNormal) {
            final int normalNum = data == null ? 0 : parseCount(data.getOffline());
            if (normalNum != 0) {
                allNormal = false;
            }
        }
        if (allNormal) {
            final int normalNum = data == null ? 0 : parseCount(data.getOuterFence());
            if (normalNum != 0) {
                allNormal = false;
            }
        }

        // The card's three count slots take the inner-fence, offline and outer-fence values as raw
        // text.
        unseenCount = data.getInnerFence();
        lostCount = data.getOffline();
        onlineCount = data.getOuterFence();
        title = data.getTrend();

        //轮询等待状态
        if (isServerRest()) {
            summaryText = data.getBeginTime() + "-" + data.getEndTime() + StringResources.getString(R.string.report_data_waiting_tip);
        } else {
            // isValid reads allNormal, so the zero check above must run first. When every count is
            // zero the summary is empty.
            if (isValid()) {
                summaryText = "";
            } else {
                long time = data.getReportUpdatedTime();
                summaryText = StringResources.getString(R.string.tongjiyu) + (TimeUtils.isToday(time) ? TimeUtils.formatTime(time) : TimeUtils.formatDateTime(time));
            }
        }


        chartView = new ChartData(false);
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> colors = new ArrayList<>();
        ArrayList<Integer> barHeights = new ArrayList<>();

        items.add(StringResources.getString(R.string.dingweizhengchang_));
        // Colour strings are passed as bar texts, one per bar, in the same order as the labels.
        colors.add("#78c750");
        // Bar heights are the raw counts, not percentages. For example, 8 normal and 3 abnormal
        // give heights 8 and 3.
        barHeights.add(data == null ? 0 : parseCount(data.getNormalLocation()));

        items.add(StringResources.getString(R.string.dingweiyichang));
        colors.add("#ffc000");
        barHeights.add(data == null ? 0 : parseCount(data.getAbnormalLocation()));

        chartView.setLabels(items);
        chartView.setBarTexts(colors);
        chartView.setBarHeights(barHeights);
    }


    public CharSequence getSummaryText() {
        return summaryText;
    }

    public int getBackgroundRes() {
        return R.drawable.vertical_gradient_bg_yellow;
    }

    public int getColor() {
        return StringResources.getColor(R.color.fb9b27);
    }

    public CharSequence getUnseenText() {
        // When every count is zero, a fixed string resource replaces the inner-fence count.
        return allNormal ? StringResources.getString(R.string.chankanchengyuanwudingweiyaoqiu) : AmountSpans.formatAmountSpan(StringResources.getString(R.string.weilanneiyuangong), orDefault(unseenCount), "number", color);
    }

    public CharSequence getLostText() {
        return AmountSpans.formatAmountSpan(StringResources.getString(R.string.shilianyuangong), orDefault(lostCount), "number", color);
    }

    public CharSequence getOnlineText() {
        return AmountSpans.formatAmountWithUnit(orDefault(onlineCount), "number", "", 15);
    }

    public boolean isValid() {
        return allNormal;
    }

    /**
     * Empty, null or non-integer text such as "3.5" yields 0, and the exception's stack trace is
     * printed.
     */
    private int parseCount(String count) {
        int result = 0;
        if (!TextUtils.isEmpty(count)) {
            try {
                result = Integer.parseInt(count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public boolean isServerRest() {
        // A null report, or any status other than exactly "serverRest", counts as not resting.
        return data != null ? TextUtils.equals("serverRest", data.getStatus()) : false;
    }

    public String getTitle() {
        return title;
    }

    public ChartData getChartView() {
        return chartView;
    }
}
