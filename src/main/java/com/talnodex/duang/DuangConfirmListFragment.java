/*
 * Shows one list of ConfirmRecords in a RecyclerView, with a text view shown in its place when the
 * list is empty. The adapter starts with an empty list in onViewCreated. setData then replaces the
 * contents, sorted, and addRecord puts a new record not yet present at the top. setData, addRecord
 * and getItemCount do nothing, or return 0, once the fragment is detached. The remaining lifecycle
 * callbacks report to VdsAgent.
 */
package com.talnodex.duang;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.duang.adapter.ConfirmListAdapter;
import com.talnodex.duang.entity.ConfirmRecord;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Instrumented
public class DuangConfirmListFragment extends Fragment {

    /**
     * Set in onAttach and onDetach. It is checked together with isDetached(), which reports a
     * fragment detached through the fragment manager, not one removed from its activity.
     */
    boolean detached;
    private FragmentActivity activity;
    private RecyclerView recyclerView;
    private ConfirmListAdapter adapter;
    private TextView emptyView;

    public static DuangConfirmListFragment newInstance() {
        DuangConfirmListFragment fragment = new DuangConfirmListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_duang_confirm, container, false);
        emptyView = (TextView) view.findViewById(R.id.tv_no_confirmed);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_confirm);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setVerticalScrollBarEnabled(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<ConfirmRecord> confirmList = new ArrayList<ConfirmRecord>();
        // The activity comes from onAttach, which runs before this. setData and addRecord need the
        // views from onCreateView and this adapter, so they only work after this point.
        adapter = new ConfirmListAdapter(activity, confirmList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
        detached = false;
    }

    @Override
    public void onDetach() {
        detached = true;
        super.onDetach();
    }

    public void setData(List<ConfirmRecord> data) {
        if (detached || isDetached()) {
            return;
        }
        // A null or empty list shows the empty view and gives the adapter a fresh empty list, so a
        // later addRecord still has a list to insert into.
        if (data == null || data.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            adapter.setData(new ArrayList<ConfirmRecord>());
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Sorts the caller's list in place by ConfirmRecord's natural order before passing it
            // to the adapter.
            Collections.sort(data);
            adapter.setData(data);
        }
    }

    public int getItemCount() {
        if (detached || isDetached()) {
            return 0;
        }
        return adapter != null && adapter.getDataList() != null && adapter.getDataCount() > 0 ? adapter.getDataCount() : 0;
    }

    public void addRecord(ConfirmRecord unConfirmRecord) {
        if (detached || isDetached()) {
            return;
        }
        if (adapter != null && adapter.getDataList() != null) {
            // Duplicates are detected with ConfirmRecord.equals and ignored. A new record goes to
            // index 0 and is not re-sorted, so additions appear above the sorted data.
            if (!adapter.getDataList().contains(unConfirmRecord)) {
                adapter.getDataList().add(0, unConfirmRecord);
                adapter.refresh();
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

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
