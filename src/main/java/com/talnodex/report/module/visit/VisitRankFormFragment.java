/*
 * Shows a ListView whose inner adapter reads the fragment's rows field on every call. updateData
 * swaps that field for the map's "LISTDATA" list and notifies the adapter when one exists. Data
 * that arrives before the view is built is kept and shown once onCreateView creates the adapter.
 * The type argument picks which figure each row shows.
 */
package com.talnodex.report.module.visit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.report.BaseReportFragment;
import com.talnodex.report.model.RankItem;
import com.talnodex.report.module.ReportQueryParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Table page of the rank reports: one row per department or employee with its figure. Type 0
 * shows the visit count, type 1 the new customer count.
 */
public class VisitRankFormFragment extends BaseReportFragment {

    private int type;
    /**
     * The adapter reads this field directly, so replacing it and then notifying is enough to
     * refresh the list.
     */
    private List<RankItem> rows = new ArrayList<>();
    private RankAdapter adapter;

    public static VisitRankFormFragment newInstance(int type) {
        VisitRankFormFragment fragment = new VisitRankFormFragment();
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
        ListView listView = new ListView(getActivity());
        adapter = new RankAdapter();
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void updateData(HashMap<String, Object> data, ReportQueryParams reportParams) {
        List<RankItem> items = (List<RankItem>) data.get("LISTDATA");
        // The map's list is used as it is, without a copy, and null becomes an empty list.
        rows = items == null ? new ArrayList<RankItem>() : items;
        // Before onCreateView the adapter is null; the rows are still stored and appear once it
        // exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class RankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public RankItem getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // simple_list_item_2 provides the two TextViews text1 and text2 used below.
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            RankItem item = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(type == 1 ? item.getValue() : item.getCount());
            return convertView;
        }
    }
}
