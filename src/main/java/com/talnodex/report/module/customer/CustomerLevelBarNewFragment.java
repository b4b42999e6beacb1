/*
 * Shows a new-customer report made of four cards: the number added with its daily average, a trend
 * line, a per-day ranking bar chart for department queries, and a pie chart of customer levels
 * with a legend list. updateData takes the report map, read by the keys SUMMARY, DAYSTREND,
 * PERDAYRANKING and PIEDATA, together with the query params, and shows, hides or fills each card.
 * PieListAdapter draws legend rows from the pieItems field. Views are looked up in onCreateView,
 * so updateData relies on it having run first. A tip line is hidden for good once it is tapped.
 */
package com.talnodex.report.module.customer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.deprecated._customer.bean.PieItem;
import com.talnodex.entity.CustomerAddReport;
import com.talnodex.mgm.R;
import com.talnodex.report.BaseReportFragment;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.view.ChartData;
import com.talnodex.report.view.ChartHorizontalScrollView;
import com.talnodex.report.view.ListViewForScrollView;
import com.talnodex.report.view.PieListPoint;
import com.talnodex.report.view.PieView;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.widget.SolidColorDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class CustomerLevelBarNewFragment extends BaseReportFragment {

    // 外层的ScrollView
    private ScrollView scrollView;

    // 客户新增人数，日均新增数所在的卡片
    private RelativeLayout card1Layout;
    // 客户新增人数、日均新增数
    private LinearLayout newNumLayout;
    // 客户新增人数
    private TextView sumText;
    // 日均新增数
    private TextView perNumText;

    // 新增客户数趋势折线图
    private RelativeLayout card2Layout;
    /**
     * Trend line chart fed from DAYSTREND; it is hidden together with card2Layout for the
     * yesterday period.
     */
    private ChartHorizontalScrollView lineScrollView;

    // 日均新增客户排名柱状图
    private RelativeLayout card3Layout;
    /**
     * Ranking bar chart fed from PERDAYRANKING, shown only when params.isDept is true.
     */
    private ChartHorizontalScrollView barScrollView;

    // 客户级别统计
    private RelativeLayout card4Layout;
    /**
     * Pie chart filled from the slice details at index 1 of PIEDATA.
     */
    private PieView pieView;
    // 用来放饼形图右边的分类列表的ListView
    private ListViewForScrollView pieListView;
    // 全部饼形图item
    private ArrayList<PieItem> pieItems;
    /**
     * Null until the first non-empty PIEDATA update, after which each such update replaces it with
     * a new instance; the null check tells updateData whether pieItems is set.
     */
    private PieListAdapter adapter;

    private TextView tipText;// 报表提示文字，点击后不再显示



    /**
     * Only forwards to the superclass; no state is restored here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fragments are recreated through a public no-argument constructor, so this one has to remain.
     */
    public CustomerLevelBarNewFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.customerlevel_pie_new, container, false);

        scrollView = (ScrollView) v.findViewById(R.id.sv_main);

        // 客户新增人数、日均新增数
        card1Layout = (RelativeLayout) v.findViewById(R.id.rl_card_1);
        // Row holding the added count and the daily average; updateData hides it for the yesterday
        // period along with the trend card.
        newNumLayout = (LinearLayout) v.findViewById(R.id.ll_customer_new_num);
        sumText = (TextView) v.findViewById(R.id.tv_customer_new_sum);
        perNumText = (TextView) v.findViewById(R.id.tv_customer_new_per_num);

        // 新增客户数趋势
        card2Layout = (RelativeLayout) v.findViewById(R.id.rl_card_2);
        lineScrollView = (ChartHorizontalScrollView) v.findViewById(R.id.lineview_card_2);

        // 日均新增客户数分布
        card3Layout = (RelativeLayout) v.findViewById(R.id.rl_card_3);
        barScrollView = (ChartHorizontalScrollView) v.findViewById(R.id.barview_card_3);

        // 客户级别占比饼图
        card4Layout = (RelativeLayout) v.findViewById(R.id.rl_card_4);
        pieView = (PieView) v.findViewById(R.id.pieview_card_4);
        pieListView = (ListViewForScrollView) v.findViewById(R.id.pielist_card_4);

        tipText = (TextView) v.findViewById(R.id.tv_report_tip_1);

        v.setBackgroundDrawable(new SolidColorDrawable(Color.WHITE));

        // Runs after the lookups, since bindTipView reads tipText.
        bindTipView();
        return v;
    }

    private void bindTipView() {
        // The flag is kept by PreferenceUtil, so a tip dismissed once stays hidden whenever this
        // view is built again.
        tipText.setVisibility(PreferenceUtil.isTipDismissed() ? View.GONE : View.VISIBLE);
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent first.
                VdsAgent.onClick(this, v);
                PreferenceUtil.setTipDismissed(true);
                tipText.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void updateData(HashMap<String, Object> reportData, ReportQueryParams params) {
        // Null params leave every card untouched; only the runnable posted at the end still runs.
        if (params != null) {
            // 客户新增人数、日均新增人数
            CustomerAddReport.AddSummary summary = (CustomerAddReport.AddSummary) reportData.get("SUMMARY");
            if (summary != null) {
                // Both values are shown exactly as returned, with no sign prefix added.
                sumText.setText(summary.getTotalAdd());
                perNumText.setText(summary.getDayAvgAdd());
            }

            // 新增客户数趋势，昨日新增没有折线图
            if (!ReportQueryParams.getYesterdayLabel().equals(params.time)) {
                // A missing DAYSTREND skips setChartData and only calls startAnimation on the
                // chart, while the card is still shown.
                ChartData dayTrend = (ChartData) reportData.get("DAYSTREND");
                if (dayTrend != null) {
                    lineScrollView.setChartData(dayTrend, 0);
                }else{
                    lineScrollView.startAnimation();
                }
                // The add/average row is tied to the trend card: both are shown for every period
                // except yesterday.
                newNumLayout.setVisibility(View.VISIBLE);
                card2Layout.setVisibility(View.VISIBLE);
            } else {
                newNumLayout.setVisibility(View.GONE);
                card2Layout.setVisibility(View.GONE);
            }

            // 日均新增客户排名柱状图
            if(params.isDept){
                // Department queries get the ranking card even without PERDAYRANKING data; in that
                // case the bar chart only gets startAnimation.
                ChartData perDayRanking = (ChartData) reportData.get("PERDAYRANKING");
                if (perDayRanking != null) {
                    barScrollView.setChartData(perDayRanking, 0);
                }else{
                    barScrollView.startAnimation();
                }
                card3Layout.setVisibility(View.VISIBLE);
            }else{
                card3Layout.setVisibility(View.GONE);
            }

            // PIEDATA is read as index 0 holding the legend PieItems and index 1 holding the slice
            // details; a null or empty list clears the pie and the legend.
            ArrayList list = (ArrayList) reportData.get("PIEDATA");
            if (list != null && list.size() > 0) {

                ArrayList<PieItem> pieItemData = (ArrayList<PieItem>) list.get(0);
                pieItems = pieItemData;
                // Collections.sort reorders the list from reportData in place, so the legend shows
                // the largest count first.
                Collections.sort(pieItems, new PieItem.NumDescComparator());

                // A new adapter on every update; requestLayout requests a new measure pass for the
                // changed row count.
                adapter = new PieListAdapter();
                pieListView.setAdapter(adapter);
                pieListView.requestLayout();

                ArrayList pieDetails = (ArrayList) list.get(1);
                if (pieDetails != null && pieDetails.size() > 0) {
                    pieView.setMainDate(pieDetails);
                } else {
                    pieView.clear();
                }
            } else {
                pieView.clear();

                // A non-null adapter means pieItems was set by an earlier update, so it can be
                // cleared and the legend emptied.
                if (adapter != null) {
                    pieItems.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // Posted so it runs after this call returns: the page scrolls back to the top and the pie
        // animation plays.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
                pieView.playAnimation();
            }
        });
    }



    /**
     * Per-row view cache, kept as the row's tag so a recycled row needs no new lookups.
     */
    static class PieItemHolder {
        PieListPoint point;
        TextView levelNameText;
        TextView sumText;
        TextView percentText;
    }

    /**
     * Reads pieItems directly, so pieItems has to be set before this adapter is attached.
     */
    private class PieListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pieItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public PieItem getItemAt(int position) {
            return pieItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so an id does not follow its item when the data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PieItemHolder holder;
            if (convertView == null) {
                holder = new PieItemHolder();
                convertView = View.inflate(getActivity(), R.layout.report_pie_list_item, null);
                holder.point = (PieListPoint) convertView.findViewById(R.id.pie_item_point);
                holder.levelNameText = (TextView) convertView.findViewById(R.id.tv_customer_item_level_name);
                holder.sumText = (TextView) convertView.findViewById(R.id.tv_customer_item_level_sum);
                holder.percentText = (TextView) convertView.findViewById(R.id.tv_customer_item_level_percent);
                convertView.setTag(holder);
            } else {
                holder = (PieItemHolder) convertView.getTag();
            }

            // A null entry leaves a recycled row with its earlier contents.
            PieItem item = pieItems.get(position);
            if (item != null) {
                holder.point.setColor(item.getColor());
                holder.levelNameText.setText(item.getName());
                // The int cast drops any fraction, so 8.0 shows as 8, followed by R.string.jia.
                holder.sumText.setText((int) item.getNum() + StringResources.getString(R.string.jia));
                // The percent is printed unchanged with "%" appended, so a negative value keeps
                // its sign.
                holder.percentText.setText(item.getPercent() + "%");
            }
            return convertView;
        }
    }

}
