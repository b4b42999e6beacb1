/*
 * Shows the attendance report for sign-in management: a summary card, then either a per-status
 * employee list for a single day or a trend line chart, legend and ranked employee list for longer
 * periods. Views are bound in onCreateView and the two list adapters are created in onViewCreated.
 * updateData must run after both, because it stores the report and query params that every later
 * binder reads. One RecyclerView is shared: bindTodayStatus and refreshProjectList each attach
 * their own adapter and padding, so whichever ran last decides what the list shows. The header
 * toggle only flips listExpanded and rebuilds the ranked list.
 */
package com.talnodex.report.module.sign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.util.DateUtils;
import com.talnodex.mgm.R;
import com.talnodex.report.BaseReportFragment;
import com.talnodex.report.entity.AttendPercentPoint;
import com.talnodex.report.entity.AttendReport;
import com.talnodex.report.entity.AttendanceStatistics;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.module.project.EmployeeStatusActivity;
import com.talnodex.report.module.project.LegendItem;
import com.talnodex.report.module.project.LegendView;
import com.talnodex.report.module.project.ProjectColorPalette;
import com.talnodex.report.module.project.ProjectEmpStatusListAdapter;
import com.talnodex.report.module.project.ScoreComparator;
import com.talnodex.report.module.sign.entity.TodayStatusBean;
import com.talnodex.report.permission.AttendanceLocationCheck;
import com.talnodex.report.view.ChartData;
import com.talnodex.report.view.ChartHorizontalScrollView;
import com.talnodex.report.view.IndicatorProgressView;
import com.talnodex.util.DateUtil;
import com.talnodex.util.TimeUtils;
import com.talnodex.widget.SolidColorDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for clicks on the list toggle and for the ranked list adapter's look-more callback,
 * which opens the full employee list.
 */
public class SignManageChartFragment extends BaseReportFragment implements View.OnClickListener, ProjectEmpStatusListAdapter.OnLookMoreListener {

    /**
     * Bound by ButterKnife and filled by bindSummary with the data update time.
     */
    @BindView(R.id.card1_tv_refreshtime)
    TextView card1TvRefreshTime;
    private TextView card1TvTitle1;
    private TextView card1TvTitle2;
    /**
     * Shared by both adapters; the adapter is swapped rather than two lists being kept.
     */
    private RecyclerView employeeStatusList;
    private CoordinatorLayout mainContentWorkAnalysis;
    private AppBarLayout appbarWorkAnalysis;
    /**
     * 卡片二状态次数
     */
    private StateFrequencyGridView stateFrequencyGrid;


    private LinearLayout listToggleLayout;
    private ImageView listToggleIcon;
    /**
     * Holds the grouped single-day statuses; created once and reused across updates.
     */
    private SignTodayEmpStatusListAdapter todayStatusAdapter;
    /**
     * Holds the ranked employee list for multi-day periods; it is attached to the RecyclerView
     * only inside refreshProjectList.
     */
    private ProjectEmpStatusListAdapter projectEmpStatusAdapter;
    private IndicatorProgressView progressView;
    private RelativeLayout rlCard2;
    private LinearLayout llCard3;

    @BindView(R.id.rl_chart_top)
    RelativeLayout rlChartTop;

    private ChartHorizontalScrollView lineChartScrollView;
    private RelativeLayout statusListTitleInWeek;


    @BindView(R.id.tv_left_top_title)
    TextView tvLeftTopTitle;
    @BindView(R.id.tv_left_top_count)
    TextView tvLeftTopCount;
    @BindView(R.id.tv_right_top_title)
    TextView tvRightTopTitle;
    @BindView(R.id.tv_right_top_count)
    TextView tvRightTopCount;

    @BindView(R.id.tv_left_left_top)
    TextView tvLeftLeftTop;
    @BindView(R.id.tv_left_right_top)
    TextView tvLeftRightTop;
    @BindView(R.id.tv_right_left_top)
    TextView tvRightLeftTop;
    @BindView(R.id.tv_right_right_top)
    TextView tvRightRightTop;
    @BindView(R.id.tv_left_left_bottom)
    TextView tvLeftLeftBottom;
    @BindView(R.id.tv_left_right_bottom)
    TextView tvLeftRightBottom;
    @BindView(R.id.tv_right_left_bottom)
    TextView tvRightLeftBottom;
    @BindView(R.id.tv_right_right_bottom)
    TextView tvRightRightBottom;

    private LegendView legendView;

    /**
     * Set only by updateData; the binders, getSiftDateMillis and onLookMore read it, so they rely
     * on updateData having run first.
     */
    private ReportQueryParams reportTimeParam;
    /**
     * Report from the last successful updateData; it is the source for every card and list.
     */
    private AttendReport reportData;

    private LinearLayout bottomStateLayout;

    private Unbinder unbinder;
    /**
     * Line colour, and the start colour of the chart's fill gradient in initLineChart.
     */
    private int primaryColor = StringResources.getColor(R.color._1db299);
    /**
     * End colour of the chart's fill gradient.
     */
    int secondaryColor = StringResources.getColor(R.color._24d08a);

    private int normalColor = StringResources.getColor(R.color.d2d0d0);

    /**
     * True keeps the comparator's order in the ranked list; false reverses it before the top ten
     * are taken.
     */
    private boolean listExpanded = true;

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO SDK agent before it is handled.
        VdsAgent.onClick(this, v);
        if (v == listToggleLayout) {
            // Flips the order flag, swaps the arrow icon to match, then rebuilds the list so the
            // new order shows at once.
            listExpanded = !listExpanded;
            if (listExpanded) {
                listToggleIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.report_up_and_down));
            } else {
                listToggleIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.report_down_and_up));
            }
            refreshProjectList();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.signmanage_chart_fragment, container, false);
        // ButterKnife fills the @BindView fields; the rest are looked up in bindViews. The
        // returned unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        bindViews(view);

        // Has to follow bindViews, which assigns employeeStatusList.
        initLayoutManager();
        view.setBackgroundDrawable(new SolidColorDrawable(Color.WHITE));
        return view;
    }

    /**
     * Gives the shared list a vertical linear layout that both adapters use, with no scroll bar.
     */
    private void initLayoutManager() {
        LinearLayoutManager listLayoutManager = new LinearLayoutManager(getContext());
        employeeStatusList.setLayoutManager(listLayoutManager);

        employeeStatusList.setVerticalScrollBarEnabled(false);
    }

    private void bindViews(View view) {
        card1TvTitle1 = (TextView) view.findViewById(R.id.card1_tv_title_1);
        card1TvTitle2 = (TextView) view.findViewById(R.id.card1_tv_title_2);

        employeeStatusList = (RecyclerView) view.findViewById(R.id.employee_status_list);
        rlCard2 = (RelativeLayout) view.findViewById(R.id.rl_card_2);
        llCard3 = (LinearLayout) view.findViewById(R.id.rl_card_3);
        legendView = (LegendView) view.findViewById(R.id.signmange_legend);
        mainContentWorkAnalysis = (CoordinatorLayout) view.findViewById(R.id.main_content_work_analysis);
        appbarWorkAnalysis = (AppBarLayout) view.findViewById(R.id.appbar_work_analysis);

        progressView = (IndicatorProgressView) view.findViewById(R.id.bezierProgressView);

        stateFrequencyGrid = (StateFrequencyGridView) view.findViewById(R.id.card2_gridview);
        lineChartScrollView = (ChartHorizontalScrollView) view.findViewById(R.id.signmanage_linechart);
        statusListTitleInWeek = (RelativeLayout) view.findViewById(R.id.statuslist_title_inweek);
        listToggleLayout = (LinearLayout) view.findViewById(R.id.signmanage_listll);
        listToggleIcon = (ImageView) view.findViewById(R.id.signmanage_listll_iv1);
        // The only view that the onClick handler reacts to.
        listToggleLayout.setOnClickListener(this);

        bottomStateLayout = (LinearLayout) view.findViewById(R.id.linear_bottom_state);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The null checks keep the adapters across view recreation; only the today adapter is
        // attached here, so the list starts in single-day mode.
        if (todayStatusAdapter == null) {
            todayStatusAdapter = new SignTodayEmpStatusListAdapter(new ArrayList<TodayStatusBean>(), activity);
            employeeStatusList.setAdapter(todayStatusAdapter);
        }
        if (projectEmpStatusAdapter == null) {
            projectEmpStatusAdapter = new ProjectEmpStatusListAdapter(getActivity(), new ArrayList<ReportEmployee>());
            projectEmpStatusAdapter.setTabType(1);
            // Routes the adapter's look-more action to onLookMore.
            projectEmpStatusAdapter.setLookMoreListener(this);
        }
    }

    @Override
    public void updateData(HashMap<String, Object> data, ReportQueryParams params) {
        // The report arrives under the "fragment_data" key; if it or params is null nothing is
        // stored and the previous content stays on screen.
        AttendReport fragment_data = (AttendReport) data.get("fragment_data");
        if (params != null && fragment_data != null) {
            this.reportTimeParam = params;
            this.reportData = fragment_data;
            bindSummary();
            // Today and yesterday show the grouped status list; every other period label shows the
            // chart, legend and ranked list.
            if (ReportQueryParams.getTodayLabel().equals(params.time) ||
                    ReportQueryParams.getYesterdayLabel().equals(params.time)) {
                //今天状态
                rlChartTop.setVisibility(View.VISIBLE);
                // The status list needs no second or third card and no bottom state bar, so they
                // are hidden.
                bindTodayStatus();
                rlCard2.setVisibility(View.GONE);
                llCard3.setVisibility(View.GONE);
                bottomStateLayout.setVisibility(View.GONE);
            } else {
                rlChartTop.setVisibility(View.GONE);
                resetCard();
                initLineChart();
                initLegend();
                refreshProjectList();
            }
            progressView.reset();
            // The app bar expansion is deferred by 100 ms so it runs after the visibility changes
            // above have been laid out.
            mainContentWorkAnalysis.postDelayed(new Runnable() {
                @Override
                public void run() {
                    expandAppBar();
                }
            }, 100);
        }
    }

    /**
     * Opens the collapsing header fully and asks the coordinator to lay itself out again.
     */
    private void expandAppBar() {
        appbarWorkAnalysis.setExpanded(true);
        mainContentWorkAnalysis.requestLayout();
    }

    private void initLegend() {
        //图例
        legendView.setVisibility(View.VISIBLE);
        // Four labels whose colours are taken by index from PALETTE_GREEN_FIRST, so that palette
        // needs at least four entries.
        String[] labels = new String[]{
            StringResources.getString(R.string.zhengchangchuqin),
            StringResources.getString(R.string.qingjiachucha),
            StringResources.getString(R.string.queqin),
            StringResources.getString(R.string.yichangchuqin)
        };
       int length = labels.length;
       List<LegendItem> legendItems = new ArrayList<>();
        int[] mainColorPalette = ProjectColorPalette.PALETTE_GREEN_FIRST;
        for (int i = 0; i < length; i++) {
           LegendItem item = new LegendItem(mainColorPalette[i], labels[i]);
           legendItems.add(item);
        }
        legendView.setMainData(legendItems);
    }

    /**
     * Builds the trend chart from getAttendPercentTrend: each point gives a value label (its
     * percent text), an x label (its day) and a false colour flag. Float.parseFloat is not guarded
     * here, so each percent must be numeric text or the call throws.
     */
    private void initLineChart() {
        //折线图
        llCard3.setVisibility(View.VISIBLE);
        ArrayList<String> lineTitleData = new ArrayList<>();
        ArrayList<String> lineStatusData = new ArrayList<>();
        ArrayList<Float> lineProportionData = new ArrayList<>();

        List<AttendPercentPoint> points = reportData.getAttendPercentTrend();
        final ArrayList<Boolean> colorFlag = new ArrayList<>();
        for (AttendPercentPoint point : points) {
            lineTitleData.add(point.getPercent() + "");
            lineStatusData.add(point.getDay());
            colorFlag.add(false);

            float percent = Float.parseFloat(point.getPercent());
            lineProportionData.add(percent);
        }

        ChartData chartData = new ChartData(true);
        chartData.setValueLabels(lineTitleData);
        chartData.setLineColor(primaryColor);
        // Alpha 76 of 255 makes the gradient ends roughly 30% opaque.
        chartData.setFillStartColor(Color.argb(76, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor)));
        chartData.setFillEndColor(Color.argb(76, Color.red(secondaryColor), Color.green(secondaryColor), Color.blue(secondaryColor)));
        chartData.setTextColor(0xff999999);
        chartData.setFillEnabled(true);
        // With an empty trend no line values are set, and the chart gets only labels and flags.
        if (lineProportionData.size() > 0) {
            // values scaled relative to the maximum, on a 0..1000 range
            ArrayList<Integer> newProportionData = new ArrayList<>();
            float max = Collections.max(lineProportionData);
            for (Float f : lineProportionData
                    ) {
                // Scales each value so the largest is 1000: percents 80, 95 and 100 give 800, 950
                // and 1000. If all values are 0, each division is 0/0, which is NaN, and the int
                // cast turns it into 0.
                int value = (int) ((double) f / max * 1000d);
                newProportionData.add(value);
            }
            chartData.setLineValues(newProportionData);
        }
        chartData.setXLabels(lineStatusData);
        chartData.setColorFlags(colorFlag);
        lineChartScrollView.setChartData(chartData, 0);
    }

    private void resetCard() {
    }

    /**
     * Attaches the today adapter, clears the 15 dp left padding that refreshProjectList adds, and
     * builds one group for each non-empty status list. Groups come in a fixed order, each with its
     * label and a status code string.
     */
    private void bindTodayStatus() {
        employeeStatusList.setAdapter(todayStatusAdapter);
        employeeStatusList.setPadding(0, 0, 0, 0);
        employeeStatusList.setVisibility(View.VISIBLE);

        List<TodayStatusBean> beanList = new ArrayList<>();

        // If location attendance is not allowed, the list is emptied and no groups are built.
        if (!AttendanceLocationCheck.isLocationAttendanceAllowed()) {
            todayStatusAdapter.clearData();
            return;
        }

        if (reportData.getNoSignIn() != null && reportData.getNoSignIn().size() > 0) {
            beanList.add(new TodayStatusBean(StringResources.getString(R.string.weiqiandao), reportData.getNoSignIn(), "11"));
        }

        if (reportData.getLate() != null && reportData.getLate().size() > 0) {
            beanList.add(new TodayStatusBean(StringResources.getString(R.string.chidao), reportData.getLate(), "2"));
        }

        if (reportData.getLeaveEarly() != null && reportData.getLeaveEarly().size() > 0) {
            beanList.add(new TodayStatusBean(StringResources.getString(R.string.zaotui), reportData.getLeaveEarly(), "3"));
        }

        if (reportData.getNoSignOut() != null && reportData.getNoSignOut().size() > 0) {
            beanList.add(new TodayStatusBean(StringResources.getString(R.string.weiqiantui), reportData.getNoSignOut(), "12"));
        }

        if (reportData.getLocationException() != null && reportData.getLocationException().size() > 0) {
            beanList.add(new TodayStatusBean(StringResources.getString(R.string.dakaweizhiyichang), reportData.getLocationException(), "13"));
        }


        // Absent staff are labelled as having no attendance record today, and as absent yesterday;
        // for any other label this group is skipped.
        if (reportData.getAbsent() != null && reportData.getAbsent().size() > 0) {
            if (ReportQueryParams.getTodayLabel().equals(reportTimeParam.time)) {
                beanList.add(new TodayStatusBean(StringResources.getString(R.string.wukaoqinjilu), reportData.getAbsent(), "4"));
            } else if (ReportQueryParams.getYesterdayLabel().equals(reportTimeParam.time)) {
                beanList.add(new TodayStatusBean(StringResources.getString(R.string.queqin), reportData.getAbsent(), "4"));

            }
        }

        if (reportData.getFlexibleAttend() != null && reportData.getFlexibleAttend().size() > 0) {
            beanList.add(new TodayStatusBean(StringResources.getString(R.string.tanxingkaoqin), reportData.getFlexibleAttend(), "15"));
        }

        if (reportData.getNormal() != null && reportData.getNormal().size() > 0) {
            beanList.add(new TodayStatusBean(StringResources.getString(R.string.zhengchangchuqin), reportData.getNormal(), "0"));
        }

        if (reportData.getVacation() != null && reportData.getVacation().size() > 0) {
            beanList.add(new TodayStatusBean(StringResources.getString(R.string.qingjia), reportData.getVacation(), "6"));
        }

        if (reportData.getAccommodation() != null && reportData.getAccommodation().size() > 0) {
            beanList.add(new TodayStatusBean(StringResources.getString(R.string.chucha), reportData.getAccommodation(), "5"));
        }

        if (reportData.getUnNeedAttend() != null && reportData.getUnNeedAttend().size() > 0) {
            beanList.add(new TodayStatusBean(StringResources.getString(R.string.wukaoqinyaoqiu), reportData.getUnNeedAttend(), "14"));
        }

        if (reportData.getRest() != null && reportData.getRest().size() > 0) {
            beanList.add(new TodayStatusBean(StringResources.getString(R.string.xiuxi), reportData.getRest(), "7"));
        }

        // With no non-empty groups the adapter is cleared instead of being given an empty list.
        if (beanList.size() > 0) {
            todayStatusAdapter.setData(beanList);
        } else {
            todayStatusAdapter.clearData();
        }
    }

    /**
     * With a null summary the card shows "0.0" percent, an empty subtitle, the current time and
     * zero counts. Otherwise the percent text is parsed and printed back as a float string, so
     * "85" becomes "85.0"; if parsing fails it stays "0.0".
     */
    private void bindSummary() {
        String percent = "0.0";
        String formatStr = "";
        long dateMillis = System.currentTimeMillis();
        int accommodationCount = 0;
        int attendCount = 0;
        int noAttendCount = 0;
        int hasAttendRecordCount = 0;
        int noAttendRecordCount = 0;
        int vacationCount = 0;

        AttendanceStatistics summary = reportData.getSummary();
        String unit = StringResources.getString(R.string.ren);
        if (summary != null) {
            attendCount = summary.getAttendEmpCount();
            noAttendCount = summary.getNoAttendEmpCount();
            hasAttendRecordCount = summary.getHasAttendRecordCount();
            accommodationCount = summary.getAccommodationCount();
            noAttendRecordCount = summary.getNoAttendRecordCount();
            vacationCount = summary.getVacationCount();
            dateMillis = summary.getCurrentDate();
            try {
                float percentValueTmp = Float.parseFloat(summary.getAttendPercent());
                percent = percentValueTmp + "";
            } catch (Exception ignored) {
            }


            // Uses the company-wide label when the queried code equals the user's enterprise code,
            // and the department label otherwise. The result looks like "(label 50 unit, label 45
            // unit)" with the total and required headcounts.
            formatStr =
                    "(" + (TextUtils.equals(UserInfo.getUserInfo().getEntCode(), reportTimeParam.code) ?
                            StringResources.getString(R.string.qiyegongji) :
                            StringResources.getString(R.string.bumengongji)) +
                            summary.getEmployeeCount() + unit + "," +
                            StringResources.getString(R.string.yingkaoqin) +
                            summary.getNeedAttendEmpCount() + unit + ")";

        }


        card1TvTitle1.setText(StringResources.getString(R.string.chuqinlu_) + percent + "%");
        card1TvTitle2.setText(formatStr);
        // percent here is always "0.0" or the output of Float's toString, so this parse cannot
        // fail.
        progressView.setMainData(Float.parseFloat(percent));
        card1TvRefreshTime.setText(StringResources.getString(R.string.shujugengxinyu) + " " + TimeUtils.formatDateTime(dateMillis));

        // Only these six counters are written here; the bottom-row views are left as they are.
        tvLeftTopCount.setText(attendCount + unit);
        tvRightTopCount.setText(noAttendCount + unit);
        tvLeftLeftTop.setText(String.valueOf(hasAttendRecordCount) + unit);
        tvLeftRightTop.setText(String.valueOf(accommodationCount) + unit);
        tvRightLeftTop.setText(String.valueOf(noAttendRecordCount) + unit);
        tvRightRightTop.setText(String.valueOf(vacationCount) + unit);

    }


    /**
     * Attaches the ranked adapter with a 15 dp left inset, shows the bottom state bar and fills
     * the list with at most ten employees.
     */
    private void refreshProjectList() {
        employeeStatusList.setAdapter(projectEmpStatusAdapter);
        final int dpToPx = DateUtil.dpToPx(getContext(), 15.0F);
        employeeStatusList.setPadding(dpToPx, 0, 0, 0);
        bottomStateLayout.setVisibility(View.VISIBLE);
        //员工状态列表
        List<ReportEmployee> employeeState = reportData.getEmployeeState();
        if (employeeState != null && employeeState.size() > 0) {
            // Works on a copy so that removing, sorting and reversing leave the report's own list
            // whole for onLookMore.
            List<ReportEmployee> cloneList = new ArrayList<>();
            cloneList.addAll(employeeState);
            for (ReportEmployee reportEmployee : cloneList) {
                // Drops the first aggregate row whose code is "total". The break is needed because
                // removing during a for-each would throw ConcurrentModificationException on the
                // next step.
                if ("total".equals(reportEmployee.getEmployeeCode())) {
                    cloneList.remove(reportEmployee);
                    break;
                }
            }
            Collections.sort(cloneList, new ScoreComparator(true));

            // Reversing after the sort makes the collapsed state show the opposite end: with 25
            // employees it shows the last ten in comparator order instead of the first ten.
            if (!listExpanded) {
                Collections.reverse(cloneList);
            }
            List<ReportEmployee> subList = cloneList;
            // subList is a view of cloneList, which is never modified afterwards.
            if (cloneList.size() > 10) {
                subList = cloneList.subList(0, 10);
            }
            projectEmpStatusAdapter.setEmployees(subList);
        } else {
            projectEmpStatusAdapter.clearEmployees();
        }

        // Gives the adapter the date that matches the chosen period.
        projectEmpStatusAdapter.setSelectedTime(getSiftDateMillis());

    }


    /**
     * Returns the current time for today and for any label not listed below. Yesterday moves the
     * day back by one; lenient Calendar rolls the 1st back to the previous month's last day. Last
     * month subtracts a month, and history parses history_month with the "yyyy-MM" pattern.
     */
    private long getSiftDateMillis() {
        Calendar current = Calendar.getInstance();
        if (reportTimeParam != null) {
            if (ReportQueryParams.getYesterdayLabel().equals(reportTimeParam.time)) {
                current.set(Calendar.DATE, current.get(Calendar.DATE) - 1);
            } else if (ReportQueryParams.getLastMonthLabel().equals(reportTimeParam.time)) {
                current.add(Calendar.MONTH, -1);
            } else if (ReportQueryParams.getHistoryLabel().equals(reportTimeParam.time)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                return DateUtils.parseToMillis(reportTimeParam.history_month, sdf);
            }
        }
        return current.getTimeInMillis();
    }

    @Override
    public void onLookMore() {
        Intent intent = new Intent(getContext(), EmployeeStatusActivity.class);
        // The full list, "total" row included, is passed through a static setter instead of the
        // intent. The cast requires the report to hold an ArrayList at runtime.
        EmployeeStatusActivity.setEmployees((ArrayList<ReportEmployee>) reportData.getEmployeeState());
        intent.putExtra("type", 1);
        // The receiving activity gets the same period date as the ranked list.
        intent.putExtra("sift_date", getSiftDateMillis());
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

}
