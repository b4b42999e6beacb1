/*
 * List page of the report pager: a vertical RecyclerView of WorkExecuteItem rows. The parent fills
 * it with setData, empties it with clearData and calls refresh when the sort order toggles, which
 * calls reverse on the adapter. As in the grid page, whichever of setData and onViewCreated runs
 * first builds the adapter and the other reuses it. Lifecycle and visibility callbacks are
 * forwarded to VdsAgent.
 */
package com.talnodex.report.module.work;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class WorkExecuteBarListFragment extends Fragment {
    /**
     * Built once, by onViewCreated or by the first setData, and kept across view recreations.
     */
    private WorkExecuteListAdapter adapter;
    private RecyclerView recyclerView;

    public static WorkExecuteBarListFragment newInstance() {
        return new WorkExecuteBarListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_test_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVerticalScrollBarEnabled(false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Skipped when setData has already built the adapter, so data delivered earlier is kept.
        // An existing adapter is attached to the new view.
        if (adapter == null) {
            ArrayList<WorkExecuteItem> data = new ArrayList<>();
            adapter = new WorkExecuteListAdapter(data);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Needs onCreateView to have run, since the first call attaches the new adapter to
     * recyclerView; later calls pass the items to setReports.
     */
    public void setData(List<WorkExecuteItem> items) {
        if (adapter == null) {
            adapter = new WorkExecuteListAdapter(items);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setReports(items);
        }
    }

    /**
     * Does nothing before an adapter exists.
     */
    public void clearData() {
        if (adapter != null) {
            adapter.clearReports();
        }
    }

    /**
     * Calls reverse on the adapter and does nothing before an adapter exists.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.reverse();
        }
    }

    /**
     * Each of these overrides calls the superclass first and then reports the event to VdsAgent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
