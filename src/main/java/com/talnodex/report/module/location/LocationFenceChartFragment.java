/*
 * Shows a location report screen in one of two modes, geofence or trajectory, picked by which
 * status object the data map passed to updateData holds. updateData stores the query parameters
 * and report, fills the three-number card only for the today range, and rebuilds the tab titles.
 * It then creates a ReportPagerAdapter whose type (1 to 4) decides which list and grid child
 * fragments the pager shows and which slices of the report each one gets. The tabTitles list is
 * shared state: updateData writes it and the indicator adapter reads it, so the indicator is
 * refreshed after every rebuild. Clicks open the employee map, the search screen or a notice
 * dialog, or reverse the order of the current page's records.
 */
package com.talnodex.report.module.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.report.BaseReportFragment;
import com.talnodex.report.NoticeDialogActivity;
import com.talnodex.report.ReportSearchAllEmpActivity;
import com.talnodex.report.empmap.EmpMapActivity;
import com.talnodex.report.entity.ReportAttendRecord;
import com.talnodex.report.entity.form.FormReport;
import com.talnodex.report.entity.form.GeofenceStatus;
import com.talnodex.report.entity.location.TrajectoryCount;
import com.talnodex.report.entity.location.TrajectoryListReport;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.module.project.ProjectEmpStatusListAdapter;
import com.talnodex.util.DensityUtil;
import com.talnodex.widget.NoScrollViewPager;
import com.talnodex.widget.SolidColorDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class LocationFenceChartFragment extends BaseReportFragment implements View.OnClickListener,
        ProjectEmpStatusListAdapter.OnLookMoreListener {

    /**
     * Inflated once in onCreateView; every view field below is looked up from it in bindViews, so
     * none of them can be used before onCreateView has run.
     */
    private View rootView;
    private LinearLayout sortLayout;
    private LinearLayout cardLayout1;
    private LinearLayout cardLayout2;
    private LinearLayout cardLayout3;
    private RelativeLayout toMapLayout;

    private FrameLayout searchButton;
    private RelativeLayout cardPanel;
    private TextView cardTitleView;
    private TextView cardNum1View;
    private TextView cardNum1LabelView;
    private TextView cardNum2View;
    private TextView cardNum2LabelView;
    private TextView cardNum3View;
    private TextView cardNum3LabelView;

    private ImageView cardNoticeIcon;
    private ImageView tabNoticeIcon;
    private TextView tabTitleView;
    /**
     * Tab strip above the pager. ViewPagerHelper links it to contentPager so swiping and tab
     * selection stay in step.
     */
    private MagicIndicator magicIndicator; //tab 指示器
    private NoScrollViewPager contentPager; //内容区域
    private ReportPagerAdapter pagerAdapter; //fragment 适配器
    private CommonNavigatorAdapter indicatorAdapter; //指示器适配器
    private CommonNavigator commonNavigator;

    /**
     * Report and status for geofence mode, filled only when the data map holds a GeofenceStatus; a
     * later update in the other mode leaves the old values in place.
     */
    private FormReport electricFenceReport;
    private GeofenceStatus electricFenceStatus;
    /**
     * Report and status for trajectory mode, filled only when the data map holds a TrajectoryCount
     * and no GeofenceStatus.
     */
    private TrajectoryListReport trajectoryReport;
    private TrajectoryCount trajectoryStatus;
    /**
     * Current mode: -1 until updateData finds a known status object, 2 for geofence and 1 for
     * trajectory. onClick uses it to choose map, search and notice arguments.
     */
    private int fenceType = -1;
    /**
     * Null until the first updateData call; onClick then falls back to the signed-in user's org
     * code, and formatQueryDate returns null for it.
     */
    private ReportQueryParams reportParam;
    /**
     * Titles backing the indicator adapter; their count and order must match the pages of the
     * current pagerAdapter.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null parent means the root's layout parameters come from the fragment container rather
        // than from the inflated XML.
        rootView = inflater.inflate(R.layout.fragment_location_fence_chart, null);
        bindViews();
        rootView.setBackgroundDrawable(new SolidColorDrawable(Color.WHITE));
        return rootView;
    }

    /**
     * Caches every view used later and then builds the indicator. initIndicator must come last
     * because it binds to contentPager, which has to be looked up first.
     */
    private void bindViews() {
        searchButton = (FrameLayout) rootView.findViewById(R.id.im_search);
        cardPanel = (RelativeLayout) rootView.findViewById(R.id.rl_card);
        toMapLayout = (RelativeLayout) rootView.findViewById(R.id.rl_to_map);
        cardTitleView = (TextView) rootView.findViewById(R.id.tv_card_title);
        cardNum1View = (TextView) rootView.findViewById(R.id.tv_cardnum_1);
        cardNum1LabelView = (TextView) rootView.findViewById(R.id.tv_cardnum_1_label);
        cardNum2View = (TextView) rootView.findViewById(R.id.tv_cardnum_2);
        cardNum2LabelView = (TextView) rootView.findViewById(R.id.tv_cardnum_2_label);
        cardNum3View = (TextView) rootView.findViewById(R.id.tv_cardnum_3);
        cardNum3LabelView = (TextView) rootView.findViewById(R.id.tv_cardnum_3_label);
        cardNoticeIcon = (ImageView) rootView.findViewById(R.id.card_notice);
        tabNoticeIcon = (ImageView) rootView.findViewById(R.id.tab_notice);
        tabTitleView = (TextView) rootView.findViewById(R.id.tv_tab_title);
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.tablayout);
        contentPager = (NoScrollViewPager) rootView.findViewById(R.id.view_pager);
        sortLayout = (LinearLayout) rootView.findViewById(R.id.ll_sort);
        cardLayout1 = (LinearLayout) rootView.findViewById(R.id.ll_card_1);
        cardLayout2 = (LinearLayout) rootView.findViewById(R.id.ll_card_2);
        cardLayout3 = (LinearLayout) rootView.findViewById(R.id.ll_card_3);
        initIndicator();
    }

    /**
     * Sets up the tab strip once per view creation. Titles are not fixed here: the adapter reads
     * tabTitles each time it is asked, so updateData only has to refill the list and notify.
     */
    private void initIndicator() {
        magicIndicator.setBackgroundColor(Color.WHITE);
        //设置indicator adapter -------------------------------------------------------------------
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        indicatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Empty before updateData, so the strip starts with no tabs.
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView textView = new ColorTransitionPagerTitleView(context);
                // Normal and selected colors are the same, so the selected tab is shown only by
                // the underline from getIndicator.
                textView.setNormalColor(StringResources.getColor(R.color.light_black));
                textView.setSelectedColor(StringResources.getColor(R.color.light_black));
                //设置字体大小
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
                textView.setText(tabTitles.get(index));
                textView.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
                // Loads the font from assets for each title view through the inherited activity
                // reference; this needs the fragment to be attached.
                textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/milanting.ttf"));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Moves the pager to the tapped tab; the ViewPagerHelper binding then
                        // moves the underline.
                        contentPager.setCurrentItem(index);
                    }
                });
                return textView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT sizes the underline to the title text rather than the whole
                // tab cell.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(StringResources.getColor(R.color.top_textColor_red_normal));
                indicator.setLineHeight(DensityUtil.dipToPx(SOSApplication.getAppContext(), 2.0F));
                return indicator;
            }
        };
        commonNavigator.setAdapter(indicatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Registers the indicator as a page listener on contentPager, so the pager must exist
        // before this call.
        ViewPagerHelper.bind(magicIndicator, contentPager);
    }

    @Override
    public void updateData(HashMap<String, Object> data, ReportQueryParams reportQueryParams) {
        Object electricStatueObj = data.get("electric_fence_status");
        Object trajectoryStatusObj = data.get("location_trajectory_status");

        // Stored before any ReportPagerAdapter is created, because that constructor reads
        // reportParam through formatQueryDate.
        this.reportParam = reportQueryParams;
        if (electricStatueObj != null && electricStatueObj instanceof GeofenceStatus) {
            fenceType = 2;
            electricFenceStatus = (GeofenceStatus) electricStatueObj;
            // The report is read under "electric_Fence_report"; if that entry is missing, the
            // report stays null and the geofence branch below is skipped.
            electricFenceReport = (FormReport) data.get("electric_Fence_report");
        } else if (trajectoryStatusObj != null && trajectoryStatusObj instanceof TrajectoryCount) {
            fenceType = 1;
            trajectoryStatus = (TrajectoryCount) trajectoryStatusObj;
            trajectoryReport = (TrajectoryListReport) data.get("location_trajectory_report");
        }

        //set click listeners
        sortLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        toMapLayout.setOnClickListener(this);
        cardNoticeIcon.setOnClickListener(this);
        tabNoticeIcon.setOnClickListener(this);
        cardLayout1.setOnClickListener(this);
        cardLayout2.setOnClickListener(this);
        cardLayout3.setOnClickListener(this);

        // Cleared whatever the mode; if neither branch below runs, the strip shows no tabs while
        // the pager keeps its previous adapter.
        tabTitles.clear();
        // Geofence branch; it needs both the status and the report, so a status without a report
        // leaves the screen without tabs.
        if(fenceType == 2 && electricFenceStatus != null && electricFenceReport != null){
            tabTitleView.setText(R.string.contact_location_statistical);
            cardTitleView.setText(R.string.contact_location_ontime);

            // Live counts are only meaningful for today, so the card is hidden for any other time
            // range.
            if(reportQueryParams.time == ReportQueryParams.getTodayLabel()){
                cardPanel.setVisibility(View.VISIBLE);
                // The empty-string concatenation turns the count into text; passing an int
                // straight to setText would be read as a resource id.
                cardNum1View.setText("" + electricFenceStatus.getInnerFence());
                cardNum1LabelView.setText(R.string.in_fence);
                cardNum2View.setText("" + electricFenceStatus.getOuterFence());
                cardNum2LabelView.setText(R.string.out_fence);
                cardNum3View.setText("" + electricFenceStatus.getOffline());
                cardNum3LabelView.setText(R.string.no_connect);
            } else {
                cardPanel.setVisibility(View.GONE);
            }

            // Day views (today, yesterday or a chosen date) show per-category lists with counts in
            // the titles; any other time label falls to the statistics view.
            if(reportQueryParams.time == ReportQueryParams.getTodayLabel() ||
                    reportQueryParams.time == ReportQueryParams.getYesterdayLabel() ||
                    reportQueryParams.time == ReportQueryParams.getSelectDateLabel()){
                // Title reads as the label plus the list size, e.g. with 3 abnormal records the
                // first tab shows the abnormal label followed by " ( 3 )".
                tabTitles.add(StringResources.getString(R.string.abnormal_location)+" ( "+electricFenceReport.getAbnormalLocationList().size()+" )");
                tabTitles.add(StringResources.getString(R.string.normal_location)+" ( "+electricFenceReport.getNormalLocationList().size()+" )");
                alignIndicatorCenter(magicIndicator);
                // Type 1 gives two list pages whose order matches these two titles: abnormal, then
                // normal.
                pagerAdapter = new ReportPagerAdapter(getChildFragmentManager(),1);
                // Sorting is offered only in the statistics views, so it is hidden for day views.
                sortLayout.setVisibility(View.GONE);
            } else {
                tabTitles.add(StringResources.getString(R.string.abnormal_statistical));
                tabTitles.add(StringResources.getString(R.string.always_in_fence));
                alignIndicatorLeft(magicIndicator);
                // Type 2 gives a list of abnormal records and a grid of records always inside the
                // fence.
                pagerAdapter = new ReportPagerAdapter(getChildFragmentManager(),2);
                sortLayout.setVisibility(View.VISIBLE);
            }

            // Fills the child fragments before the adapter is attached, so the first pages have
            // their records when they are created.
            pagerAdapter.bindFragmentData(electricFenceReport);
            contentPager.setAdapter(pagerAdapter);

        } else if(fenceType == 1 && trajectoryStatus != null && trajectoryReport != null){
            tabTitleView.setText(R.string.contact_trajectory_statistical);
            cardTitleView.setText(R.string.contact_location_ontime);

            if(reportQueryParams.time == ReportQueryParams.getTodayLabel()) {
                cardPanel.setVisibility(View.VISIBLE);
                // Card shows online, offline and not-working-time counts instead of the fence
                // counts.
                cardNum1View.setText("" + trajectoryStatus.getOnline());
                cardNum1LabelView.setText(R.string.online);
                cardNum2View.setText("" + trajectoryStatus.getOffline());
                cardNum2LabelView.setText(R.string.no_connect);
                cardNum3View.setText("" + trajectoryStatus.getNotWorkTime());
                cardNum3LabelView.setText(R.string.not_worktime);
            } else {
                cardPanel.setVisibility(View.GONE);
            }

            if(reportQueryParams.time == ReportQueryParams.getTodayLabel() ||
                    reportQueryParams.time == ReportQueryParams.getYesterdayLabel() ||
                    reportQueryParams.time == ReportQueryParams.getSelectDateLabel()){
                // Three day-view tabs: normal, partial and missing trajectory, each with its
                // record count in brackets.
                tabTitles.add(StringResources.getString(R.string.normal_trajectory)+" ( "+trajectoryReport.getNormalTrajectoryInfo().size()+" )");
                tabTitles.add(StringResources.getString(R.string.lack_trajectory)+" ( "+trajectoryReport.getPartialTrajectoryInfo().size()+" )");
                tabTitles.add(StringResources.getString(R.string.no_trajectory)+" ( "+trajectoryReport.getNoTrajectoryInfo().size()+" )");
                alignIndicatorCenter(magicIndicator);
                // Type 3 creates three pages in the same order as the three titles above.
                pagerAdapter = new ReportPagerAdapter(getChildFragmentManager(),3);
                sortLayout.setVisibility(View.GONE);
            } else {
                tabTitles.add(StringResources.getString(R.string.noconnect_statistical));
                tabTitles.add(StringResources.getString(R.string.always_online));
                alignIndicatorLeft(magicIndicator);
                // Type 4 merges offline-related records into one list page and shows always-online
                // records in a grid.
                pagerAdapter = new ReportPagerAdapter(getChildFragmentManager(),4);
                sortLayout.setVisibility(View.VISIBLE);
            }

            pagerAdapter.bindFragmentData(trajectoryReport);
            contentPager.setAdapter(pagerAdapter);
        }

        // Rebuilds the tab views from the refilled tabTitles; without it the strip would keep the
        // old titles and count.
        indicatorAdapter.notifyDataSetChanged();
    }

    /**
     * 左对齐，可滚动
     */
    private void alignIndicatorLeft(MagicIndicator indicator) {
        // Assumes the indicator sits in a RelativeLayout; the cast fails otherwise.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        // Passing 0 as the subject removes a rule, so this clears the centering and anchor
        // alignment that alignIndicatorCenter may have set.
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_LEFT, 0);
        lp.addRule(RelativeLayout.ALIGN_RIGHT, 0);
        indicator.setLayoutParams(lp);
        // With adjust mode off, tabs keep their own width instead of splitting the strip evenly.
        commonNavigator.setAdjustMode(false);
    }

    /**
     * 居中
     */
    private void alignIndicatorCenter(MagicIndicator indicator) {
        // Undoes the left alignment and stretches the strip between the two anchor views so its
        // tabs are centered in that span.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.v_anchor_left_top);
        lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.v_anchor_right_top);
        indicator.setLayoutParams(lp);
        // Adjust mode on splits the available width evenly among the tabs.
        commonNavigator.setAdjustMode(true);
    }

    @Override
    public void onLookMore() {
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The map link and the first card open the same category, 100.
        if(view.getId() == R.id.rl_to_map || view.getId() == R.id.ll_card_1){
            if(fenceType == 2) {
                EmpMapActivity.start((Activity) getActivity(),
                        reportParam == null ? UserInfo.getUserInfo().getOrgCode() : reportParam.code, 100);
            } else {
                EmpMapActivity.start(getActivity(),
                        reportParam == null ? UserInfo.getUserInfo().getOrgCode() : reportParam.code, 100);
            }
        } else if(view.getId() == R.id.ll_card_2){
            if(fenceType == 2) {
                EmpMapActivity.start((Activity) getActivity(),
                        reportParam == null ? UserInfo.getUserInfo().getOrgCode() : reportParam.code, 101);
            } else {
                EmpMapActivity.start(getActivity(),
                        reportParam == null ? UserInfo.getUserInfo().getOrgCode() : reportParam.code, 101);
            }
        } else if(view.getId() == R.id.ll_card_3){
            if(fenceType == 2) {
                EmpMapActivity.start((Activity) getActivity(),
                        reportParam == null ? UserInfo.getUserInfo().getOrgCode() : reportParam.code, 102);
            } else {
                EmpMapActivity.start(getActivity(),
                        reportParam == null ? UserInfo.getUserInfo().getOrgCode() : reportParam.code, 102);
            }
        } else if (view.getId() == R.id.im_search) {
            // Any mode other than trajectory, including -1 before data arrives, searches with
            // value 2.
            ReportSearchAllEmpActivity.start(getActivity(), fenceType == 1 ? 1 : 2);
        } else if (view.getId() == R.id.card_notice) {
            // Card notice maps geofence to 3 and any other mode to 1; the tab notice below uses 4
            // and 2, so each mode and location gets its own dialog type.
            int type = fenceType == 2 ? 3 : 1;
            Bundle bundle = new Bundle();
            bundle.putInt("noticedialogactivity_type", type);
            Intent intent = new Intent(getActivity(), NoticeDialogActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (view.getId() == R.id.tab_notice) {
            int type = fenceType == 2 ? 4 : 2;
            Bundle bundle = new Bundle();
            bundle.putInt("noticedialogactivity_type", type);
            Intent intent = new Intent(getActivity(), NoticeDialogActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (view.getId() == R.id.ll_sort) {
            // getItem returns the instance kept in the adapter's list, which is the fragment whose
            // records were set in bindFragmentData.
            Fragment currentFragment = pagerAdapter != null ? pagerAdapter.getItem(contentPager.getCurrentItem()) : null;
            if (currentFragment != null) {
                if (currentFragment instanceof LocationFenceListFragment) {
                    LocationFenceListFragment fragment = (LocationFenceListFragment) currentFragment;
                    List<ReportAttendRecord> currentItems = fragment.getItems();
                    // Reverses the fragment's list in place and hands it back, flipping the order;
                    // e.g. records sorted by offline minutes as 120, 45, 30 become 30, 45, 120.
                    // Tapping again restores the first order.
                    Collections.reverse(currentItems);
                    fragment.updateItems(currentItems);
                } else if (currentFragment instanceof LocationFenceGridFragment) {
                    LocationFenceGridFragment fragment = (LocationFenceGridFragment) currentFragment;
                    List<ReportAttendRecord> currentItems = fragment.getItems();
                    Collections.reverse(currentItems);
                    fragment.setItems(currentItems);
                }
            }
        }
    }

    /**
     * Builds the child pages for one of four layouts and holds them in a list; type 1 and 2 are
     * the geofence day and statistics views, 3 and 4 the trajectory ones. Page order here must
     * match both the tab titles in updateData and the index casts in bindFragmentData.
     */
    private class ReportPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<BaseFragment> fragments = new ArrayList<>();
        private int type; //1、2:电子围栏(按日/统计); 3、4:轨迹(按日/统计)

        public ReportPagerAdapter(FragmentManager fm, int type) {
            super(fm);

            //remove old fragments
            List<Fragment> list = fm.getFragments();
            if (list != null) {
                FragmentTransaction trans = fm.beginTransaction();
                for (Fragment fragment : list) {
                    if (fragment != null) {
                        trans.remove(fragment);
                    }
                }
                // commitAllowingStateLoss lets the removal go through even after the host has
                // saved its state, where a plain commit would throw.
                trans.commitAllowingStateLoss();
                Logger.info("LocationFenceChartFragment","ViewPagerAdapter: commit->commitAllowingStateLoss");
            }

            //add fragments
            this.type = type;
            fragments.clear();
            if(type == 1){
                LocationFenceListFragment fragment1 = new LocationFenceListFragment();
                Bundle bundle1 = new Bundle();
                // Day-view list pages get a category value and the query date; the statistics
                // pages get no date.
                bundle1.putInt("locationFenceType", 100);
                // formatQueryDate reads the outer reportParam, which updateData sets before
                // building this adapter.
                bundle1.putString("locationFenceDate", formatQueryDate(reportParam));
                fragment1.setArguments(bundle1);
                fragments.add(fragment1);

                LocationFenceListFragment fragment2 = new LocationFenceListFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("locationFenceType", 101);
                bundle2.putString("locationFenceDate", formatQueryDate(reportParam));
                fragment2.setArguments(bundle2);
                fragments.add(fragment2);
            } else if(type == 2){
                LocationFenceListFragment fragment1 = new LocationFenceListFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("locationFenceType", 104);
                fragment1.setArguments(bundle1);
                fragments.add(fragment1);

                LocationFenceGridFragment fragment2 = new LocationFenceGridFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("locationFenceType", 1);
                fragment2.setArguments(bundle2);
                fragments.add(fragment2);
            } else if(type == 3){
                LocationFenceListFragment fragment1 = new LocationFenceListFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("locationFenceType", 102);
                bundle1.putString("locationFenceDate", formatQueryDate(reportParam));
                fragment1.setArguments(bundle1);
                fragments.add(fragment1);

                LocationFenceListFragment fragment2 = new LocationFenceListFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("locationFenceType", 103);
                bundle2.putString("locationFenceDate", formatQueryDate(reportParam));
                fragment2.setArguments(bundle2);
                fragments.add(fragment2);

                LocationFenceGridFragment fragment3 = new LocationFenceGridFragment();
                Bundle bundle3 = new Bundle();
                bundle3.putInt("locationFenceType", 2);
                fragment3.setArguments(bundle3);
                fragments.add(fragment3);
            } else if(type == 4){
                LocationFenceListFragment fragment1 = new LocationFenceListFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("locationFenceType", 105);
                fragment1.setArguments(bundle1);
                fragments.add(fragment1);

                LocationFenceGridFragment fragment2 = new LocationFenceGridFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("locationFenceType", 2);
                fragment2.setArguments(bundle2);
                fragments.add(fragment2);
            }
        }

        /**
         * Passes slices of the report to the pages created for this adapter's type. The casts
         * depend on the page order set in the constructor. If the object is not the report class
         * expected for the type, nothing is set.
         */
        public void bindFragmentData(Object obj){
            if(type == 1){
                if(obj instanceof FormReport) {
                    FormReport fenceReport = (FormReport) obj;
                    ((LocationFenceListFragment)fragments.get(0)).setItems(fenceReport.getAbnormalLocationList());
                    ((LocationFenceListFragment)fragments.get(1)).setItems(fenceReport.getNormalLocationList());
                }
            } else if(type == 2){
                if(obj instanceof FormReport) {
                    FormReport fenceReport = (FormReport) obj;
                    ((LocationFenceListFragment)fragments.get(0)).setItems(fenceReport.getAbnormalLocationList());
                    ((LocationFenceGridFragment)fragments.get(1)).setItems(fenceReport.getNormalLocationList());
                }
            } else if(type == 3){
                if(obj instanceof TrajectoryListReport) {
                    TrajectoryListReport trajectoryReport = (TrajectoryListReport) obj;
                    ((LocationFenceListFragment)fragments.get(0)).setItems(trajectoryReport.getNormalTrajectoryInfo());
                    ((LocationFenceListFragment)fragments.get(1)).setItems(trajectoryReport.getPartialTrajectoryInfo());
                    ((LocationFenceGridFragment)fragments.get(2)).setItems(trajectoryReport.getNoTrajectoryInfo());
                }
            } else if(type == 4){
                if(obj instanceof TrajectoryListReport) {
                    TrajectoryListReport trajectoryReport = (TrajectoryListReport) obj;
                    List<ReportAttendRecord> list1 = new ArrayList<>();
                    // Type 4 merges no-trajectory and partial-trajectory records into one list
                    // before sorting.
                    list1.addAll(trajectoryReport.getNoTrajectoryInfo());
                    list1.addAll(trajectoryReport.getPartialTrajectoryInfo());
                    // descending by count
                    Collections.sort(list1,new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareByCount((ReportAttendRecord) o1, (ReportAttendRecord) o2);
                        }

                        public int compareByCount(ReportAttendRecord o1, ReportAttendRecord o2) {
                            int count1 = o1.getOfflineMinutes();
                            int count2 = o2.getOfflineMinutes();
                            if (count1 == count2) {
                                return 0;
                            }
                            // Returning 1 when the first count is smaller places it after the
                            // second, which gives the descending order.
                            return count1 < count2 ? 1 : -1;
                        }
                    });
                    ((LocationFenceListFragment)fragments.get(0)).setItems(list1);
                    ((LocationFenceGridFragment)fragments.get(1)).setItems(trajectoryReport.getNormalTrajectoryInfo());
                }
            }
        }

        /**
         * Turns the query's time label into the date string sent to the day-view list pages. The
         * result is null when the parameters are null or the label is not today, yesterday or a
         * chosen date.
         */
        private String formatQueryDate(ReportQueryParams reportQueryParams) {
            String queryDate = null;
            if (reportQueryParams != null) {
                if (reportQueryParams.time == ReportQueryParams.getTodayLabel()) {
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // Formats the current local date as yyyy-MM-dd.
                    queryDate = dateFormat.format(calendar.getTime());
                } else if (reportQueryParams.time == ReportQueryParams.getYesterdayLabel()) {
                    Calendar calendar = Calendar.getInstance();
                    // Calendar.add rolls across month and year bounds, so the first day of a month
                    // yields the last day of the previous one.
                    calendar.add(Calendar.DATE, -1);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    queryDate = dateFormat.format(calendar.getTime());
                } else if (reportQueryParams.time == ReportQueryParams.getSelectDateLabel()) {
                    // The chosen date is passed on exactly as stored, with no reformatting.
                    queryDate = reportQueryParams.history_day;
                }
            }
            return queryDate;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // Returns null for a position past the end instead of throwing; positions come from
            // getCount, so the pager only asks for existing pages.
            return fragments.size() > position ? fragments.get(position) : null;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
