/*
 * Shows an attendance report in one of two modes, chosen in updateData by the query's time label.
 * For today or yesterday it shows a grouped per-status employee list and hides the chart cards and
 * bottom bar. For any other period it shows a state-frequency grid, a percent trend line chart, a
 * legend and a sortable top-ten employee list. Views are looked up once in onCreateView, and the
 * adapters and divider are created lazily in onViewCreated. updateData stores the report and query
 * in fields that the display, sorting and navigation methods read, and a single RecyclerView is
 * shared, with its adapter and padding swapped for each mode.
 */
package com.talnodex.report.module.sign;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.util.DateUtils;
import com.talnodex.mgm.R;
import com.talnodex.report.BaseReportFragment;
import com.talnodex.report.entity.AttendPercentPoint;
import com.talnodex.report.entity.AttendReport;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.report.module.DividerItemDecoration;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.module.project.EmployeeStatusActivity;
import com.talnodex.report.module.project.LegendItem;
import com.talnodex.report.module.project.LegendView;
import com.talnodex.report.module.project.ProjectColorPalette;
import com.talnodex.report.module.project.ProjectEmpStatusListAdapter;
import com.talnodex.report.module.project.ScoreComparator;
import com.talnodex.report.module.sign.entity.TodayStatusBean;
import com.talnodex.report.view.BezierProgressView;
import com.talnodex.report.view.ChartData;
import com.talnodex.report.view.ChartHorizontalScrollView;
import com.talnodex.util.DateUtil;
import com.talnodex.widget.SolidColorDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for clicks on the sort toggle row and for the look-more callback raised by the weekly
 * employee list adapter.
 */
public class SignManageChartFragmentOld extends BaseReportFragment implements View.OnClickListener, ProjectEmpStatusListAdapter.OnLookMoreListener {
    private AppBarLayout appBarLayout;
    private LinearLayout listToggleLayout;
    private ImageView listToggleIcon;
    private LinearLayout bottomStateLayout;
    private TextView card1TitleView;
    private TextView card1SubtitleView;
    private BezierProgressView bezierProgress;
    private RecyclerView employeeStatusList;
    private ProjectEmpStatusListAdapter employeeListAdapter;
    private SignTodayEmpStatusListAdapter todayStatusAdapter;
    private LegendView legendView;
    private DividerItemDecoration dividerDecoration;
    private RelativeLayout card2Layout;
    private RelativeLayout card3Layout;
    private StateFrequencyGridView frequencyGrid;
    /**
     * Set only by updateData, and only when both the query and the report are non-null;
     * getSiftDate and adjustAppBarHeight read the time label from here.
     */
    private ReportQueryParams reportTimeParams;
    /**
     * Latest report accepted by updateData; the show and refresh methods and onLookMore all read
     * it, so they depend on a successful update having happened first.
     */
    private AttendReport fragmentData;
    private ChartHorizontalScrollView lineChartView;
    private CoordinatorLayout mainCoordinator;

    //内部排序
    private boolean sortAscending = true;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.signmanage_chart_fragment_old, container, false);
        bindViews(view);
        // The layout manager must be set before the list can lay out any adapter attached later in
        // onViewCreated or updateData.
        initRecyclerView();
        view.setBackgroundDrawable(new SolidColorDrawable(Color.WHITE));
        return view;
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        employeeStatusList.setLayoutManager(layoutManager);
        employeeStatusList.setVerticalScrollBarEnabled(false);
    }

    private void bindViews(View view) {
        card1TitleView = (TextView) view.findViewById(R.id.card1_tv_title_1);
        card1SubtitleView = (TextView) view.findViewById(R.id.card1_tv_title_2);
        employeeStatusList = (RecyclerView) view.findViewById(R.id.employee_status_list);

        card2Layout = (RelativeLayout) view.findViewById(R.id.rl_card_2);
        card3Layout = (RelativeLayout) view.findViewById(R.id.rl_card_3);

        legendView = (LegendView) view.findViewById(R.id.signmange_legend);

        mainCoordinator = (CoordinatorLayout) view.findViewById(R.id.main_content_work_analysis);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar_work_analysis);
        bezierProgress = (BezierProgressView) view.findViewById(R.id.bezierProgressView);
        frequencyGrid = (StateFrequencyGridView) view.findViewById(R.id.card2_gridview);
        lineChartView = (ChartHorizontalScrollView) view.findViewById(R.id.signmanage_linechart);

        weekTitleLayout = (RelativeLayout) view.findViewById(R.id.statuslist_title_inweek);
        listToggleLayout = (LinearLayout) view.findViewById(R.id.signmanage_listll);

        listToggleIcon = (ImageView) view.findViewById(R.id.signmanage_listll_iv1);
        // Clicks on the toggle row reach onClick, which flips the sort order and rebuilds the
        // list.
        listToggleLayout.setOnClickListener(this);
        bottomStateLayout = (LinearLayout) view.findViewById(R.id.linear_bottom_state);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The null checks keep adapters and the divider across view recreation, because fragment
        // fields outlive the destroyed view; the today adapter is attached as the default until a
        // mode is chosen.
        if (null == todayStatusAdapter) {
            todayStatusAdapter = new SignTodayEmpStatusListAdapter(new ArrayList<TodayStatusBean>(), getContext());
            employeeStatusList.setAdapter(todayStatusAdapter);
        }

        if (null == employeeListAdapter) {
            // Created but not attached here; refreshEmployeeList swaps it into the shared list for
            // non-today periods.
            employeeListAdapter = new ProjectEmpStatusListAdapter(getActivity(), new ArrayList<ReportEmployee>());
            employeeListAdapter.setTabType(1);
            employeeListAdapter.setLookMoreListener(this);
        }

        if (null == dividerDecoration) {
            int size = 1;
            int color = getContext().getResources().getColor(R.color.report_divider_line);
            dividerDecoration = new DividerItemDecoration(getContext(), 0, size, color);
        }
        // Runs for every new view, so each freshly inflated RecyclerView gets the one shared
        // decoration exactly once.
        employeeStatusList.addItemDecoration(dividerDecoration);


    }

    @Override
    public void updateData(HashMap<String, Object> data, ReportQueryParams reportQueryParams) {
        // The cast throws ClassCastException if the map holds another type under this key; a
        // missing key gives null and is handled below.
        AttendReport fragmentData = (AttendReport) data.get("fragment_data");
        // Returning early leaves the stored fields and the current display as they were.
        if (null == reportQueryParams || null == fragmentData) {
            return;
        }

        this.reportTimeParams = reportQueryParams;
        this.fragmentData = fragmentData;
        showSummary();

        // Any label other than today or yesterday, such as last month or a history month, takes
        // the chart path; each path sets the visibility of the cards it owns, so switching modes
        // restores or hides them correctly.
        if (!ReportQueryParams.getTodayLabel().equals(reportQueryParams.time) && !ReportQueryParams.getYesterdayLabel().equals(reportQueryParams.time)) {
            showFrequencyGrid();
            showLineChart();
            showLegend();
            refreshEmployeeList();
        } else {
            //今日或昨日：显示状态概览，隐藏图表卡片和底部状态栏
            showTodayStatus();
            card2Layout.setVisibility(View.GONE);
            card3Layout.setVisibility(View.GONE);
            bottomStateLayout.setVisibility(View.GONE);
        }

        // Started after showSummary has handed the new percent to the view.
        bezierProgress.startAnimation();

        // The delay lets the visibility changes above take effect before adjustAppBarHeight
        // measures which app bar children are shown.
        mainCoordinator.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustAppBarHeight();
            }
        }, 100);

    }

    /**
     * Sets the app bar to exactly the summed height of its visible children, plus 18 dp on chart
     * periods; e.g. shown children of 300 px and 150 px at density 3 give 450 + 54 = 504 px.
     */
    private void adjustAppBarHeight() {
        CoordinatorLayout.LayoutParams appbarParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        int totalHeight = measureVisibleHeight(appBarLayout);
        if (!ReportQueryParams.getTodayLabel().equals(reportTimeParams.time) && !ReportQueryParams.getYesterdayLabel().equals(reportTimeParams.time)) {
            totalHeight += DateUtil.dpToPx(getContext(), 18);
        }
        appbarParams.height = totalHeight;
        appBarLayout.setLayoutParams(appbarParams);
        // Re-expands the bar in case scrolling had collapsed it before the new height was set.
        appBarLayout.setExpanded(true);
        mainCoordinator.requestLayout();
    }

    /**
     * Pairs four labels by index with the first four palette colours, so the palette needs at
     * least four entries or the loop throws ArrayIndexOutOfBoundsException.
     */
    private void showLegend() {
        legendView.setVisibility(View.VISIBLE);
        String[] stringArray = new String[]{
                StringResources.getString(R.string.zhengchangchuqin),
                StringResources.getString(R.string.qingjiachucha),
                StringResources.getString(R.string.queqin),
                StringResources.getString(R.string.chidaozaotui),
        };
        int count = stringArray.length;
        List<LegendItem> legendItems = new ArrayList<>();
        int[] colors = ProjectColorPalette.PALETTE_GREEN_FIRST;
        for (int i = 0; i < count; i++) {
            legendItems.add(new LegendItem(colors[i], stringArray[i]));
        }
        legendView.setMainData(legendItems);
    }

    /**
     * Each trend point adds its percent as a label, its day as a date, an unhighlighted flag and
     * its parsed float value; the four lists stay index-aligned.
     */
    private void showLineChart() {
        card3Layout.setVisibility(View.VISIBLE);
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<String> dates = new ArrayList<>();
        ArrayList<Float> dataLabel = new ArrayList<>();

        List<AttendPercentPoint> percentTrend = fragmentData.getAttendPercentTrend();
        ArrayList<Boolean> highlighteds = new ArrayList<>();
        for (AttendPercentPoint point : percentTrend) {
            labels.add(point.getPercent() + "");
            dates.add(point.getDay());
            highlighteds.add(false);
            dataLabel.add(Float.parseFloat(point.getPercent()));
        }

        ChartData chartData = new ChartData(true);
        chartData.setLabels(labels);
        chartData.setColor(getContext().getResources().getColor(R.color.light_blue));
        chartData.setFilled(true);
        // Values are scaled against the largest percent onto 0..1000 and truncated by the int
        // cast; e.g. 50, 80 and 100 become 500, 800 and 1000. The size check avoids
        // Collections.max throwing on an empty list, so an empty trend sets no values.
        if (dataLabel.size() > 0) {
            ArrayList<Integer> ratios = new ArrayList<Integer>();
            Float max = Collections.max(dataLabel);
            for (Float data : dataLabel) {
                ratios.add((int) ((double) data.floatValue() / max.floatValue() * 1000.0));
            }
            chartData.setValues(ratios);
        }
        chartData.setDates(dates);
        chartData.setHighlighted(highlighteds);

        lineChartView.setChartData(chartData, 0);
    }

    private void showFrequencyGrid() {
        card2Layout.setVisibility(View.VISIBLE);
        frequencyGrid.setMainData(fragmentData.getStateFrequency());
    }


    /**
     * Builds one group per status list that is non-null and non-empty, in this fixed order, each
     * with a display title and the status code string given to the bean.
     */
    private void showTodayStatus() {
        employeeStatusList.setAdapter(todayStatusAdapter);
        // Clears the 15 dp left padding that refreshEmployeeList applies in chart mode.
        employeeStatusList.setPadding(0, 0, 0, 0);
        employeeStatusList.setVisibility(View.VISIBLE);

        List<TodayStatusBean> todayStatusBeans = new ArrayList<>();
        if (fragmentData.getAbsent() != null && fragmentData.getAbsent().size() > 0) {
            todayStatusBeans.add(new TodayStatusBean(StringResources.getString(R.string.wukaoqinjilu), fragmentData.getAbsent(), "4"));
        }

        if (fragmentData.getLateAndLeaveEarly() != null && fragmentData.getLateAndLeaveEarly().size() > 0) {
            todayStatusBeans.add(new TodayStatusBean(StringResources.getString(R.string.chidaozaotui), fragmentData.getLateAndLeaveEarly(), "1"));
        }

        if (fragmentData.getNormal() != null && fragmentData.getNormal().size() > 0) {
            todayStatusBeans.add(new TodayStatusBean(StringResources.getString(R.string.anshichuqin), fragmentData.getNormal(), "0"));

        }

        if (fragmentData.getAccommodation() != null && fragmentData.getAccommodation().size() > 0) {
            todayStatusBeans.add(new TodayStatusBean(StringResources.getString(R.string.chucha), fragmentData.getAccommodation(), "5"));
        }

        if (fragmentData.getVacation() != null && fragmentData.getVacation().size() > 0) {
            todayStatusBeans.add(new TodayStatusBean(StringResources.getString(R.string.qingjia), fragmentData.getVacation(), "6"));
        }

        if (fragmentData.getRest() != null && fragmentData.getRest().size() > 0) {
            todayStatusBeans.add(new TodayStatusBean(StringResources.getString(R.string.xiuxi), fragmentData.getRest(), "7"));
        }

        if (fragmentData.getWhite() != null && fragmentData.getWhite().size() > 0) {
            todayStatusBeans.add(new TodayStatusBean(StringResources.getString(R.string.baimingdan), fragmentData.getWhite(), "8"));
        }

        if (fragmentData.getUnnormal() != null && fragmentData.getUnnormal().size() > 0) {
            todayStatusBeans.add(new TodayStatusBean(StringResources.getString(R.string.yichangchuqin), fragmentData.getUnnormal(), "9"));
        }

        if (fragmentData.getNoGroup() != null && fragmentData.getNoGroup().size() > 0) {
            todayStatusBeans.add(new TodayStatusBean(StringResources.getString(R.string.wukaoqinfenzu), fragmentData.getNoGroup(), "8"));
        }

        // Clearing when no group qualifies stops rows from a previous update from staying visible.
        if (todayStatusBeans.size() > 0) {
            todayStatusAdapter.setData(todayStatusBeans);
        } else {
            todayStatusAdapter.clearData();
        }

    }

    /**
     * An attend percent that is missing or cannot be parsed leaves percent at 0, so the title
     * shows 0.0%; a value of "87.5" shows 87.5%, and the same float drives the progress view.
     */
    private void showSummary() {
        Float percent = 0f;
        try {
            percent = Float.parseFloat(fragmentData.getSummary().getAttendPercent());
        } catch (Exception e) {
        }
        card1TitleView.setText(StringResources.getString(R.string.chuqinlu_) + percent + "%");
        card1SubtitleView.setText(StringResources.getString(R.string.yuangonggongji) + fragmentData.getSummary().getEmployeeCount() + StringResources.getString(R.string.ren));
        bezierProgress.setMainData(percent);
    }


    ///////////////////////////////////
    //下方每周状态列表,或者今日状态概览列表//
    ///////////////////////////////////

    private RelativeLayout weekTitleLayout;


    /**
     * Works on a copy, so removing and sorting never reorders the report's own list. The first
     * entry with employee code "total" is dropped, and the break ends the loop right after that
     * removal, which avoids a ConcurrentModificationException.
     */
    private void refreshEmployeeList() {
        employeeStatusList.setAdapter(employeeListAdapter);
        // Left padding of 15 dp for the weekly list; showTodayStatus resets it to 0.
        employeeStatusList.setPadding(DateUtil.dpToPx(getContext(), 15), 0, 0, 0);
        bottomStateLayout.setVisibility(View.VISIBLE);
        List<ReportEmployee> employees = fragmentData.getEmployeeState();
        if (employees != null && employees.size() > 0) {
            List<ReportEmployee> tempList = new ArrayList<>();
            tempList.addAll(employees);
            for (ReportEmployee emp : tempList) {
                if ("total".equals(emp.getEmployeeCode())) {
                    tempList.remove(emp);
                    break;
                }
            }
            // Always sorted the same way first; the descending order is then produced by reversing
            // the sorted copy.
            Collections.sort(tempList, new ScoreComparator(true));
            //升序
            if (!sortAscending) {
                Collections.reverse(tempList);
            }
            //显示前10
            List<ReportEmployee> maxTen = tempList.size() > 10 ? tempList.subList(0, 10) : tempList;
            // At most the first ten after ordering are shown; e.g. 25 employees keep indices 0 to
            // 9 as a view onto the copy.
            employeeListAdapter.setEmployees(maxTen);
        } else {
            employeeListAdapter.clearEmployees();
        }
        // Passes the same reference date that onLookMore sends to the detail screen.
        employeeListAdapter.setSelectedTime(getSiftDate());
    }

    /**
     * Returns the current time for null params, for today, and for any label not matched here.
     * Yesterday subtracts a day through the lenient Calendar, so on the 1st day 0 rolls over to
     * the last day of the previous month. Last month subtracts one month, and history parses the
     * query's year-month string.
     */
    private long getSiftDate() {
        Calendar calendar = Calendar.getInstance();
        if (reportTimeParams != null) {
            if (ReportQueryParams.getYesterdayLabel().equals(reportTimeParams.time)) {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
            } else if (ReportQueryParams.getLastMonthLabel().equals(reportTimeParams.time)) {
                calendar.add(Calendar.MONTH, -1);
            } else if (ReportQueryParams.getHistoryLabel().equals(reportTimeParams.time)) {
                long historyMillis = DateUtils.parseMillis(reportTimeParams.history_month, new SimpleDateFormat("yyyy-MM"));
                return historyMillis;
            }
        }
        return calendar.getTimeInMillis();
    }


    /**
     * An UNSPECIFIED spec in both directions lets each child report its natural size; children
     * that are not shown, including those under a hidden ancestor, add nothing.
     */
    private int measureVisibleHeight(ViewGroup group) {
        int totalheight = 0;
        int wm = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (!view.isShown()) continue;
            view.measure(wm, wm);
            totalheight += view.getMeasuredHeight();
        }
        return totalheight;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the instrumentation agent before the fragment handles it.
        VdsAgent.onClick(this, v);
        if (v == listToggleLayout) {
            // Flips the order, updates the icon to match, then rebuilds the top-ten list from the
            // stored report.
            sortAscending = !sortAscending;
            if (sortAscending) {
                listToggleIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.report_up_and_down));
            } else {
                listToggleIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.report_down_and_up));
            }
            refreshEmployeeList();
        }
    }

    /**
     * Opens the full employee screen. The complete, unsorted employee list goes through a static
     * setter rather than the intent, so the "total" entry that refreshEmployeeList removes is
     * still in it.
     */
    @Override
    public void onLookMore() {
        Intent intent = new Intent(getContext(), EmployeeStatusActivity.class);
        EmployeeStatusActivity.setEmployees((ArrayList) fragmentData.getEmployeeState());
        intent.putExtra("type", 1);
        intent.putExtra("sift_date", getSiftDate());
        startActivity(intent);
    }
}
