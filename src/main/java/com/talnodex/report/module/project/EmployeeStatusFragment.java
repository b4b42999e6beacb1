/*
 * Shows a sortable ranking of employees in a RecyclerView with a color legend above it. The type
 * argument chooses the mode: 0 filters and ranks by visit, task, training, meeting and unfinished
 * counts with RankComparator, and 1 ranks with ScoreComparator. The rows come from the static
 * sharedEmployees field, which the host sets before adding the fragment. The arguments bundle
 * supplies the type and the date that is passed on to the adapter. Each refresh works on a copy of
 * the shared list, so the shared list itself is never reordered.
 */
package com.talnodex.report.module.project;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnodex.StringResources;
import com.talnodex.base.BaseBaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.report.module.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 项目排名-员工状态
 */

public class EmployeeStatusFragment extends BaseBaseFragment implements View.OnClickListener {

    private static final String TAG = EmployeeStatusFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private ProjectEmpStatusListAdapter adapter;

    private LinearLayout sortLayout;
    private ImageView sortIcon;

    private LegendView legendView;

    /**
     * Static, so it is shared by every instance; the instance method setEmployees also writes it.
     */
    public static List<ReportEmployee> sharedEmployees;//排名列表数据源

    private long siftDate;//默认系统当前时间
    /**
     * Starts true; each tap on the sort row flips it.
     */
    private boolean ascending = true;

    private int type;

    public void setEmployees(ArrayList<ReportEmployee> employees) {
        sharedEmployees = employees;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key falls back to the current time; with no bundle at all, siftDate stays
            // 0 and type stays 0.
            siftDate = bundle.getLong("sift_date", Calendar.getInstance().getTimeInMillis());
            type = bundle.getInt("type", 0);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_employee_status, container, false);
        // initViews must run before setupLegend, because setupLegend ends in refreshList, which
        // needs the adapter.
        initViews(rootView);
        setupLegend();
        return rootView;
    }

    private void setupLegend() {

        if (type == 0) {
            List<LegendItem> itemList = new ArrayList<>();
            // Colors are matched to labels by index, so this palette needs at least five entries.
            int[] rgb = ProjectColorPalette.PALETTE_FULL;
            String[] labels = new String[]{
                    StringResources.getString(R.string.baifang),
                    StringResources.getString(R.string.renwu),
                    StringResources.getString(R.string.peixun),
                    StringResources.getString(R.string.huiyi),
                    ProjectReportChartFragment.getProgressLabel()
            };
            for (int i = 0, len = labels.length; i < len; i++) {
                LegendItem legendItem = new LegendItem(rgb[i], labels[i]);
                itemList.add(legendItem);
            }
            legendView.setMainData(itemList);
        } else if (type == 1) {
            String[] labels = new String[]{
                    StringResources.getString(R.string.zhengchangchuqin),
                    StringResources.getString(R.string.chidaozaotui),
                    StringResources.getString(R.string.queqin),
                    StringResources.getString(R.string.qingjiachucha)};
            List<LegendItem> itemList = new ArrayList<>();
            // Matched to the four labels by index, so this palette needs at least four entries.
            int[] rgb = ProjectColorPalette.PALETTE_RED_FIRST;
            for (int i = 0, len = labels.length; i < len; i++) {
                LegendItem legendItem = new LegendItem(rgb[i], labels[i]);
                itemList.add(legendItem);
            }
            legendView.setMainData(itemList);
        }
        // Any other type gets no legend, but the list is still refreshed.
        refreshList();
    }


    private void initViews(View rootView) {
        sortLayout = (LinearLayout) rootView.findViewById(R.id.projectreport_listll);
        sortIcon = (ImageView) rootView.findViewById(R.id.projectreport_listll_iv1);
        legendView = (LegendView) rootView.findViewById(R.id.legendview_card_1);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_employee_status);
        // The adapter is built once per fragment instance and reused when the view is recreated,
        // so its tab type is the type at first creation.
        if (adapter == null) {
            adapter = new ProjectEmpStatusListAdapter(getActivity(), new ArrayList<>());
            adapter.setTabType(type);
        }
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        //设置recyclerview分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(
                getActivity(), 0, 1,
                getContext().getResources().getColor(R.color.report_divider_line)));
        recyclerView.setVerticalScrollBarEnabled(false);

        bindListeners();
    }

    private void bindListeners() {
        sortLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == sortLayout) {
            // 切换排序顺序
            ascending = !ascending;
            // The icon follows the new order, and the list is then re-sorted.
            if (ascending) {
                sortIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.report_up_and_down));
            } else {
                sortIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.report_down_and_up));
            }
            refreshList();
        }
    }

    /**
     * 刷新排名列表
     */
    public void refreshList() {
        if (sharedEmployees != null && sharedEmployees.size() > 0) {
            // Removals and sorting act on this copy, not on the shared list.
            List<ReportEmployee> employees = new ArrayList<>();
            employees.addAll(sharedEmployees);
            // 去除total
            for (ReportEmployee employee : employees) {
                // Only the first "total" row is removed. The break also leaves the for-each right
                // after the removal, before the iterator can throw
                // ConcurrentModificationException.
                if ("total".equals(employee.getEmployeeCode())) {
                    employees.remove(employee);
                    break;
                }
            }
            if (type == 0) {
                // The loop runs backwards, so removing index i does not shift entries not yet
                // visited. For example, [total, A with all zeros, B with visit 2] becomes [A, B],
                // and then [B].
                for (int i = employees.size() - 1; i >= 0; i--) {
                    ReportEmployee emp = employees.get(i);
                    if (emp.getVisit() == 0
                            && emp.getWorkTask() == 0
                            && emp.getTraining() == 0
                            && emp.getMeeting() == 0
                            && emp.getNotFinishCount() == 0) {
                        employees.remove(i);
                    }
                }
                // Both comparators are built with true; a descending order comes from reversing
                // the sorted list below.
                Collections.sort(employees, new RankComparator(true));
            } else if (type == 1) {
                Collections.sort(employees, new ScoreComparator(true));
            }

            if (ascending == false) {
                Collections.reverse(employees);
            }

            adapter.setEmployees(employees);
        } else {
            adapter.clearEmployees();
        }
        // The selected time is pushed to the adapter in both branches, including when the list is
        // empty.
        adapter.setSelectedTime(siftDate);
    }
}
