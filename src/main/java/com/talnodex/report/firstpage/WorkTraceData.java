/*
 * Builds the work-trace card of type 6 from a FirstPageReport. setModel stores the model, and
 * refresh derives the tip, the counts, the trend, a comma-joined list of idle names and a bar
 * chart of each employee's execution count. The fields are read by other getters than their names
 * suggest. leftTopText holds the tip returned by getWaitingTip. leftBottomText holds the red count
 * shown by getLeftTopText. rightText holds the gray count shown by getLeftBottomText. getRightText
 * returns a fixed resource string.
 */
package com.talnodex.report.firstpage;

import android.graphics.Color;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.module.dashboard.FirstPageReport;
import com.talnodex.report.permission.AmountSpans;
import com.talnodex.report.view.ChartBarItem;
import com.talnodex.report.view.ChartData;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkTraceData extends BaseFirstPageSummary {
    /**
     * It starts as an empty report, so the getters read that empty model until setModel runs.
     */
    protected FirstPageReport model = new FirstPageReport();

    @Override
    public CharSequence getRightText() {
        return getTodayText();
    }

    public void setModel(FirstPageReport model) {
        this.model = model;
        refresh();
    }

    private void refresh() {
        // A null model keeps every value from the previous model.
        if (model == null) {
            return;
        }
        // In server rest the tip becomes the begin-end range plus the waiting text. Otherwise it
        // is the update time, shown as time only when it is today.
        if (isServerRest()) {
            leftTopText = model.getBeginTime() + "-" + model.getEndTime()
                    + StringResources.getString(R.string.report_data_waiting_tip);
        } else {
            long timeInMillis = model.getReportUpdatedTime();
            leftTopText = StringResources.getString(R.string.tongjiyu);
            if (TimeUtils.isToday(timeInMillis)) {
                leftTopText = leftTopText + TimeUtils.formatTime(timeInMillis);
            } else {
                leftTopText = leftTopText + TimeUtils.formatDateTime(timeInMillis);
            }
        }

        // The counts are taken as strings straight from the model.
        leftBottomText = model.getRedCount();
        rightNumberText = model.getTodayWorkExecuteCount();
        rightText = model.getGrayCount();
        arrowState = model.getTrend();

        StringBuilder sb = new StringBuilder();
        List<FirstPageReport.IdleEmployee> idleEmployees = model.getIdleEmployees();
        if (!CollectionUtils.isEmpty(idleEmployees)) {
            int ll = idleEmployees.size();
            int i = 0;
            // A comma follows every name except the last, e.g. A, B and C give "A,B,C". A null or
            // empty list gives "".
            for (FirstPageReport.IdleEmployee employee : idleEmployees) {
                sb.append(employee.getEmployeeName());
                if (i != ll - 1) {
                    sb.append(",");
                }
                i ++;
            }
        }
        idleText = sb.toString();

        List<FirstPageReport.WorkExecuteItem> rank = model.getWorkExecuteRank();
        if (!CollectionUtils.isEmpty(rank)) {
            int total = 0;
            int max = 0;

            for (FirstPageReport.WorkExecuteItem item : rank) {
                // Counts arrive as strings and are parsed to ints for the largest value and the
                // total.
                int number = Integer.parseInt(item.getCount());
                max = Math.max(number, max);
                total = total + number;
            }

            chart = new ChartData(false);
            int lineColor =  StringResources.getColor(R.color.fb9b27);
            int areaColor =  StringResources.getColor(R.color.ffc646);
            // Labels take the area color, and the gradient uses alpha 204 of 255 (about 80 %).
            chart.setLabelColor(areaColor);
            chart.setStartColor(Color.argb(204, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor)));
            chart.setEndColor(Color.argb(204, Color.red(areaColor), Color.green(areaColor), Color.blue(areaColor)));
            ArrayList<String> titles = new ArrayList<String>();
            ArrayList<String> numbers = new ArrayList<String>();
            ArrayList<Integer> perList = new ArrayList<Integer>();
            for (FirstPageReport.WorkExecuteItem item : rank) {
                String title = item.getEmployeeName();
                // Only names longer than four characters are cut, e.g. "ABCDE" becomes "ABCD…"
                // while "ABCD" stays.
                titles.add(title == null ? "" : title.length() > 4 ? item.getEmployeeName().substring(0, 4) + "…" : item.getEmployeeName());
                float number = Integer.parseInt(item.getCount()) * 1.0f;
                numbers.add(item.getCount());
                perList.add(FormatUtils.percentOf(number, max));
            }
            // Integer division truncates the average, e.g. counts 3 and 4 give 7 / 2 = 3, so the
            // line sits at 3 instead of 3.5.
            int count = total / rank.size();
            ArrayList<ChartBarItem> lineList = new ArrayList<ChartBarItem>();
            ChartBarItem ba = new ChartBarItem(FormatUtils.percentOf(count * 1.0f, max), getAccentColor());
            lineList.add(ba);
            chart.setAverageLines(lineList);
            chart.setLabels(titles);
            chart.setValueTexts(numbers);
            chart.setScaledValues(perList);
        } else {
            // With no rank, empty lists replace the chart so the bars of a previous model are not
            // shown.
            chart = new ChartData(false);
            chart.setAverageLines(new ArrayList<ChartBarItem>());
            chart.setLabels(new ArrayList<String>());
            chart.setValueTexts(new ArrayList<String>());
            chart.setScaledValues(new ArrayList<Integer>());
        }
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.gongzuoguiji);
    }

    public String getTodayText() {
        return StringResources.getString(R.string.jinrizhixing);
    }

    @Override
    public int getType() {
        return 6;
    }


    @Override
    public int getAccentColor() {
        return StringResources.getColor(R.color.fb9b27);
    }

    @Override
    public CharSequence getRightNumber() {
        return AmountSpans.formatAmountWithUnit(orDefault(rightNumberText), "number", "", 15);
    }

    @Override
    public CharSequence getLeftTopText() {
        // The label is paired with the red count held in leftBottomText.
        return AmountSpans.formatAmountSpan(StringResources.getString(R.string.youzhixing), orDefault(leftBottomText), "number", type);
    }

    @Override
    public CharSequence getLeftBottomText() {
        // The label is paired with the gray count held in rightText.
        return AmountSpans.formatAmountSpan(StringResources.getString(R.string.qingjia), orDefault(rightText), "number", type);
    }

    @Override
    public String getArrowState() {
        return arrowState;
    }

    @Override
    public int getIconRes() {
        return R.drawable.vertical_gradient_bg_yellow;
    }

    @Override
    public CharSequence getWaitingTip() {
        // Returns the tip that refresh stored in leftTopText.
        return leftTopText;
    }

    @Override
    public boolean isServerRest() {
        // A resting server needs the exact state "serverRest". A null model counts as not resting.
        return model != null ? TextUtils.equals("serverRest", model.getServerState())
                : false;
    }
}
