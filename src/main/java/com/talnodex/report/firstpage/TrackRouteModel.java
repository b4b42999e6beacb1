/*
 * Turns a TrajectoryStatusReport into the texts and chart for the trajectory staff card. setData
 * stores the report and refresh recomputes an all-zero flag over six counts, the summary, the
 * three shown counts, the trend and a three-bar ChartData. The binder reads these only through the
 * getters. isServerRest reads the stored report's status and decides which summary refresh builds.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.location.TrajectoryStatusReport;
import com.talnodex.report.permission.AmountSpans;
import com.talnodex.report.view.ChartData;
import com.talnodex.util.TimeUtils;

import java.util.ArrayList;

/**
 * Description :员工定位轨迹数据模型
 */

public class TrackRouteModel extends TextFallback implements ServerRestChecker {

    private TrajectoryStatusReport data;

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
    private String summaryText = "";

    public TrackRouteModel() {
        super();
        // Caches the accent colour once for the spans built by getUnseenText and getLostText.
        color = getChartColor();
    }

    public void setData(TrajectoryStatusReport data) {
        this.data = data;
        refresh();
    }

    private void refresh() {
        if (data == null) {
            return;
        }

        // allNormal starts true and turns false at the first of six counts that parses to nonzero.
        // Empty or unparsable counts are treated as zero.
        allNormal = true;
        if (allNormal) {
            final int normalNum = parseCount(data.getNormalTrajectory());
            if (normalNum != 0) {
                allNormal = false;
            }
        }
        if (allNormal) {
            final int normalNum = parseCount(data.getPartialTrajectory());
            if (normalNum != 0) {
                allNormal = false;
            }
        }
        if (allNormal) {
            final int normalNum = parseCount(data.getNoTrajectory());
            if (normalNum != 0) {
                allNormal = false;
            }
        }
        if (allNormal) {
            final int normalNum = parseCount(data.getOnline());
            if (normalNum != 0) {
                allNormal = false;
            }
        }
        if (allNormal) {
            final int normalNum = parseCount(data.getNotWorkTime());
            if (normalNum != 0) {
                allNormal = false;
            }
        }
        if (allNormal) {
            final int normalNum = parseCount(data.getOffline());
            if (normalNum != 0) {
                allNormal = false;
            }
        }

        //轮询等待状态
        if (isServerRest()) {
            // The waiting summary uses the report's begin and end times. The update-time summary
            // shows time only when the update is today, full date and time otherwise.
            summaryText = data.getBeginTime() + "-" + data.getEndTime() + StringResources.getString(R.string.report_data_waiting_tip);
        } else {
            // isValid reads allNormal, so the zero checks above must finish before this branch
            // runs.
            if (isValid()) {
                summaryText = "";
            } else {
                long time = data.getReportUpdatedTime();
                summaryText = StringResources.getString(R.string.tongjiyu) + (TimeUtils.isToday(time) ? TimeUtils.formatTime(time) : TimeUtils.formatDateTime(time));

            }
        }

        // The card's three count slots take the online, not-work-time and offline values as raw
        // text.
        unseenCount = data.getOnline();
        lostCount = data.getNotWorkTime();
        onlineCount = data.getOffline();
        title = data.getTrend();

        chartView = new ChartData(false);
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> colors = new ArrayList<>();
        ArrayList<Integer> barHeights = new ArrayList<>();

        items.add(StringResources.getString(R.string.guijizhengchang));
        colors.add("#78c750");
        // Bar heights are raw counts. For example, 5 normal, 2 partial and 0 no-trajectory give
        // heights 5, 2 and 0.
        barHeights.add(data == null ? 0 : parseCount(data.getNormalTrajectory()));

        items.add(StringResources.getString(R.string.guijibuquan));
        colors.add("#ffc000");
        barHeights.add(data == null ? 0 : parseCount(data.getPartialTrajectory()));

        items.add(StringResources.getString(R.string.wuguiji));
        // Each colour string is passed as the bar text for the bar at the same position.
        colors.add("#e15151");
        barHeights.add(data == null ? 0 : parseCount(data.getNoTrajectory()));

        chartView.setLabels(items);
        chartView.setBarTexts(colors);
        chartView.setBarHeights(barHeights);
    }

    public int getChartColor() {
        return StringResources.getColor(R.color.fb9b27);
    }

    public CharSequence getUnseenText() {
        // The online and not-work-time counts use the cached accent colour. The offline count is
        // formatted separately by getOnlineText.
        return AmountSpans.formatAmountSpan(StringResources.getString(R.string.zaixianyuangong), orDefault(unseenCount), "number", color);
    }

    public CharSequence getLostText() {
        return AmountSpans.formatAmountSpan(StringResources.getString(R.string.feigongzuoshijian), orDefault(lostCount), "number", color);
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

    public ChartData getChartView() {
        return chartView;
    }

    public CharSequence getSummaryText() {
        return summaryText;
    }

    public int getBackgroundRes() {
        return R.drawable.vertical_gradient_bg_yellow;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isServerRest() {
        // A null report, or any status other than exactly "serverRest", counts as not resting.
        return data != null ? TextUtils.equals("serverRest", data.getStatus()) : false;
    }
}
