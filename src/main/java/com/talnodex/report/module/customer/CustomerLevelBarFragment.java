/*
 * Shows a customer report made of a headline card (customer total, count added in the chosen
 * period and a period caption), a daily trend line card and a pie chart with a sorted legend list.
 * updateData receives the report map, read by the keys SUMMARY, DAYSTREND and PIEDATA, together
 * with the query params, and fills each card from it. PieListAdapter draws the legend rows from
 * the fragment's pieItems field. onCreateView must run first, because it looks up every view that
 * updateData writes to. A tip line above the report is hidden for good once it is tapped.
 */
package com.talnodex.report.module.customer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.deprecated._customer.bean.PieItem;
import com.talnodex.entity.CustomerStatistics;
import com.talnodex.mgm.R;
import com.talnodex.report.BaseReportFragment;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.view.ChartData;
import com.talnodex.report.view.ChartHorizontalScrollView;
import com.talnodex.report.view.ListViewForScrollView;
import com.talnodex.report.view.PieListPoint;
import com.talnodex.report.view.PieView;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.widget.SolidColorDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class CustomerLevelBarFragment extends BaseReportFragment {

    // 外层的ScrollView
    private ScrollView scrollView;

    // 客户总数
    private TextView sumText;
    // 客户新增人数
    private TextView perNumText;
    /**
     * Caption naming the period the added count covers; updateData sets it from params.time.
     */
    private TextView nameText;
    // 新增客户数趋势
    private RelativeLayout card2Layout;
    /**
     * Horizontally scrolling line chart inside card2Layout, fed from the DAYSTREND entry.
     */
    private ChartHorizontalScrollView lineScrollView;

    // 客户级别统计
    private PieView pieView;
    // 用来放饼形图右边的分类列表的ListView
    private ListViewForScrollView pieListView;
    // 全部饼形图item
    private ArrayList<PieItem> pieItems;
    /**
     * Stays null until the first non-empty PIEDATA update, and a new instance replaces it on each
     * such update; updateData uses the null check to tell whether pieItems has been set.
     */
    private PieListAdapter adapter;

    private TextView tipText;// 报表提示文字，点击后不再显示


    /**
     * The framework recreates fragments through a public no-argument constructor, so this
     * constructor must stay.
     */
    public CustomerLevelBarFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.customerlevel_pie, container, false);

        scrollView = (ScrollView) v.findViewById(R.id.sv_main);

        sumText = (TextView) v.findViewById(R.id.tv_customer_new_sum);
        perNumText = (TextView) v.findViewById(R.id.tv_customer_new_per_num);
        nameText = (TextView) v.findViewById(R.id.tv_customer_new_name);
        card2Layout = (RelativeLayout) v.findViewById(R.id.rl_card_2);
        lineScrollView = (ChartHorizontalScrollView) v.findViewById(R.id.lineview_card_2);

        pieView = (PieView) v.findViewById(R.id.pieview_card_3);
        pieListView = (ListViewForScrollView) v.findViewById(R.id.pielist_card_3);
        tipText = (TextView) v.findViewById(R.id.tv_report_tip_1);

        v.setBackgroundDrawable(new SolidColorDrawable(Color.WHITE));

        // Called after the lookups, because bindTipView reads tipText.
        bindTipView();
        return v;
    }

    private void bindTipView() {
        // The dismissed flag is stored through PreferenceUtil, so once the tip is tapped it stays
        // hidden every later time this view is built.
        tipText.setVisibility(PreferenceUtil.isTipDismissed() ? View.GONE : View.VISIBLE);
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before the fragment's own handling
                // runs.
                VdsAgent.onClick(this, v);
                PreferenceUtil.setTipDismissed(true);
                tipText.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void updateData(HashMap<String, Object> reportData, ReportQueryParams params) {
        // With null params every card is left as it was; only the scroll-to-top and pie animation
        // posted below still run.
        if (params != null) {
            // 客户总数、新增数
            CustomerStatistics.Summary summary = (CustomerStatistics.Summary) reportData.get("SUMMARY");
            if (summary != null) {
                sumText.setText(summary.getTotalCount());

                String add = summary.getTotalAdd();
                // A positive numeric count gets a leading plus, so "12" becomes "+12". "0", a
                // negative value, or text that DensityUtil.isNumeric rejects is shown unchanged.
                if (DensityUtil.isNumeric(add) && Integer.parseInt(add) > 0) {
                    add = "+" + add;
                }
                perNumText.setText(add);
            }

            // The caption follows the selected period. For the history label it is history_month
            // followed by R.string.xinzeng. A time that matches none of the five labels leaves the
            // previous caption in place.
            if(ReportQueryParams.getYesterdayLabel().equals(params.time)){
                nameText.setText(StringResources.getString(R.string.zuorixinzeng));
            }else if(ReportQueryParams.getWeekLabel().equals(params.time)){
                nameText.setText(StringResources.getString(R.string.benzhouxinzeng));
            }else if(ReportQueryParams.getMonthLabel().equals(params.time)){
                nameText.setText(StringResources.getString(R.string.benyuexinzeng));
            }else if(ReportQueryParams.getLastMonthLabel().equals(params.time)){
                nameText.setText(StringResources.getString(R.string.shangyuexinzeng));
            }else if(ReportQueryParams.getHistoryLabel().equals(params.time)){
                nameText.setText(params.history_month + StringResources.getString(R.string.xinzeng));
            }



            // 昨日新增没有折线图
            if (!ReportQueryParams.getYesterdayLabel().equals(params.time)) {
                // For any period other than yesterday the trend card is shown even when DAYSTREND
                // is missing; in that case setChartData is skipped and only startAnimation is
                // called on the chart.
                ChartData dayTrend = (ChartData) reportData.get("DAYSTREND");
                if (dayTrend != null) {
                    lineScrollView.setChartData(dayTrend, 0);
                }else{
                    lineScrollView.startAnimation();
                }
                card2Layout.setVisibility(View.VISIBLE);
            } else {
                card2Layout.setVisibility(View.GONE);
            }

            // PIEDATA is read as a list whose index 0 holds the legend PieItems and index 1 the
            // slice details for pieView; a null or empty list clears both.
            ArrayList list = (ArrayList) reportData.get("PIEDATA");
            if (list != null && list.size() > 0) {

                ArrayList<PieItem> pieItemData = (ArrayList<PieItem>) list.get(0);
                pieItems = pieItemData;
                // Sorts in place with PieItem.NumDescComparator, so the list held in reportData is
                // reordered too, and the legend rows follow that order.
                Collections.sort(pieItems, new PieItem.NumDescComparator());

                // A fresh adapter is set each time; requestLayout then asks the list to be
                // measured again for its new rows.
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

                // adapter is non-null only after an earlier non-empty update, so pieItems is set
                // here; clearing it and notifying the adapter empties the legend.
                if (adapter != null) {
                    pieItems.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // Posted to the view's message queue so it runs after this call returns: the page returns
        // to the top and the pie animation plays, even when params was null.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
                pieView.playAnimation();
            }
        });
    }



    /**
     * Caches one legend row's child views. It is stored as the row's tag, so recycled rows skip
     * the findViewById lookups.
     */
    static class PieItemHolder {
        PieListPoint point;
        TextView levelNameText;
        TextView sumText;
        TextView percentText;
    }

    /**
     * Legend adapter over pieItems; it may only be attached after pieItems is assigned, because
     * getCount reads its size.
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
            // Ids are positions, so they do not stay stable across data changes.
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

            // A null entry leaves a recycled row showing its previous values.
            PieItem item = pieItems.get(position);
            if (item != null) {
                holder.point.setColor(item.getColor());
                holder.levelNameText.setText(item.getName());
                // The count is cast to int, so 12.0 shows as 12, and R.string.jia is appended
                // after it.
                holder.sumText.setText((int) item.getNum() + StringResources.getString(R.string.jia));
                // A negative percent is shown as "0%"; any other value is printed as is, so 37.5
                // becomes "37.5%".
                holder.percentText.setText((item.getPercent() < 0 ? "0" :item.getPercent()) + "%");
            }
            return convertView;
        }
    }

}
