/*
 * Shows a list of ReportAttendRecord items in a six-column vertical grid through
 * GridReportAdapter. Items handed over before the view exists are kept and used when the adapter
 * is built.
 */
package com.talnodex.report.module.location;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.fragment.BaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.ReportAttendRecord;

import java.util.ArrayList;
import java.util.List;

public class LocationFenceGridFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private GridReportAdapter adapter;
    /**
     * May be set before the view exists; onViewCreated builds the adapter from it, using an empty
     * list if it is still null.
     */
    private List<ReportAttendRecord> items;

    public List<ReportAttendRecord> getItems() {
        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_schedulereport_vp, null, false);
        findViews(rootView);
        setupRecycler();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (items == null) {
            items = new ArrayList<>();
        }
        adapter = new GridReportAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
    }

    private void setupRecycler() {
        // Six spans per row, laid out top to bottom.
        layoutManager = new GridLayoutManager(getContext(), 6, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVerticalScrollBarEnabled(false);
    }

    private void findViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_rank_list1);
        recyclerView.setPadding(0, 0, 0, 0);
    }

    /**
     * Always stores the list. Once the adapter exists, a non-empty list replaces its items and a
     * null or empty list clears it.
     */
    public void setItems(List<ReportAttendRecord> items) {
        this.items = items;
        if (adapter != null) {
            if (items != null && items.size() > 0) {
                adapter.setItems(items);
            } else {
                adapter.clearItems();
            }
        }
    }
}
