/*
 * Shows ReportAttendRecord items as a vertical list with dividers through LocationFenceAdapter,
 * which also gets the fence type and date from the fragment arguments. Items set before the view
 * is created become the adapter's first data, and updateItems pushes later changes.
 */
package com.talnodex.report.module.location;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.fragment.BaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.ReportAttendRecord;
import com.talnodex.report.module.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class LocationFenceListFragment extends BaseFragment implements LocationFenceAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DividerItemDecoration decoration;
    private LocationFenceAdapter adapter;
    /**
     * Set through setItems before the view exists, this becomes the adapter's first data; an empty
     * list is used if it is still null.
     */
    private List<ReportAttendRecord> items;
    private int fenceType;
    private String fenceDate;

    public List<ReportAttendRecord> getItems() {
        return items;
    }

    public void setItems(List<ReportAttendRecord> items) {
        this.items = items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_schedulereport_vp, null, false);
        // The fragment must be created with arguments, since both keys are read here on every
        // onCreateView before the adapter is built.
        fenceType = getArguments().getInt("locationFenceType");
        fenceDate = getArguments().getString("locationFenceDate");
        findViews(rootView);
        setupRecycler();
        return rootView;
    }

    /**
     * This must run after findViews, which supplies recyclerView, and after the arguments are
     * read, because the adapter takes fenceType and fenceDate when it is constructed.
     */
    private void setupRecycler() {

        if (items == null) {
            items = new ArrayList<>();
        }
        adapter = new LocationFenceAdapter(getActivity(), items, fenceType, fenceDate);
        adapter.setListener(this);
        layoutManager = new LinearLayoutManager(getContext());
        decoration = new DividerItemDecoration(getActivity(), 0, 1,
                getContext().getResources().getColor(R.color.report_divider_line), false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        recyclerView.setVerticalScrollBarEnabled(false);
    }

    private void findViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_rank_list1);
    }

    /**
     * This needs the adapter, so it can only be called after onCreateView. A non-empty list
     * replaces both the stored items and the adapter's items, while a null or empty list only
     * clears the adapter.
     */
    public void updateItems(List<ReportAttendRecord> items) {
        if (items != null && items.size() > 0) {
            this.items = items;
            adapter.setItems(this.items);
        } else {
            adapter.clearItems();
        }
    }

    @Override
    public void onItemClick() {
    }
}
