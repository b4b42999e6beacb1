/*
 * Builds the gray-rate ranking card from an ActivityStatModel. When isHostFlagged() is true the
 * card is only expanded. Otherwise the rank items are sorted and their names, raw rate text and
 * rounded bar heights go into a ChartData for barScrollView, and the red, blue and gray counts and
 * the average gray rate are written into text views. setDataModel must be called before
 * bindContent, because bindContent reads dataModel directly.
 */
package com.talnodex.report.firstpage;

import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.report.entity.GrayRateReport;
import com.talnodex.report.view.ChartData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description :灰点排行卡片绑定类
 */

public class ActivityStatBinder extends FirstPageCard {

    /**
     * Assigned through setDataModel and returned unchanged by both getHost and bindClickListeners.
     */
    private ActivityStatModel dataModel;

    public ActivityStatBinder() {
        super();
    }

    @Override
    public ServerRestChecker getHost() {
        return bindClickListeners();
    }

    public ActivityStatModel bindClickListeners() {
        return dataModel;
    }

    public void setDataModel(ActivityStatModel dataModel) {
        this.dataModel = dataModel;
    }

    @Override
    public int getCardType() {
        return 0;
    }

    @Override
    public void bindContent() {
        // Returns early while the view field is null, so nothing is bound until a view exists.
        if (view == null) {
            return;
        }

        //等待轮询
        if (isHostFlagged()) {
            // In the flagged state the card only expands and returns, so the chart and the counts
            // keep whatever they showed before.
            setViewExpanded(true);  //展开

            return;
        } else {
            setViewExpanded(false); //收缩
        }

        //柱状图
        List<GrayRateReport.GrayRateRankItem> rankList = dataModel.getData().getGrayRateRank();
        ChartData chartData = null;
        // A null or empty rank list leaves the chart unset and also skips the four count texts
        // below.
        if (rankList != null && rankList.size() != 0) {
            chartData = new ChartData(false);
            ArrayList<String> itemName = new ArrayList<>();
            ArrayList<String> lineContent = new ArrayList<>();
            ArrayList<Integer> barHeights = new ArrayList<>();

            //排序
            Collections.sort(rankList);
            for (int i = 0; i < rankList.size(); i++) {
                GrayRateReport.GrayRateRankItem item = rankList.get(i);
                itemName.add(item.getEmployeeName());
                String amount = item.getGrayRate();
                lineContent.add(amount);
                int barHeight = 0;
                try {
                    // A rate that is not an integer, such as "12.5", is rounded to the nearest
                    // whole bar height while its text still shows the raw value.
                    barHeight = (int) Math.round(Double.parseDouble(amount));
                } catch (Exception e) {
                }
                // If parsing fails, including for a null rate, the bar height stays 0 while
                // lineContent still holds the raw text. For example "abc" is shown as text with a
                // zero-height bar.
                barHeights.add(barHeight);
            }
            chartData.setLabels(itemName);
            chartData.setBarTexts(lineContent);
            chartData.setBarHeights(barHeights);
            barScrollView.setChartData(chartData, 0);

            //左红点
            ((TextView) view.findViewById(R.id.redpoint_num)).setText(String.valueOf(dataModel.getData().getRedCount()));
            //中蓝点
            ((TextView) view.findViewById(R.id.bluepoint_num)).setText(String.valueOf(dataModel.getData().getBlueCount()));
            //右灰点
            ((TextView) view.findViewById(R.id.greypoint_num)).setText(String.valueOf(dataModel.getData().getGrayCount()));
            //灰点人均
            ((TextView) view.findViewById(R.id.greypoint_per_capita)).setText(dataModel.getData().getTodayAvgGrayRate() + "%");


        }
    }
}
