/*
 * Shows employees as a six-column vertical grid of name and avatar cells. The adapter and the grid
 * layout manager are created once and kept when the view is destroyed, so each new view reattaches
 * them to a fresh RecyclerView. bindViews must run before setupLayoutManager so that the old view
 * releases the manager first. showEmployees replaces the grid contents and relies on the adapter
 * made in onViewCreated.
 */
package com.talnodex.report.module.project;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.visit.helper.EmployeeAvatarLoader;

import java.util.ArrayList;
import java.util.List;

public class ScheduleGridFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private GridEmployeeAdapter adapter;
    private GridLayoutManager layoutManager;
    private boolean needsReset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_schedulereport_vp, null, false);
        bindViews(v);
        setupLayoutManager();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter outlives the view, so an existing one keeps its data and is only attached to
        // the new RecyclerView.
        if (adapter == null) {
            adapter = new GridEmployeeAdapter(R.layout.recycler_view_report_grid_adapter, new ArrayList<ReportEmployee>());
        }
        recyclerView.setAdapter(adapter);
    }

    private void setupLayoutManager() {
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(getContext(), 6, LinearLayoutManager.VERTICAL, false);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVerticalScrollBarEnabled(false);
    }

    private void bindViews(View v) {
        if (recyclerView != null) {
            // A LayoutManager can belong to only one RecyclerView, so the kept manager is detached
            // from the previous view before the new one takes it; on the first call recyclerView
            // is still null.
            recyclerView.setLayoutManager(null);
        }
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_rank_list1);
        recyclerView.setPadding(0, 0, 0, 0);
    }

    /**
     * Must be called after onViewCreated, because adapter is null before that. A non-empty list
     * replaces the data, while null or empty clears the current list in place and redraws.
     */
    public void showEmployees(List<ReportEmployee> employees) {
        if (employees != null && employees.size() > 0) {
            adapter.setNewData(employees);
        } else {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            if (needsReset) {
                needsReset = false;
                adapter.removeAllFooterView();
            }
        }
    }


    static class GridEmployeeAdapter extends BaseQuickAdapter<ReportEmployee, BaseViewHolder> {
        public GridEmployeeAdapter(int layoutResId, List<ReportEmployee> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReportEmployee item) {
            TextView nameTxt = (TextView) helper.getView(R.id.tv_iv_work_execute_head);
            nameTxt.setText(item.getEmployeeName());
            ImageView iconIv = (ImageView) helper.getView(R.id.iv_work_execute_head_icon);
            // The avatar is looked up by employee code, not by name.
            EmployeeAvatarLoader.loadEmployeeAvatar(item.getEmployeeCode(), iconIv);
        }
    }
}
