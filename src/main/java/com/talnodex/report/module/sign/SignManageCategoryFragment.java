/*
 * Draws the employees of one attendance status in a vertical RecyclerView through
 * CategoryDetailAdapter. The owner must call setData before the view is created, because
 * onCreateView fills the adapter straight away. Later changes need setData followed by
 * refreshData. A null or empty list clears the adapter.
 */
package com.talnodex.report.module.sign;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.base.BaseBaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.report.module.DividerItemDecoration;
import com.talnodex.report.module.sign.entity.TodayStatusBean;

import java.util.ArrayList;
import java.util.List;

public class SignManageCategoryFragment extends BaseBaseFragment {
    private static final String TAG = SignManageCategoryFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private CategoryDetailAdapter adapter;

    private List<TodayStatusBean> statusList;
    private int selectIndex;

    /**
     * Stores the list reference and the index without touching the adapter; nothing changes on
     * screen until refreshData runs.
     */
    public void setData(ArrayList<TodayStatusBean> list, int selectIndex) {
        this.statusList = list;
        this.selectIndex = selectIndex;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_categorydetail, container, false);
        initRecyclerView(contentView);//布局RecyclerView
        refresh();
        return contentView;
    }


    private void refresh() {
        refreshData();
    }

    private void initRecyclerView(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.categorydetail_recycler);
        // The adapter is created once per fragment instance and reused if the view is inflated
        // again.
        if (adapter == null) {
            adapter = new CategoryDetailAdapter(getContext());
        }
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Adds a divider line in the report divider colour; the 0 and 1 are passed to
        // DividerItemDecoration as they stand.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                0,
                1,
                getContext().getResources().getColor(R.color.report_divider_line)));

        recyclerView.setVerticalScrollBarEnabled(false);
    }

    public void refreshData() {
        // Uses adapter, so this must run after onCreateView has built it.
        if (statusList != null && statusList.size() > 0) {
            adapter.setData(statusList, selectIndex);
        } else {
            adapter.clearData();
        }
    }
}
