/*
 * Shows one employee's trajectory for one day across three pager pages, in order map, timeline and
 * location list, with a tab row kept in step with the pager. The static start methods pass the
 * employee code, an optional day and a history flag as extras; onCreate reads them or the saved
 * copies, builds the pages and tabs, then creates the presenter. Half a second after each onStart
 * the presenter is asked to load the day, and it answers through the LocationView callbacks, which
 * fill the header and hand the trajectory to every page that implements LocationListener2. Map
 * calls go straight to the map fragment, which also gets the presenter through getPresenter.
 */
package com.talnodex.report.module.location;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.adapter.TabPagerAdapter;
import com.talnodex.deprecated._customernew.entity.CustomerModel;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.location.TrajectoryDetail;
import com.talnodex.report.module.location.presenter.LocationPresenter;
import com.talnodex.util.DateUtils;
import com.talnodex.widget.IndexViewPager;

import java.util.ArrayList;
import java.util.List;

public class EmpTrajDetailActivity extends UserTrackActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, EmpTrajMapFragment.PresenterProvider, LocationPresenter.LocationView {

    @BindView(R.id.top_activity_name)
    TextView top_activity_name;

    @BindView(R.id.top_left_text)
    TextView top_left_text;

    @BindView(R.id.top_right_text)
    TextView top_right_text;

    @BindView(R.id.tv_trajstatus)
    TextView tv_trajstatus;

    @BindView(R.id.tv_trajsummary)
    TextView tv_trajsummary;

    @BindView(R.id.tabl_catogary)
    TabLayout tabl_catogary;

    @BindView(R.id.ivp_fragments)
    IndexViewPager ivp_fragments;

    /**
     * The pager's adapter holds this same list, so pages added after the adapter is built are
     * still visible to it.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private TabPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;

    private EmpTrajMapFragment mapFragment;

    private LocationPresenter trajPresenter;

    private String empCode;
    /**
     * Day in yyyy-MM-dd form; the history button parses it with that pattern.
     */
    private String selectedDay;
    /**
     * Controls whether the history button in the top bar is shown; true unless an extra or saved
     * state says otherwise.
     */
    private boolean historyEnabled = true;

    /**
     * No day is passed, so readArguments fills in today's date.
     */
    public static void start(Activity activity, String empCode) {
        Intent intent = new Intent(activity, EmpTrajDetailActivity.class);
        intent.putExtra("PARAM_EMPCODE", empCode);

        activity.startActivity(intent);
    }

    public static void startForDay(Activity activity, String empCode, String day) {
        Intent intent = new Intent(activity, EmpTrajDetailActivity.class);
        intent.putExtra("PARAM_EMPCODE", empCode);
        intent.putExtra("PARAM_DAY", day);

        activity.startActivity(intent);
    }

    /**
     * Passing false for hasHistory hides the history button.
     */
    public static void startWithHistory(Activity activity, String empCode, String day, boolean hasHistory) {
        Intent intent = new Intent(activity, EmpTrajDetailActivity.class);
        intent.putExtra("PARAM_EMPCODE", empCode);
        intent.putExtra("PARAM_DAY", day);
        intent.putExtra("PARAM_HISTORY", hasHistory);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_emptrajdetail);
        ButterKnife.bind(this);
        // Must run before initViews, which reads historyEnabled, and before initPresenter, which
        // needs empCode.
        readArguments(savedInstanceState);
        initViews();
        initPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the activity reloads the day. Because
        // readArguments normally fills selectedDay, loadLocationToday is used only when the day is
        // still empty.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(selectedDay)) {
                    trajPresenter.loadLocationToday(empCode);
                } else {
                    trajPresenter.loadLocation(empCode, selectedDay);
                }
            }
        }, 500);
    }

    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            empCode = getIntent().getStringExtra("PARAM_EMPCODE");
            selectedDay = getIntent().getStringExtra("PARAM_DAY");
            // A missing PARAM_HISTORY extra counts as true.
            historyEnabled = getIntent().getBooleanExtra("PARAM_HISTORY", true);

            if (TextUtils.isEmpty(selectedDay)) {
                // Formats the current time with the same yyyy-MM-dd pattern that onClick later
                // parses.
                selectedDay = DateUtils.formatNow("yyyy-MM-dd");
            }
        } else {
            // Restores exactly what onSaveInstanceState wrote, so the today default is not applied
            // again here.
            empCode = savedInstanceState.getString("PARAM_EMPCODE");
            selectedDay = savedInstanceState.getString("PARAM_DAY");
            historyEnabled = savedInstanceState.getBoolean("PARAM_HISTORY", true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PARAM_EMPCODE", empCode);
        outState.putString("PARAM_DAY", selectedDay);
        outState.putBoolean("PARAM_HISTORY", historyEnabled);
    }

    private void initPresenter() {
        trajPresenter = new LocationPresenter(empCode, this);
    }

    /**
     * Builds a tag such as android:switcher:<pager id>:<item id>; the page getters look a fragment
     * up under it and get a hit only if the adapter registered its pages with that same form.
     */
    private static String mkae(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    private EmpTrajMapFragment getMapFragment() {
        // Item 0 is the map page; when no fragment carries the tag a new one is made, and the
        // result is cast to EmpTrajMapFragment.
        String tag = mkae(ivp_fragments.getId(), pagerAdapter.getItemId(0));
        EmpTrajMapFragment fragment = (EmpTrajMapFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = EmpTrajMapFragment.newInstance();
        }

        return fragment;
    }

    private Fragment getTimelineFragment() {
        // Item 1 is the timeline page; same lookup-or-create rule as the map page.
        String tag = mkae(ivp_fragments.getId(), pagerAdapter.getItemId(1));
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = TimeLineFragment.newInstance();
        }
        return fragment;
    }

    private Fragment getLocationFragment() {
        // Item 2 is the location page, which showMessage later treats as a LocationListener2.
        String tag = mkae(ivp_fragments.getId(), pagerAdapter.getItemId(2));
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = LocationFragment.newInstance();
        }
        return fragment;
    }

    private void initViews() {
        top_right_text.setText(StringResources.getString(R.string.lishiguiji));
        if (historyEnabled) {
            top_right_text.setVisibility(View.VISIBLE);
        } else {
            top_right_text.setVisibility(View.GONE);
        }

        fragmentManager = getSupportFragmentManager();

        pagerAdapter = new TabPagerAdapter(fragmentManager, fragments);
        // Kept in a field because the map callbacks below call it directly rather than through the
        // pager.
        mapFragment = getMapFragment();

        // The order of these adds fixes page indices 0, 1 and 2, which must match the item ids
        // used by the getters and the order of the tabs added below.
        fragments.add(mapFragment);
        fragments.add(getTimelineFragment());
        fragments.add(getLocationFragment());

        ivp_fragments.setAdapter(pagerAdapter);
        ivp_fragments.setScanScroll(true);
        // With three pages, a limit of 2 keeps all of them alive, so each can take trajectory
        // updates while off screen.
        ivp_fragments.setOffscreenPageLimit(2);
        ivp_fragments.addOnPageChangeListener(this);
        ivp_fragments.setScanScroll(false);

        // 切换界面
        TabLayout.Tab tabVal = tabl_catogary.newTab().setText(StringResources.getString(R.string.ditu));
        // Selected before it is added, so the first tab starts selected; the listener is attached
        // only after all tabs are added, so setup fires no onTabSelected.
        tabVal.select();
        tabl_catogary.addTab(tabVal);
        tabVal = tabl_catogary.newTab().setText(StringResources.getString(R.string.shijianzhou));
        tabl_catogary.addTab(tabVal);
        tabVal = tabl_catogary.newTab().setText(StringResources.getString(R.string.dingweibiao));
        tabl_catogary.addTab(tabVal);
        tabl_catogary.setOnTabSelectedListener(this);
        // Unselected tab text is dark grey, the selected one red, matching the red indicator.
        tabl_catogary.setTabTextColors(Color.parseColor("#333333"), Color.RED);
        tabl_catogary.setSelectedTabIndicatorColor(Color.RED);
    }

    @OnClick({R.id.top_left_text, R.id.top_right_text})
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.top_right_text) {
            // Opens the history screen for the month that contains selectedDay.
            PersonTracHistoryActivity.startWithMonth(this, empCode, DateUtils.parseDate(selectedDay, "yyyy-MM-dd"));
        }
    }

    @Override
    public void showLocation(final TrajectoryDetail trajectory) {
        // Posted to uiHandler, so the views are touched on that handler's thread whichever thread
        // the presenter calls from.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (trajectory != null) {
                    if (trajectory.getSummary() != null) {
                        TrajectoryDetail.EmployeeTrajectory summary = trajectory.getSummary();
                        top_activity_name.setText(summary.getEmployeeName() + "(" + summary.getDay() + ")");

                        // Status "1" shows green, "2" orange, and any other value, null included,
                        // red.
                        if ("1".equals(summary.getTrajectoryStatus())) {
                            tv_trajstatus.setTextColor(getResources().getColor(R.color.green));
                            tv_trajstatus.setText(getResources().getString(R.string.guijizhengchang));
                            tv_trajstatus.setBackgroundResource(R.drawable.green_round_border);
                        } else if ("2".equals(summary.getTrajectoryStatus())) {
                            tv_trajstatus.setTextColor(getResources().getColor(R.color.report_orange));
                            tv_trajstatus.setText(getResources().getString(R.string.guijibuquan));
                            tv_trajstatus.setBackgroundResource(R.drawable.orange_round_border);
                        } else {
                            tv_trajstatus.setTextColor(getResources().getColor(R.color.main_red));
                            tv_trajstatus.setText(getResources().getString(R.string.wuguiji));
                            tv_trajstatus.setBackgroundResource(R.drawable.red_round_border);
                        }

                        String stayTime = summary.getStayTime();
                        String offlineTime = summary.getOfflineTime();
                        // Joins the trajectory length, the stay time and the offline time; both
                        // times arrive as strings and are parsed as integers before being passed
                        // to formatDuration.
                        tv_trajsummary.setText(summary.getTrajectoryLength() + "，" + "停留" + DateUtils.formatDuration(Integer.parseInt(stayTime)) + "，" + "失联" + DateUtils.formatDuration(Integer.parseInt(offlineTime)));
                    }
                    // The trajectory is handed on even when it has no summary; only a null
                    // trajectory skips this step.
                    int count = fragments.size();
                    for (int index = 0; index < count; index++) {
                        Fragment fragment = getFragmentAt(ivp_fragments, index);
                        if (fragment != null && fragment instanceof LocationPresenter.LocationListener2) {
                            ((LocationPresenter.LocationListener2) fragment).onLocationPicked(trajectory, 0, 0);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void showProgressDialog() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The same loading text is set and then passed to show.
                LoadingDialog.getInstance(EmpTrajDetailActivity.this).setMessage(StringResources.getString(R.string.zhengzaijiazai___));
                LoadingDialog.getInstance(EmpTrajDetailActivity.this).show(StringResources.getString(R.string.zhengzaijiazai___));
            }
        });
    }

    @Override
    public void dismissProgressDialog() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.getInstance(EmpTrajDetailActivity.this).dismiss();
            }
        });
    }

    @Override
    public void showMessage(String message) {
        if (ivp_fragments != null) {
            // Scrolls to the location page (index 2) before giving it the message, and casts that
            // page to LocationListener2.
            ivp_fragments.setCurrentItem(2, true);
            LocationPresenter.LocationListener2 listener = (LocationPresenter.LocationListener2) getFragmentAt(ivp_fragments, 2);
            if (listener != null) {
                listener.onMessage(message);
            }
        }
    }

    @Override
    public void showMarker(MapMarkerItem item, double radius) {
        mapFragment.showMarker(item, radius);
    }

    @Override
    public void showMarkers(List<MapMarkerItem> markerModels) {
        mapFragment.showMarkers(markerModels);
    }

    @Override
    public void showCustomers(List<CustomerModel> customerModels) {
        mapFragment.showCustomers(customerModels);
    }

    @Override
    public void showEmpty() {
        mapFragment.hideCustomers();
    }

    private Fragment getFragmentAt(ViewPager viewPager, int index) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return null;
        }
        // Asks the adapter for the fragment at that position instead of building one; returns null
        // when the pager or its adapter is missing.
        return (Fragment) viewPager.getAdapter().instantiateItem(viewPager, index);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tabVal) {
        // setCurrentItem on the page already shown fires no onPageSelected, so this and
        // onPageSelected do not call each other endlessly.
        ivp_fragments.setCurrentItem(tabVal.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tabVal) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tabVal) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab row in step when the page changes by swipe or by showMessage.
        TabLayout.Tab tabVal = tabl_catogary.getTabAt(position);
        tabVal.select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public LocationPresenter getPresenter() {
        // Serves EmpTrajMapFragment.PresenterProvider; it stays null until initPresenter runs at
        // the end of onCreate.
        return trajPresenter;
    }

}
