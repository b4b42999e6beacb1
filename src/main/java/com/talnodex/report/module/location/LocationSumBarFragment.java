/*
 * Renders a location summary report of red, blue and gray point figures in up to four cards.
 * updateData reads keyed entries from the data map and picks which cards are visible. When the
 * query time equals today's label it shows card 1 with today's counts, and otherwise it shows card
 * 4 with a trend chart. Card 2, the ranking chart, appears only for department queries. Card 3
 * always draws a pie of the three rates from the first summary row. Each update ends by scrolling
 * to the top and replaying the pie animation.
 */
package com.talnodex.report.module.location;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.dao.SummaryTable;
import com.talnodex.mgm.R;
import com.talnodex.report.BaseReportFragment;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.view.ChartData;
import com.talnodex.report.view.ChartHorizontalScrollView;
import com.talnodex.report.view.PieChartEntry;
import com.talnodex.report.view.PieView;
import com.talnodex.util.FormatUtils;
import com.talnodex.widget.SolidColorDrawable;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationSumBarFragment extends BaseReportFragment {

    private ScrollView scrollView;

    private RelativeLayout card1;

    private TextView redPointNumText;
    private TextView bluePointNumText;
    private TextView grayPointNumText;

    private RelativeLayout card2;
    private ChartHorizontalScrollView rankingBar;

    private RelativeLayout card3;
    private PieView pieView;
    private TextView redPointText;
    private TextView bluePointText;
    private TextView grayPointText;

    private RelativeLayout card4;
    private ChartHorizontalScrollView trendBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.locationsum_bar, container, false);

        //卡片1
        scrollView = (ScrollView) v.findViewById(R.id.sv_main);

        card1 = (RelativeLayout) v.findViewById(R.id.rl_card_1);
        redPointNumText = (TextView) v.findViewById(R.id.tv_redpoint_num);
        bluePointNumText = (TextView) v.findViewById(R.id.tv_bluepoint_num);
        grayPointNumText = (TextView) v.findViewById(R.id.tv_graypoint_num);

        //卡片2 : 如果非部门卡片自动消失
        card2 = (RelativeLayout) v.findViewById(R.id.rl_card_2);
        rankingBar = (ChartHorizontalScrollView) v.findViewById(R.id.location_bar);

        //卡片3 : 占比图
        card3 = (RelativeLayout) v.findViewById(R.id.rl_card_3);
        pieView = (PieView) v.findViewById(R.id.pie_location);
        redPointText = (TextView) v.findViewById(R.id.tv_point_red);
        bluePointText = (TextView) v.findViewById(R.id.tv_point_blue);
        grayPointText = (TextView) v.findViewById(R.id.tv_point_gray);

        //卡片4
        card4 = (RelativeLayout) v.findViewById(R.id.rl_card_4);
        trendBar = (ChartHorizontalScrollView) v.findViewById(R.id.openview_card_4);

        v.setBackgroundDrawable(new SolidColorDrawable(Color.WHITE));
        return v;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void updateData(HashMap<String, Object> data, ReportQueryParams queryParams) {

        // The today label is the receiver, so a null queryParams.time falls into the trend branch
        // rather than throwing.
        if (ReportQueryParams.getTodayLabel().equals(queryParams.time)) {

            int[] pointCountArr = (int[]) data.get("TITLE");
            // "TITLE" must be an int array of exactly three counts in red, blue, gray order. For
            // example, {5, 3, 2} shows 5, 3 and 2, while a missing array or one of any other
            // length shows "--" in all three views.
            if (pointCountArr != null && pointCountArr.length == 3) {
                redPointNumText.setText("" + pointCountArr[0]);
                bluePointNumText.setText("" + pointCountArr[1]);
                grayPointNumText.setText("" + pointCountArr[2]);
            } else {
                redPointNumText.setText("--");
                bluePointNumText.setText("--");
                grayPointNumText.setText("--");
            }

            card1.setVisibility(View.VISIBLE);
            card4.setVisibility(View.GONE);
        } else {

            ChartData chartData = (ChartData) data.get("GRAYTREND");
            // When the trend data is missing, the chart is only told to start its animation, and
            // no data is set.
            if (chartData != null) {
                trendBar.setChartData(chartData, 0);
            } else {
                trendBar.startAnimation();
            }

            card4.setVisibility(View.VISIBLE);
            card1.setVisibility(View.GONE);
        }

        // This check is independent of the today check, so a department query shows card 2
        // alongside either card 1 or card 4.
        if (queryParams.isDept) {

            ChartData chartData = (ChartData) data.get("GRAYRANKING");
            if (chartData != null) {
                rankingBar.setChartData(chartData, 0);
            } else {
                rankingBar.startAnimation();
            }

            card2.setVisibility(View.VISIBLE);
        } else {
            card2.setVisibility(View.GONE);
        }

        if (pieView != null) {
            ArrayList<SummaryTable> computeResults = (ArrayList<SummaryTable>) data
                    .get("PERLOCATIONRATE");

            // Only the first SummaryTable is used. Its rates feed both the text labels and the pie
            // slices.
            if (computeResults != null && computeResults.size() > 0) {

                SummaryTable table = computeResults.get(0);

                redPointText.setText(StringResources.getString(R.string.hongdianlu__) + table.getRedPoint() + "%");
                bluePointText.setText(StringResources.getString(R.string.landianlu__) + table.getBluePoint() + "%");
                grayPointText.setText(StringResources.getString(R.string.huidianlu__) + table.getGrayPoint() + "%");

                ArrayList<PieChartEntry> pieData = new ArrayList<PieChartEntry>();

                // Slices are added in red, blue, gray order, each with its own report color. A
                // rate that cannot be parsed becomes a zero-sized slice.
                pieData.add(new PieChartEntry(parsePercent(table.getRedPoint()), getResources()
                        .getColor(R.color.report_location_chart_red)));

                pieData.add(new PieChartEntry(parsePercent(table.getBluePoint()), getResources()
                        .getColor(R.color.report_location_chart_blue)));

                pieData.add(new PieChartEntry(parsePercent(table.getGrayPoint()), getResources()
                        .getColor(R.color.report_location_chart_gray)));

                pieView.setMainDate(pieData);
            } else {
                // 清空饼图数据
                pieView.clear();
                redPointText.setText(StringResources.getString(R.string.hongdianlu__));
                bluePointText.setText(StringResources.getString(R.string.landianlu__));
                grayPointText.setText(StringResources.getString(R.string.huidianlu_____));
            }
        }

        // Posted so the scroll and the animation run after the new content has been laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
                pieView.playAnimation();
            }
        });

    }

    /**
     * Passes the rate through FormatUtils.dashToZero and parses it as a float. For example, "12.5"
     * gives 12.5f, while text that still fails to parse, such as "abc", is logged and returns 0.
     */
    private float parsePercent(String rate){
        float parseRate = 0;
        try {
            parseRate = Float.parseFloat(FormatUtils.dashToZero(rate));
        } catch (NumberFormatException e){
            e.printStackTrace();
        }
        return parseRate;
    }
}
