/*
 * Builds its view in code: a ScrollView around a vertical layout holding a 200dp pie, its legend
 * and a RecyclerView of rank bars. updateData reads "PIEDATA" and "RANKDATA" from the map. The pie
 * data is a list whose first element is the PieItem list for the legend and whose second element
 * holds the slices. The type argument decides whether rank rows are converted or used as they are.
 */
package com.talnodex.report.module.visit;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.talnodex.deprecated._customer.bean.PieItem;
import com.talnodex.report.BaseReportFragment;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.module.project.LegendItem;
import com.talnodex.report.module.project.LegendView;
import com.talnodex.report.module.work.RankBarItem;
import com.talnodex.report.module.work.WorkExecuteItem;
import com.talnodex.report.module.work.WorkExecuteListAdapter;
import com.talnodex.report.view.PieView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Chart page of the rank reports: the share pie with its legend, then one bar per ranked row.
 * Type 0 ranks visits (rows are RankBarItem), type 1 ranks new customers (rows are ready bars).
 */
public class VisitRankBarFragment extends BaseReportFragment {

    private int type;
    private PieView pieView;
    private LegendView legendView;
    private WorkExecuteListAdapter rankAdapter;

    public static VisitRankBarFragment newInstance(int type) {
        VisitRankBarFragment fragment = new VisitRankBarFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the type is 0.
        type = getArguments() != null ? getArguments().getInt("type") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The 200dp height becomes pixels, for example 600 px at density 3.
        int pieSize = (int) (200 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        pieView = new PieView(getActivity());
        content.addView(pieView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pieSize));
        legendView = new LegendView(getActivity());
        content.addView(legendView);
        RecyclerView rankList = new RecyclerView(getActivity());
        // With nested scrolling off, the outer ScrollView moves the whole page, and the
        // RecyclerView lays out its rows inside it.
        rankList.setNestedScrollingEnabled(false);
        rankList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rankAdapter = new WorkExecuteListAdapter(new ArrayList<WorkExecuteItem>());
        rankList.setAdapter(rankAdapter);
        content.addView(rankList);
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(content);
        return scrollView;
    }

    @Override
    public void updateData(HashMap<String, Object> data, ReportQueryParams reportParams) {
        // Data that arrives before onCreateView has built the views is dropped rather than kept.
        if (pieView == null) {
            return;
        }
        List<Object> pieData = (List<Object>) data.get("PIEDATA");
        // At least two elements are needed because indexes 0 and 1 are read; otherwise the legend
        // and the pie are cleared.
        if (pieData != null && pieData.size() > 1) {
            List<LegendItem> legendItems = new ArrayList<>();
            // The casts are unchecked, so a first element that is not a PieItem list fails here
            // with ClassCastException.
            for (PieItem item : (List<PieItem>) pieData.get(0)) {
                legendItems.add(new LegendItem(item.getColor(), item.getName()));
            }
            legendView.setMainData(legendItems);
            pieView.setMainDate((List) pieData.get(1));
            // The animation replays on every update that carries pie data.
            pieView.playAnimation();
        } else {
            legendView.setMainData(null);
            pieView.clear();
        }
        List rankData = (List) data.get("RANKDATA");
        // A missing "RANKDATA" clears the bars instead of keeping the old ones.
        rankAdapter.setReports(rankData == null ? new ArrayList<WorkExecuteItem>() : toBars(rankData));
    }

    private List<WorkExecuteItem> toBars(List rankData) {
        // For type 1 the rows are cast and passed on unchanged.
        if (type == 1) {
            return (List<WorkExecuteItem>) rankData;
        }
        List<WorkExecuteItem> bars = new ArrayList<>();
        // Each RankBarItem becomes a bar with one value: its ratio sets the length, its mark the
        // marker, and its bar and background colours the two colours.
        for (RankBarItem item : (List<RankBarItem>) rankData) {
            WorkExecuteItem bar = new WorkExecuteItem();
            bar.setFirstLabel(item.getLabel());
            bar.setSecondLabel(item.getValueText());
            bar.setFirstValue(item.getRatio());
            bar.setHasSecondValue(false);
            bar.setMarkerPosition(item.getMark());
            bar.setFirstColor(item.getBarColor());
            bar.setSecondColor(item.getBarBgColor());
            bars.add(bar);
        }
        return bars;
    }
}
