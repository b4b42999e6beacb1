/*
 * Shows up to ten ranked employees in a vertical list and opens a full employee status screen on
 * "look more". showRankedEmployees filters and sorts a copy of the given employees before handing
 * it to the adapter. onLookMore passes the full, unfiltered list stored by setReportData, so
 * setReportData must be called before it.
 */
package com.talnodex.report.module.project;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.fragment.BaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.report.entity.ReportOverview;
import com.talnodex.report.module.ReportQueryParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScheduleListFragment extends BaseFragment implements ProjectEmpStatusListAdapter.OnLookMoreListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ProjectEmpStatusListAdapter adapter;
    private ReportOverview reportData;

    public void setReportData(ReportOverview data) {
        reportData = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_schedulereport_vp, null, false);
        bindViews(v);
        setupList();
        return v;
    }

    private void setupList() {
        if (adapter == null) {
            adapter = new ProjectEmpStatusListAdapter(getActivity(), new ArrayList<ReportEmployee>());
            adapter.setLookMoreListener(this);
        }
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getContext());
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setVerticalScrollBarEnabled(false);
    }

    private void bindViews(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_rank_list1);
        recyclerView.setPadding(0, 0, 0, 0);
    }

    public void showRankedEmployees(List<ReportEmployee> employees, ReportQueryParams filter, boolean ascending) {
        if (employees != null && employees.size() > 0) {
            // Working on a copy keeps the removals and sorting below from touching the caller's
            // list.
            List<ReportEmployee> list = new ArrayList<>();
            list.addAll(employees);

            // remove row 'total'
            for (ReportEmployee e : list) {
                // The break matters: continuing a for-each loop after a removal would throw
                // ConcurrentModificationException, so only the first "total" row is removed.
                if ("total".equals(e.getEmployeeCode())) {
                    list.remove(e);
                    break;
                }
            }

            // drop employees whose counts are all zero
            for (int i = list.size() - 1; i >= 0; i--) {
                // Walks backwards so that removing by index does not shift entries not yet
                // checked; the schedule count is not part of this test.
                ReportEmployee em = list.get(i);
                if (em.getVisit() == 0 && em.getWorkTask() == 0 && em.getTraining() == 0 && em.getMeeting() == 0 && em.getNotFinishCount() == 0) {
                    list.remove(i);
                }
            }

            // RankComparator(true) puts higher counts first and attend status 1 last; reversing
            // for a false flag puts lower counts first and attend status 1 at the front.
            RankComparator comparator = new RankComparator(true);
            Collections.sort(list, comparator);
            if (!ascending) {
                Collections.reverse(list);
            }

            // only take the first 10 employees
            int toIndex = list.size() > 10 ? 10 : list.size();
            // Keeps at most ten, e.g. 14 employees leave 10 and 6 leave 6; subList is a view over
            // list.
            list = list.subList(0, toIndex);

            // filter must not be null here; counts are shown only when its time is the today
            // label, compared by reference.
            if (filter.time == ReportQueryParams.getTodayLabel()) {
                adapter.setShowCounts(true);
            } else {
                adapter.setShowCounts(false);
            }

            adapter.setEmployees(list);
        } else {
            adapter.clearEmployees();
        }

    }

    @Override
    public void onLookMore() {
        Intent intent = new Intent(getContext(), EmployeeStatusActivity.class);
        // The list goes to the activity through a static setter rather than through the intent,
        // and the "type" extra is 0.
        EmployeeStatusActivity.setEmployees((ArrayList) reportData.getEmployeeStatus());
        intent.putExtra("type", 0);
        startActivity(intent);
    }
}
