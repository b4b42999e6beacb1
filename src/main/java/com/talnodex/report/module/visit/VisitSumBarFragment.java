/*
 * Renders visit statistics as a vertical stack of cards: summary figures, a daily per-person trend
 * line, two bar charts, and two pie charts with legend lists. updateData reads fixed keys from the
 * result map and shows or hides cards according to params.time and params.isDept. It relies on the
 * views found in onCreateView, so it must run after the view exists. Each pie entry in the map is
 * a list whose first element feeds the legend adapter and whose second feeds the pie view. Every
 * update ends by scrolling back to the top.
 */
package com.talnodex.report.module.visit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.deprecated._customer.bean.PieItem;
import com.talnodex.entity.VisitReport;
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

public class VisitSumBarFragment extends BaseReportFragment {

    private ScrollView scrollView;
    private RelativeLayout card1Layout;
    private TextView visitSumText;
    private TextView workNumPerText;
    private TextView visitPerPersonText;
    private TextView finishPercentText;
    private RelativeLayout card2Layout;
    private TextView title2Text;
    private ChartHorizontalScrollView lineView2;
    private TextView title3Text;
    private RelativeLayout card3Layout;
    private ChartHorizontalScrollView barView3;
    private RelativeLayout card4Layout;
    private ChartHorizontalScrollView barView4;
    private RelativeLayout card5Layout;
    private ListViewForScrollView pieList5;
    private PieView pieView5;
    private RelativeLayout card6Layout;
    private ListViewForScrollView pieList6;
    private PieView pieView6;
    private TextView tipText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The layout is inflated unattached because the fragment manager adds the returned view to
        // its container.
        View mainView = inflater.inflate(R.layout.visitsum_bar, parent, false);
        scrollView = (ScrollView) mainView.findViewById(R.id.sv_main);

        card1Layout = (RelativeLayout) mainView.findViewById(R.id.rl_card_1);
        visitSumText = (TextView) mainView.findViewById(R.id.tv_visit_sum);
        workNumPerText = (TextView) mainView.findViewById(R.id.tv_work_num_per);
        visitPerPersonText = (TextView) mainView.findViewById(R.id.tv_visit_per_person);
        finishPercentText = (TextView) mainView.findViewById(R.id.tv_visit_finish_percent);

        card2Layout = (RelativeLayout) mainView.findViewById(R.id.rl_card_2);
        title2Text = (TextView) mainView.findViewById(R.id.tv_title_2);
        lineView2 = (ChartHorizontalScrollView) mainView.findViewById(R.id.lineview_card_2);

        card3Layout = (RelativeLayout) mainView.findViewById(R.id.rl_card_3);
        title3Text = (TextView) mainView.findViewById(R.id.tv_title_3);
        barView3 = (ChartHorizontalScrollView) mainView.findViewById(R.id.barview_card_3);

        card4Layout = (RelativeLayout) mainView.findViewById(R.id.rl_card_4);
        barView4 = (ChartHorizontalScrollView) mainView.findViewById(R.id.barview_card_4);

        card5Layout = (RelativeLayout) mainView.findViewById(R.id.rl_card_5);
        pieView5 = (PieView) mainView.findViewById(R.id.pieview_card_5);
        pieList5 = (ListViewForScrollView) mainView.findViewById(R.id.pielist_card_5);

        card6Layout = (RelativeLayout) mainView.findViewById(R.id.rl_card_6);
        pieView6 = (PieView) mainView.findViewById(R.id.pieview_card_6);
        pieList6 = (ListViewForScrollView) mainView.findViewById(R.id.pielist_card_6);

        tipText = (TextView) mainView.findViewById(R.id.tv_report_tip_1);

        mainView.setBackgroundDrawable(new SolidColorDrawable(0xFFFFFFFF));

        // Legend clicks and the tip's visibility and tap handling are wired only when
        // ApiUrls.isEnabled() is false. Otherwise the tip keeps its layout default and the legend
        // list has no item listener.
        if (!ApiUrls.isEnabled()) {
            bindClickListeners();
        }

        return mainView;
    }

    private void bindClickListeners() {
        pieList5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes visitTypeItems directly. This works because the adapter
                // behind pieList5 is built over that same list, so positions match.
                PieItem pieItem = visitTypeItems.get(position);

                if (pieItem != null) {

                }
            }
        });
        // The hidden state comes from a stored preference, and tapping the tip sets that
        // preference. A dismissed tip therefore stays gone the next time this view is created.
        tipText.setVisibility(PreferenceUtil.isTipHidden() ? View.GONE : View.VISIBLE);
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.setTipHidden(true);
                tipText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The legend lists and adapters are kept between updates so that a later update with no data
     * can empty the existing list in place instead of leaving stale rows.
     */
    private ArrayList<PieItem> visitTypeItems;
    private PieListAdapter visitTypeAdapter;
    private ArrayList<PieItem> rankItems;
    private PieListAdapter rankAdapter;

    @Override
    public void updateData(HashMap<String, Object> map, ReportQueryParams params) {
        // With null params no card is touched, and only the scroll to the top below still runs.
        if (params != null) {
            //           -----------------------------卡片1
            VisitReport.VisitSummary reportSummary = (VisitReport.VisitSummary) map.get("SUMMARY");
            if (reportSummary != null) {
                // Every map value is cast to a fixed type per key. A value of another type under
                // the same key would throw ClassCastException here or at the later casts.
                visitSumText.setText(reportSummary.getTotalVisitCount());
                visitPerPersonText.setText(reportSummary.getEmployeeDayAvgVisit());
                finishPercentText.setText(reportSummary.getPlanFinishPercent() + "%");
            }

//           -----------------------------卡片2
//           ----------------------------------------------人均业务量，排名，日人均趋势
            //昨日不显示
            if (ReportQueryParams.getYesterdayLabel().equals(params.time)) {
                // For the yesterday period the trend card is hidden, and the header and ranking
                // title switch to their per-person wording. Cards 3, 4 and 6 still follow isDept
                // below.
                workNumPerText.setText(StringResources.getString(R.string.renjunbaifang));
                title3Text.setText(StringResources.getString(R.string.renjunbaifangpaiming));
                card2Layout.setVisibility(View.GONE);
            } else {
                // For any other period the trend line gets the "PERDAYAVERAGEV" data when present.
                // When it is absent, startAnimation is called instead and no data is set.
                ChartData chartData2 = (ChartData) map.get("PERDAYAVERAGEV");
                if (chartData2 != null) {
                    lineView2.setChartData(chartData2, 0);
                } else {
                    lineView2.startAnimation();
                }
                workNumPerText.setText(StringResources.getString(R.string.rirenjunbaifangqushi));
                if (params.isDept) {
                    // A department query titles the trend as daily per-person visits, while a
                    // single person's query titles it as daily visits.
                    title2Text.setText(StringResources.getString(R.string.rirenjunbaifangqushi));
                } else {
                    title2Text.setText(StringResources.getString(R.string.ribaifang));
                }
                title3Text.setText(StringResources.getString(R.string.rirenjunbaifangpaiming));
                card2Layout.setVisibility(View.VISIBLE);
            }

//           --------------------------------------------卡片3，4，6
            if (params.isDept) {
                // The ranking and plan-finish bar charts and the composition pie belong only to
                // department queries. All three are hidden otherwise, and their map keys are not
                // read.
                ChartData chartData3 = (ChartData) map.get("PERDAYRANKING");
                ChartData chartData4 = (ChartData) map.get("PLANFINISHRATE");
                if (chartData3 != null) {
                    barView3.setChartData(chartData3, 0);
                } else {
                    barView3.startAnimation();
                }

                if (chartData4 != null) {
                    barView4.setChartData(chartData4, 0);
                } else {
                    barView4.startAnimation();
                }

                ArrayList<ArrayList<PieItem>> data6 = (ArrayList<ArrayList<PieItem>>) map.get("VISITRATECOMPOSITION");
                if (data6 != null && data6.size() > 0) {
                    // The composition value must hold at least two lists: the legend entries and
                    // the pie slices. The check above only proves one exists, and get(1) throws if
                    // the second is missing.
                    ArrayList<PieItem> items6 = data6.get(0);
                    ArrayList<PieItem> mainDate6 = data6.get(1);

                    // rankItems is the map's own list, not a copy. It is sorted in place into
                    // descending number order, so the caller's list is reordered too.
                    rankItems = items6;
                    Collections.sort(rankItems, new PieItem.NumDescComparator());
                    // A new adapter is created on each update, with the person unit as the suffix
                    // after each count.
                    rankAdapter = new PieListAdapter(rankItems, StringResources.getString(R.string.ren));
                    pieList6.setAdapter(rankAdapter);

                    if (mainDate6 != null && mainDate6.size() > 0) {
                        pieView6.setMainDate(mainDate6);
                    } else {
                        pieView6.clear();
                    }
                    // refresh runs after either setMainDate or clear, so the pie redraws in both
                    // cases.
                    pieView6.refresh();

                } else {
                    // When no composition data arrives, the pie is cleared and the legend list
                    // from the previous update is emptied in place. A non-null rankAdapter means
                    // rankItems was set by that earlier update, so clearing it here has a list to
                    // act on.
                    pieView6.clear();
                    if (rankAdapter != null) {
                        rankItems.clear();
                        rankAdapter.notifyDataSetChanged();
                    }
                }
                card3Layout.setVisibility(View.VISIBLE);
                card4Layout.setVisibility(View.VISIBLE);
                card6Layout.setVisibility(View.VISIBLE);
            } else {
                card3Layout.setVisibility(View.GONE);
                card4Layout.setVisibility(View.GONE);
                card6Layout.setVisibility(View.GONE);
            }
//           ---------------------------------------卡片5
            ArrayList<ArrayList<PieItem>> data5 = (ArrayList<ArrayList<PieItem>>) map.get("VISITTYPE");
            // The visit-type card is filled for department and personal queries alike. Unlike the
            // ranking list, its legend keeps the order the map supplied and uses a different unit
            // suffix.
            if (data5 != null && data5.size() > 0) {
                ArrayList<PieItem> items5 = data5.get(0);
                ArrayList<PieItem> mainDate5 = data5.get(1);

                visitTypeItems = items5;
                visitTypeAdapter = new PieListAdapter(visitTypeItems, StringResources.getString(R.string.jia));
                pieList5.setAdapter(visitTypeAdapter);
                // The legend's item count has just changed, so requestLayout asks the view tree to
                // measure and lay it out again.
                pieList5.requestLayout();

                if (mainDate5 != null && mainDate5.size() > 0) {
                    pieView5.setMainDate(mainDate5);
                } else {
                    pieView5.clear();
                }
                pieView5.refresh();

            } else {
                pieView5.clear();
                if (visitTypeAdapter != null) {
                    visitTypeItems.clear();
                    visitTypeAdapter.notifyDataSetChanged();
                }
            }
        }

        // Posting the scroll queues it behind the layout changes this update requested, so
        // smoothScrollTo(0, 0) acts on the new content height.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        });
    }

    /**
     * Legend adapter over a list held by reference, so clearing that list and notifying empties
     * the legend. Each row shows a colour dot, the name, the count cast to int with the unit
     * suffix, and the percent with "%". For example, a count of 12.7 with a unit suffix shows as
     * 12 followed by that suffix.
     */
    private class PieListAdapter extends BaseAdapter {
        private final String unitSuffix;

        public PieListAdapter(ArrayList<PieItem> items, String unitSuffix) {
            this.items = items;
            this.unitSuffix = unitSuffix;
        }

        private ArrayList<PieItem> items;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        /**
         * Typed accessor that getItem delegates to, so callers can skip the cast from Object.
         */
        public PieItem getEntry(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are stable only while the list order is
            // unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PieListItemHolder holder;
            // A new row view is inflated only when none is offered for recycling. Its child
            // lookups are cached in a holder stored as the view tag, so reused rows skip
            // findViewById.
            if (convertView == null) {
                holder = new PieListItemHolder();
                convertView = View.inflate(getActivity(), R.layout.report_pie_list_item, null);
                holder.point = (PieListPoint) convertView.findViewById(R.id.pie_item_point);
                holder.levelNameText = (TextView) convertView.findViewById(R.id.tv_customer_item_level_name);
                holder.levelSumText = (TextView) convertView.findViewById(R.id.tv_customer_item_level_sum);
                holder.levelPercentText = (TextView) convertView.findViewById(R.id.tv_customer_item_level_percent);
                convertView.setTag(holder);
            } else {
                holder = (PieListItemHolder) convertView.getTag();
            }
            PieItem item = items.get(position);
            // A null entry leaves a recycled row showing whatever it displayed before.
            if (item != null) {
                holder.point.setColor(item.getColor());
                holder.levelNameText.setText(item.getName());
                holder.levelSumText.setText((int) item.getNum() + unitSuffix);
                holder.levelPercentText.setText(item.getPercent() + "%");
            }
            return convertView;
        }
    }

    /**
     * Static holder of one legend row's child views, kept in the row's tag.
     */
    static class PieListItemHolder {
        PieListPoint point;
        TextView levelNameText;
        TextView levelSumText;
        TextView levelPercentText;
    }
}
