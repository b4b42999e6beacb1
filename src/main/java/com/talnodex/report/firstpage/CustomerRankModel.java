/*
 * Turns a CustomerAddRankReport into the display fields of a first-page item. setData stores the
 * report and refresh derives the trend arrow, a status tip, the top and bottom rank lines, the
 * total, and a bar chart with an average line. The getters then wrap those fields in AmountSpans
 * formatting for display. isServerRest reads the stored report's status, and refresh uses it to
 * choose which tip to build.
 */
package com.talnodex.report.firstpage;

import android.graphics.Color;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.model.CustomerAddRankReport;
import com.talnodex.report.model.CustomerRankItem;
import com.talnodex.report.permission.AmountSpans;
import com.talnodex.report.view.ChartBarItem;
import com.talnodex.report.view.ChartData;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :新增客户排行榜数据模型
 */

public class CustomerRankModel extends BaseFirstPageItem {

    private CustomerAddRankReport data;

    public CustomerRankModel() {
        super();
    }

    /**
     * 设置数据后通知刷新,对外的数据接口
     */
    public void setData(CustomerAddRankReport data) {
        // Every call recomputes all derived fields at once. A null report leaves the previous
        // values in place.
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

        //报表异动
        arrowState = data.getTrend();

        // While the status is "serverRest" the tip shows the report's begin and end times plus the
        // waiting text. Otherwise it shows the update time: time only when the update is today,
        // full date and time otherwise.
        if (isServerRest()) {
            waitingTip = data.getBeginTime() + "-" + data.getEndTime() + StringResources.getString(R.string.report_data_waiting_tip);
        } else {
            long time = data.getReportUpdatedTime();
            waitingTip = StringResources.getString(R.string.tongjiyu) + (TimeUtils.isToday(time) ? TimeUtils.formatTime(time) : TimeUtils.formatDateTime(time));
        }

        List<CustomerRankItem> rankList = data.getRankList();
        if (rankList != null && rankList.size() > 0) {
            CustomerRankItem item = null;
            // The first rank entry fills the top line and the last entry fills the bottom line.
            // With a single entry, both lines come from it.
            item = rankList.get(0);
            title = item.getAmount();
            leftTopText = " | " + item.getName();

            item = rankList.get(rankList.size() - 1);
            leftBottomText = item.getAmount();
            leftBottomSuffix = " | " + item.getName();
        }

        // This runs even when the rank list is empty, so values from an earlier refresh stay and
        // pass through dashToZero again.
        title = FormatUtils.dashToZero(title);
        leftBottomText = FormatUtils.dashToZero(leftBottomText);
        rightNumber = data.getTotal();
        statusText = FormatUtils.dashToZero(rightNumber);

        //图表
        final List<CustomerRankItem> barList = data.getBarList();

        //barList为空 不显示bar
        if (CollectionUtils.isEmpty(barList)) {
            // With no bar list, the chart field keeps what it held before and no average line is
            // built.
            return;
        }

        //计算出最大值
        float maxHeight = 0;
        for (CustomerRankItem item : barList) {
            // The entry whose name equals the heji string is left out of both the maximum here and
            // the bars below.
            if (!StringResources.getString(R.string.heji).equals(item.getName())) {
                float height = FormatUtils.parseFloatSafe(item.getAmount());
                if (height > maxHeight) {
                    maxHeight = height;
                }
            }
        }

        chart = new ChartData(false);
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> lineContent = new ArrayList<>();
        ArrayList<Integer> barHeights = new ArrayList<>();

        int total = 0;
        int num = 0;
        for (CustomerRankItem item : barList) {
            String itemName = item.getName();
            if (!StringResources.getString(R.string.heji).equals(itemName)) {
                if (itemName == null) {
                    itemName = "";
                } else if (itemName.length() > 4) {
                    // Names longer than four characters are cut, so "ABCDEFG" becomes "ABCD…".
                    itemName = item.getName().substring(0, 4) + "…";
                }

                // A type "0" entry shows its count in the label and adds that count to num. Every
                // other entry adds one, so num is the divisor used for the average.
                if ("0".equals(item.getType())) {
                    itemName += "(" + item.getCount() + ")";
                    num += FormatUtils.parseIntSafe(item.getCount());
                } else {
                    num += 1;
                }

                items.add(itemName);
                String amount = item.getAmount();
                // total sums each amount through parseIntSafe, while lineContent keeps the raw
                // amount text.
                total += FormatUtils.parseIntSafe(amount);
                lineContent.add(item.getAmount());

                // Bars and the average line are both scaled with percentOf against the same
                // maxHeight, so they share one vertical scale.
                int barHeight = FormatUtils.percentOf(FormatUtils.parseFloatSafe(amount), maxHeight);
                barHeights.add(barHeight);
            }
        }

        //统计值平均值
        float average = FormatUtils.parseFloatSafe(FormatUtils.formatRatio(total, num));

        //平均值折线
        ArrayList<ChartBarItem> lines = new ArrayList<>();
        lines.add(new ChartBarItem(FormatUtils.percentOf(average, maxHeight), getAccentColor()));
        chart.setLines(lines);

        chart.setLabels(items);
        chart.setBarTexts(lineContent);
        chart.setBarHeights(barHeights);

        int color = StringResources.getColor(R.color._1db299);//绿
        int colorDark = StringResources.getColor(R.color._24d08a);//深绿

        // Alpha 204 of 255 gives both bar colours about 80% opacity while keeping their RGB
        // values.
        chart.setBarColor(Color.argb(204, Color.red(color), Color.green(color), Color.blue(color)));
        chart.setBarDarkColor(Color.argb(204, Color.red(colorDark), Color.green(colorDark), Color.blue(colorDark)));
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.xinzengkehupaixingbang);
    }

    @Override
    public CharSequence getLeftTopText() {
        return AmountSpans.formatAmountSpanWithType(StringResources.getString(R.string.benyuezuigao), orDefault(title), leftTopText, "number", type);
    }

    @Override
    public CharSequence getLeftBottomText() {
        return AmountSpans.formatAmountSpanWithType(StringResources.getString(R.string.benyuezuidi), orDefault(leftBottomText), leftBottomSuffix, "number", type);
    }

    @Override
    public int getAccentColor() {
        return SOSApplication.getAppContext().getResources().getColor(R.color._1db299);
    }

    @Override
    public CharSequence getRightNumber() {
        return AmountSpans.formatAmountWithUnit(orDefault(FormatUtils.dashToZero(rightNumber)), "number", "", 15);
    }

    @Override
    public String getRightText() {
        return StringResources.getString(R.string.benyuexinzengzongshu);
    }

    /**
     * 图表类型--排行图
     */
    @Override
    public int getType() {
        return 9;
    }

    @Override
    public int getIconRes() {
        return R.drawable.vertical_gradient_bg_green;
    }

    @Override
    public boolean isServerRest() {
        // A null report, or any status other than exactly "serverRest", counts as not resting.
        return data != null ? TextUtils.equals("serverRest", data.getStatus()) : false;
    }
}
