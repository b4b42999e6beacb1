/*
 * Shows a project report as a pie chart of reported shares per category, a title line with totals,
 * a legend, four progress cells and a two-page pager under a collapsible app bar. updateData is
 * the entry point. It stores the filter and the ReportOverview, fills the header through
 * bindStatistics, and lets refreshViews set visibility and send employees to the grid page or the
 * list page. After 1.5 s, expandHeader resizes the app bar and hands the data to the list page.
 * Taps on the list row toggle isExpanded and redraw with the stored state, while the button passes
 * idle employees to ReportDuangHelper.
 */
package com.talnodex.report.module.project;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ui.adapter.CommonAdapter;
import com.talnodex.base.ui.adapter.CommonViewHolder;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.lib.authority.annotation.AuthorityRulesAnd;
import com.talnodex.mgm.R;
import com.talnodex.report.BaseReportFragment;
import com.talnodex.report.ReportDuangHelper;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.report.entity.ReportOverview;
import com.talnodex.report.entity.ReportSummary;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.view.CircleSeekBar;
import com.talnodex.report.view.PieChartEntry;
import com.talnodex.report.view.PieView;
import com.talnodex.util.DensityUtil;
import com.talnodex.widget.NoScrollViewPager;
import com.talnodex.widget.SolidColorDrawable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ProjectReportChartFragment extends BaseReportFragment implements View.OnClickListener {
    private CoordinatorLayout coordinatorLayout;

    private AppBarLayout appBarLayout;
    /**
     * Titles for the indicator tabs. It stays empty until the first today-period refreshViews adds
     * two entries, and the navigator's getCount reads its size.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();

    /**
     * isExpanded is passed to the list page's showRankedEmployees and flipped by taps on
     * listLayout. isCurrentPeriod is recomputed on each updateData and picks which page and which
     * employee list are shown.
     */
    private boolean isExpanded = true;
    private boolean isCurrentPeriod = true;

    /**
     * 报表筛选条件, 用以刷新布局
     */
    private ReportQueryParams reportFilter;

    /**
     * Hidden in refreshViews unless AuthorityManager authorizes F_BIDA. The annotation lists the
     * CREATE action on F_BIDA together with M_BIDA.
     */
    @AuthorityRulesAnd({
            @AuthorityRule(action = "CREATE", value = "F_BIDA"),
            @AuthorityRule(value = "M_BIDA")
    })
    private ImageView projectreport_listib; //报表列表
    private TextView titleText;
    private PieView pieView;                // 报表图形组件
    private LegendView legendView;          // 图例显示组件
    private LinearLayout listLayout;
    private TextView listTextView;          //报表列表名称
    private ImageView listArrowIcon;
    private GridView gridView;          // 进度视图单元

    private MagicIndicator magicIndicator;
    private NoScrollViewPager viewPager;

    private TabPagerAdapter pagerAdapter;

    /**
     * Last ReportOverview from updateData, kept so the list toggle can redraw and the button and
     * expandHeader can reach its data. It is null before the first update.
     */
    private ReportOverview chartData;

    /**
     * Assigned by TabPagerAdapter.getItem when the pager creates each page. refreshViews and
     * expandHeader call into them, so those pages must already be created.
     */
    private ScheduleGridFragment gridFragment;
    private ScheduleListFragment listFragment;

    private net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator;
    private net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter navigatorAdapter;

    /**
     * Label joined into the title line, used as the fifth legend name and appended to each grid
     * cell's name.
     */
    public static String getProgressLabel() {
        return StringResources.getString(R.string.youjinzhan);
    }

    public static String getNoProgressLabel() {
        return StringResources.getString(R.string.wujinzhan);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before setupPager because it looks up the viewPager that setupPager
        // attaches the adapter to.
        View view = inflater.inflate(R.layout.projectreport_chart_fragment, container, false);
        initViews(view);
        setupPager();
        view.setBackgroundDrawable(new SolidColorDrawable(Color.WHITE));
        return view;
    }

    private void setupPager() {
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Looks up every view and registers this fragment as click listener for the button and the
     * list row, then builds the indicator against the pager.
     */
    private void initViews(View view) {
        titleText = (TextView) view.findViewById(R.id.tv_title_1);
        pieView = (PieView) view.findViewById(R.id.pieview_card_1);
        legendView = (LegendView) view.findViewById(R.id.legendview_card_1);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.main_content_work_analysis);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar_work_analysis);
        gridView = (GridView) view.findViewById(R.id.gridview_card_1);

        magicIndicator = (MagicIndicator) view.findViewById(R.id.projectreport_tablayout);

        listTextView = (TextView) view.findViewById(R.id.projectreport_listtv);
        projectreport_listib = (ImageView) view.findViewById(R.id.projectreport_listib);
        projectreport_listib.setOnClickListener(this);

        listLayout = (LinearLayout) view.findViewById(R.id.projectreport_listll);
        listArrowIcon = (ImageView) view.findViewById(R.id.projectreport_listll_iv1);
        listLayout.setOnClickListener(this);

        viewPager = (NoScrollViewPager) view.findViewById(R.id.recycler_view_rank_vp);
        // A limit of 2 on a two-page pager keeps both pages alive, so neither the grid nor the
        // list fragment is destroyed while the other is shown.
        viewPager.setOffscreenPageLimit(2);
        setupIndicator();
    }

    private void setupIndicator() {
        magicIndicator.setBackgroundColor(Color.WHITE);
        commonNavigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(getContext());
        commonNavigator.setAdjustMode(false);
        // The tab count comes from tabTitles, so the indicator shows no tabs until refreshViews
        // fills the list and calls notifyDataSetChanged.
        navigatorAdapter = new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int position) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView titleView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context);
                // Normal and selected colors are the same, so only the line indicator marks the
                // selected tab.
                titleView.setNormalColor(StringResources.getColor(R.color.light_black));
                titleView.setSelectedColor(StringResources.getColor(R.color.light_black));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                titleView.setText(tabTitles.get(position));

                int padding = DensityUtil.toPixels(SOSApplication.getAppContext(), 7);
                titleView.setPadding(padding, 0, padding, 0);

                // The typeface is loaded from the app's assets each time a title view is built,
                // using the inherited activity field.
                Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/milanting.ttf");
                titleView.setTypeface(typeFace);

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is final so the listener captures it; tapping a title moves the
                        // pager to the same index.
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
                indicator.setMode(net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(StringResources.getColor(R.color.top_textColor_red_normal));
                indicator.setLineHeight(DensityUtil.toPixels(SOSApplication.getAppContext(), 2));
                return indicator;
            }

        };

        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

        // Binding forwards the pager's scroll and selection events to the indicator so the line
        // follows page changes.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * A null filter leaves everything unchanged. The overview is read from extras under
     * "fragment_data" and cast to ReportOverview, then the header is filled before refreshViews
     * picks the page.
     */
    @Override
    public void updateData(HashMap<String, Object> extras, ReportQueryParams reportFilter) {
        if (reportFilter == null) {
            return;
        }

        this.reportFilter = reportFilter;
        // True only when time is the identical (==) object returned by getTodayLabel(), the same
        // test refreshViews uses for its today branch.
        isCurrentPeriod = this.reportFilter.time == ReportQueryParams.getTodayLabel();

        ReportOverview reportChartData = (ReportOverview) extras.get("fragment_data");
        this.chartData = reportChartData;
        bindStatistics(reportChartData.getSummary());
        refreshViews(reportFilter, reportChartData);

        // After the pie redraws, expandHeader is posted 1500 ms later on the coordinator layout
        // rather than run at once.
        pieView.refresh();

        // 延迟重新计算头部高度并展开
        coordinatorLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                expandHeader();
            }
        }, 1500);

    }

    /**
     * Sets the app bar height to the summed natural height of its children, expands it, hands
     * chartData to the list page and requests a new layout. It runs from the delayed post, so
     * listFragment must exist by then.
     */
    private void expandHeader() {
        CoordinatorLayout.LayoutParams appBarParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        appBarParams.height = measureHeaderHeight();
        appBarLayout.setLayoutParams(appBarParams);
        appBarLayout.setExpanded(true);
        listFragment.setReportData(chartData);
        coordinatorLayout.requestLayout();
    }

    /**
     * In the today branch, the two tab titles are added only once, guarded by the empty check, so
     * repeated updates don't duplicate them. Other periods hide the indicator and show the list
     * name. The final authority block overrides the earlier button visibility: without F_BIDA the
     * button is hidden, otherwise it is shown only for the current period.
     */
    private void refreshViews(ReportQueryParams filter, ReportOverview reportChartData) {
        // 今日查询
        if (filter.time == ReportQueryParams.getTodayLabel()) {
            magicIndicator.setVisibility(View.VISIBLE);
            if (tabTitles.size() <= 0) {
                tabTitles.add(StringResources.getString(R.string.wujihua));
                tabTitles.add(StringResources.getString(R.string.youjihua));
                navigatorAdapter.notifyDataSetChanged();
            }

            if (isCurrentPeriod) {
                // onPageSelected is called on the indicator directly so its highlighted tab
                // matches the page chosen below.
                magicIndicator.onPageSelected(0);
            } else {
                magicIndicator.onPageSelected(1);
            }
            listTextView.setVisibility(View.GONE);
            if (isCurrentPeriod) {
                projectreport_listib.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            } else {
                projectreport_listib.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            }
            viewPager.setNoScroll(false);
        } else {
            magicIndicator.setVisibility(View.GONE);
            listTextView.setVisibility(View.VISIBLE);
            projectreport_listib.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            viewPager.setNoScroll(true);
        }

        // The current period shows the grid page with idle employees. Otherwise the list page gets
        // the employee status together with the filter and the isExpanded flag.
        if (isCurrentPeriod) {
            viewPager.setCurrentItem(0);
            gridFragment.showEmployees(reportChartData.getIdleEmployees());
        } else {
            viewPager.setCurrentItem(1);
            listFragment.showRankedEmployees(reportChartData.getEmployeeStatus(), reportFilter, isExpanded);
        }

        if (!AuthorityManager.getInstance().isAuthorized("F_BIDA")) {
            projectreport_listib.setVisibility(View.GONE);
        } else {
            if (isCurrentPeriod) {
                projectreport_listib.setVisibility(View.VISIBLE);
            } else {
                projectreport_listib.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Each child is measured with an UNSPECIFIED spec so it reports its natural height, free of
     * the app bar's current size. For children of 120 and 48 px the result is 168 px, and an app
     * bar with no children yields 0.
     */
    private int measureHeaderHeight() {
        int height = 0;
        for (int i = 0; i < appBarLayout.getChildCount(); i++) {
            View child = appBarLayout.getChildAt(i);
            child.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = height + child.getMeasuredHeight();
        }
        return height;
    }

    /**
     * Fills the title, pie, legend and grid from the summary; a null summary leaves all of them as
     * they were.
     */
    private void bindStatistics(final ReportSummary reportSummary) {
        if (reportSummary != null) {
            final int cycleTotal = reportSummary.getTotalPlanCount();
            titleText.setText(StringResources.getString(R.string.jihua) + reportSummary.getTotalPlanCount() + StringResources.getString(R.string.ge_) + getProgressLabel() +
                    reportSummary.getTotalHaveReportCount() + StringResources.getString(R.string.ge_) + getNoProgressLabel() + reportSummary.getNotFinishCount() + StringResources.getString(R.string.ge));

            // Each slice is the category's have-report count as a percent of the summed plan
            // counts, and the fifth slice is the remainder, clamped at 0. With plans summing to 10
            // and have-report counts 2, 1, 0, 1, the slices are 20, 10, 0, 10 and 60.
            int totalCount = reportSummary.getVisitPlanCount() + reportSummary.getMeetingPlanCount()
                    + reportSummary.getWorkTaskPlanCount() + reportSummary.getTrainingPlanCount();
            // 拜访+任务+培训+会议
            float list1Ratio = reportSummary.getVisitHaveReportCount() * 100.0f / totalCount;
            float list2Ratio = reportSummary.getWorkTaskHaveReportCount() * 100.0f / totalCount;
            float list3Ratio = reportSummary.getTrainingHaveReportCount() * 100.0f / totalCount;
            float list4Ratio = reportSummary.getMeetingHaveReportCount() * 100.0f / totalCount;
            float list5Ratio = 100.0f - list1Ratio - list2Ratio - list3Ratio - list4Ratio;
            if (list5Ratio < 0) {
                list5Ratio = 0.0f;
            }
            final float[] values = new float[]{list1Ratio, list2Ratio, list3Ratio, list4Ratio, list5Ratio};
            final String[] listName = new String[]{StringResources.getString(R.string.baifang),
                    StringResources.getString(R.string.renwu),
                    StringResources.getString(R.string.peixun),
                    StringResources.getString(R.string.huiyi),
                    getNoProgressLabel()};
            // listSize is 5, so the legend reads colors[0] to colors[4] and PALETTE_FULL must hold
            // at least five colors. The grid cells reuse colors[0] to colors[3], so each cell
            // matches its slice.
            final int listSize = values.length;
            final List<PieChartEntry> entries = new ArrayList<>();
            final List<LegendItem> legendItems = new ArrayList<>();
            final int[] colors = ProjectColorPalette.PALETTE_FULL;
            // When all four have-report counts and notFinishCount are zero, the pie gets one full
            // slice in PieView.EMPTY_COLOR instead of the five computed ones. The legend still
            // lists all five names.
            if (reportSummary.getVisitHaveReportCount() == 0
                    && reportSummary.getWorkTaskHaveReportCount() == 0
                    && reportSummary.getTrainingHaveReportCount() == 0
                    && reportSummary.getMeetingHaveReportCount() == 0
                    && reportSummary.getNotFinishCount() == 0) {
                entries.add(new PieChartEntry(100f, PieView.EMPTY_COLOR));
            } else {
                for (int i = 0; i < listSize; i++) {
                    entries.add(new PieChartEntry(values[i], colors[i]));
                }
            }
            for (int i = 0; i < listSize; i++) {
                legendItems.add(new LegendItem(colors[i], listName[i]));
            }

            // The center text is the total have-report count over cycleTotal as a percent with two
            // decimals; for example, 3 of 8 gives 37.50%. A formatted "NaN" is shown as 0 before
            // the percent sign is added.
            String cycleCummulative = new DecimalFormat("0.00").format(reportSummary.getTotalHaveReportCount() / (cycleTotal * (1.0f)) * 100);
            if ("NaN".equals(cycleCummulative)) {
                cycleCummulative = "0";
            }
            cycleCummulative = cycleCummulative + "%";

            pieView.setPieCenterMainText(cycleCummulative);
            if (entries.size() > 0) {
                pieView.setMainDate(entries);
            } else {
                pieView.clearData();
            }
            legendView.setMainData(legendItems);
            // One cell per category, in visit, task, training, meeting order. Each carries the
            // plan count, reported count, have-report count and the matching slice color.
            final List<PieGridItem> scheduleGridItems = new ArrayList();
            scheduleGridItems.add(new PieGridItem(StringResources.getString(R.string.jihuabaifang), StringResources.getString(R.string.huibaocishu), reportSummary.getVisitPlanCount(), reportSummary.getVisitReportedCount()
                    , reportSummary.getVisitHaveReportCount(), colors[0]));
            scheduleGridItems.add(new PieGridItem(StringResources.getString(R.string.jihuarenwu), StringResources.getString(R.string.huibaocishu), reportSummary.getWorkTaskPlanCount(), reportSummary.getWorkTaskReportedCount()
                    , reportSummary.getWorkTaskHaveReportCount(), colors[1]));
            scheduleGridItems.add(new PieGridItem(StringResources.getString(R.string.jihuapeixun), StringResources.getString(R.string.huibaocishu), reportSummary.getTrainingPlanCount(), reportSummary.getTrainingReportedCount()
                    , reportSummary.getTrainingHaveReportCount(), colors[2]));
            scheduleGridItems.add(new PieGridItem(StringResources.getString(R.string.jihuahuiyi), StringResources.getString(R.string.huibaocishu), reportSummary.getMeetingPlanCount(), reportSummary.getMeetingReportedCount()
                    , reportSummary.getMeetingHaveReportCount(), colors[3]));

            gridView.setAdapter(new CommonAdapter<PieGridItem>(getContext(), scheduleGridItems, R.layout.projectreport_chart_piegriditem) {
                @Override
                public void convert(CommonViewHolder holder, PieGridItem _item) {
                    // The value cell shows the plan count above the have-report count. The seek
                    // bar gets have-report over plan as a percent, so 3 of 4 gives 75; multiplying
                    // by 1.0f first makes the division float.
                    holder.setText(R.id.griditem_name, _item.getName() + "\n" + getProgressLabel());
                    holder.setText(R.id.griditem_value, _item.getCount() + "\n" + _item.getPercent());
                    CircleSeekBar seekBar = (CircleSeekBar) holder.getView(R.id.pieview_griditem_1);
                    seekBar.setValue(_item.getPercent() * 1.0f / _item.getCount() * 100);
                    seekBar.setWheel_active_color(_item.getColor());
                }
            });

        }
    }

    /**
     * Both branches compare the clicked view by identity with the stored views.
     */
    @Override
    public void onClick(View v) {

        if (v == listLayout) {
            // Toggling redraws with the stored filter and data once updateData has set
            // reportFilter and chartData.
            isExpanded = !isExpanded;
            // The arrow drawable follows the new isExpanded state.
            if (isExpanded) {
                listArrowIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.report_up_and_down));
            } else {
                listArrowIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.report_down_and_up));
            }

            // reportFilter is null until the first updateData, so a tap before then only flips the
            // flag and the icon.
            if (reportFilter != null) {
                refreshViews(reportFilter, chartData);
            }
        }
        if (v == projectreport_listib) {
            // Sends the idle employees to ReportDuangHelper.sendToDuang only for the current
            // period and once chartData is present; otherwise the tap does nothing.
            if (isCurrentPeriod && chartData != null) {
                List<ReportEmployee> userEntities = chartData.getIdleEmployees();
                ReportDuangHelper.sendToDuang(getContext(), userEntities);
            }
        }
    }

    /**
     * Value holder for one progress cell. getPercent returns count2, the raw have-report count
     * passed in, not a percentage, and count is the plan count.
     */
    class PieGridItem {
        private String name;
        private String smallName;
        private int count;
        private int count1;
        private int count2;
        private int color;

        public PieGridItem(String name, String smallName, int count, int count1, int count2, int color) {
            this.name = name;
            this.smallName = smallName;
            this.count = count;
            this.count1 = count1;
            this.count2 = count2;
            this.color = color;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }

        public int getColor() {
            return color;
        }

        public int getPercent() {
            return count2;
        }
    }

    /**
     * Two fixed pages: position 0 builds a ScheduleGridFragment and any other position a
     * ScheduleListFragment, storing each in the outer field. FragmentPagerAdapter calls getItem
     * only when the fragment for a position is not already held by the child FragmentManager, so
     * the fields are set when a page is first created.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            if (position == 0)
                fragment = gridFragment = new ScheduleGridFragment();
            else {
                listFragment = new ScheduleListFragment();
                fragment = listFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Two pages, matching the two entries refreshViews adds to tabTitles.
            return 2;
        }

        /**
         * Position 0 and any unexpected position use the liebiao string, and position 1 uses the
         * literal "Grid". The indicator draws tabTitles instead of these.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle;
            switch (position) {
                case 0:
                    pageTitle = StringResources.getString(R.string.liebiao);
                    break;
                case 1:
                    pageTitle = "Grid";
                    break;
                default:
                    pageTitle = StringResources.getString(R.string.liebiao);
                    break;
            }
            return pageTitle;
        }
    }
}
