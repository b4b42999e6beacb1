/*
 * Shows a calendar (a month grid or a single week strip) above the day's schedule list, for either
 * the user's own schedules or their subordinates', and can swap the day view for a filterable list
 * hosted in a child ScheduleListFragment. Calendar gestures reach CalendarListener, which moves
 * CalendarController (two CalendarViewNew pages flipped in a ViewAnimator) and schedules loads
 * through LoaderController's timers. Those loads call CalendarPresenter, which answers through the
 * CalendarView callbacks implemented here (showLoading, showSchedules, showDayCounts,
 * showDayHeader and so on). CalendarScroller slides the flipper's margins between week and month
 * layouts and keeps the static CalendarSettings flags in step. State is shared through the static
 * showIndex, the VisitData holder and CalendarSettings. onActivityCreated must run readArguments
 * before initViews, and initViews before applyTargetDay, because each step uses fields set by the
 * one before.
 */
package com.talnodex.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.adapter.ScheduleAdapter;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.config.DialogUtil;
import com.talnodex.config.GuideTraceUtils;
import com.talnodex.sifting.model.FilterItem;
import com.talnodex.im.emoji.manager.EmojiManager;
import com.talnodex.util.ToastUtils;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.quickoperation.view.impl.ScheduleQuickOperationActivity;
import com.talnodex.schedule.FollowersScheduleActivity;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.serverstate.ServerStateEvent2;
import com.talnodex.serverstate.widget.ServerStateDialog;
import com.talnodex.serverstate.widget.ServerUpdateNotifyBannerView;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.DateUtil;
import com.talnodex.util.TwoDigitFormatter;
import com.talnodex.visit.VisitFilter;
import com.talnodex.visit.VisitNavigator;
import com.talnodex.visit.activity.ScheduleSearchActivity;
import com.talnodex.visit.activity.VisitNavigationActivity;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.TimedCount;
import com.talnodex.visit.event.GroupsUpdatedEvent;
import com.talnodex.visit.event.ScheduleChangedEvent;
import com.talnodex.visit.presenter.CalendarPresenter;
import com.talnodex.visit.fragment.ScheduleListFragment;
import com.talnodex.visit.helper.LongDelayedTimer;
import com.talnodex.visit.helper.ScheduleAuthority;
import com.talnodex.visit.helper.ShortDelayedTimer;
import com.talnodex.visit.helper.Timer2;
import com.talnodex.visit.helper.VisitPrefs;
import com.talnodex.visit.widget.swipetoloadlayout.OnLoadMoreListener;
import com.talnodex.visit.widget.swipetoloadlayout.OnRefreshListener;
import com.talnodex.visit.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.talnodex.widget.NestedListView;
import com.talnodex.widget.GuideBubble;
import com.talnodex.widget.SolidColorDrawable;
import com.talnodex.widget.layout.RefreshEmptyView;
import com.talnodex.widget.popMenu.PopMenuFragment;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.popMenu.listener.SelectionListener;
import com.talnodex.widget.visitlistview.CalendarDirection;
import com.talnodex.widget.visitlistview.CalendarSettings;
import com.talnodex.widget.visitlistview.CalendarViewNew;
import com.talnodex.widget.visitlistview.DragListView;
import com.talnodex.widget.visitlistview.DragRelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VisitFragmentNew extends BaseMainFragment implements View.OnClickListener, CalendarPresenter.CalendarView {

    /**
     * Application context, set in readArguments. The adapter is built with it and showError toasts
     * through it, so it must be assigned before initViews runs.
     */
    private Context context;

    @BindView(R.id.title) RelativeLayout title;
    @BindView(R.id.subVisitTitle) TextView subVisitTitle;
    @BindView(R.id.sub_visit_title_flag) View subVisitTitleFlag;
    @BindView(R.id.tv_selftitle) TextView tvSelftitle;
    @BindView(R.id.tv_selftTitle_tips) ImageView tvSelftTitleTips;
    @BindView(R.id.self_visit_title_flag) View selfVisitTitleFlag;
    @BindView(R.id.tv_top_query) CheckBox ivTopQuery;
    @BindView(R.id.tv_top_left) TextView tvTopLeft;
    @BindView(R.id.iv_top_right) ImageView ivTopRight;
    @BindView(R.id.rl_sub_title) View rlSubTitle;

    @BindView(R.id.iv_creat_schedule) ImageView ivCreatSchedule;

    @BindView(R.id.rl_title_datetime) RelativeLayout datetitle;
    @BindView(R.id.datetitle_top_line) View datetitleTopLine;

    @BindView(R.id.ll_schedule_type_day) LinearLayout llScheduleTypeDay;
    @BindView(R.id.back_to_today) TextView backToToday;
    @BindView(R.id.dl_calendar) DragRelativeLayout drlCalendarDarg;
    @BindView(R.id.calendar_flipper) ViewAnimator calendarFlipper;
    @BindView(R.id.tv_monthtitle) TextView monthtext;

    @BindView(R.id.control_layout) LinearLayout controlLayout;
    @BindView(R.id.tv_filter) TextView tvFilter;//筛选按钮
    @BindView(R.id.rl_bottom_drag) RelativeLayout rlBottomDrag;
    @BindView(R.id.sumview) RelativeLayout sumView;
    @BindView(R.id.plansum) TextView plansum;
    @BindView(R.id.loadingProgressbar) ProgressBar loadingProgressbar;
    @BindView(R.id.dividerline01) View dividerLine01;
    @BindView(R.id.ll_choose_state) LinearLayout llChooseState;
    @BindView(R.id.tv_state) TextView tvState;
    @BindView(R.id.ll_search_people) LinearLayout llSearchPeople;
    @BindView(R.id.dividerline02) View dividerLine02;
    @BindView(R.id.ll_search) LinearLayout llSearch;
    @BindView(R.id.filterButton) TextView filterButton;
    @BindView(R.id.divider_line_top) View dividerLineTop;
    @BindView(R.id.divider_line_top0) View dividerLineTop0;
    @BindView(2131627497) RelativeLayout rlToolbar;

    @BindView(R.id.popFragment) FrameLayout popFragment;//popmenu用的
    /**
     * Mask shown behind an open filter menu. Tapping it closes the mask and any pop menu, and
     * siftMaskShown mirrors whether it is visible.
     */
    @BindView(R.id.sift_zhezhao) View siftZhezhao;

    /**
     * Panel shown by showNoService(true) in place of the list when the server reports the day list
     * as unavailable.
     */
    @BindView(R.id.ll_no_service) RelativeLayout llNoService;
    @BindView(R.id.server_updating) ServerUpdatingView noServiceView;
    @BindView(R.id.no_net_error) ImageView ivNetErr;
    @BindView(R.id.noplan) LinearLayout noplan;
    @BindView(R.id.tv_more_contents) TextView tvMoreContents;
    @BindView(R.id.tv_train) TextView tvTrain;
    @BindView(R.id.tv_task) TextView tvTask;
    @BindView(R.id.tv_visit) TextView tvVisit;
    @BindView(R.id.tv_meet) TextView tvMeet;
    @BindView(R.id.swipe_refresh_layout) SwipeToLoadLayout swipeRefreshLayout;
    @BindView(R.id.swipe_target) NestedListView swipeTarget;
    @BindView(R.id.no_service_notify) ServerUpdateNotifyBannerView noServiceHint;

    @BindView(R.id.fl_schedulelist) FrameLayout flSchedulelist;
    @BindView(R.id.ll_schedule_show_type_list) RelativeLayout llSheduleShowTypeList;

    /**
     * Created lazily the first time list mode is entered through showScheduleList, and stays null
     * until then.
     */
    private ScheduleListFragment scheduleListFragment;
    private ScheduleAdapter scheduleAdapter;

    /**
     * Static, so it is shared by every instance and outlives a single fragment. readArguments
     * overwrites it when arguments carry SHOW_INDEX. Throughout the class, index 0 is sent to the
     * server as owner flag "1" and index 1 as "0".
     */
    public static int showIndex = 1; // 0:下属拜访  1:我的拜访

    private CalendarController calendarController;
    private CalendarScroller calendarScroller;

    private VisitData visitData;
    private CalendarPresenter visitPresenter;

    private View rootView;

    private LoaderController loaderController;

    /**
     * Packs the launch options that readArguments reads back: showSelf true gives tab index 1,
     * expand sets the month (max) layout, and a targetDay of 0 or less makes applyTargetDay open
     * on the current time.
     */
    public static VisitFragmentNew newInstance(boolean showSelf, boolean expand, long targetDay) {
        VisitFragmentNew fragment = new VisitFragmentNew();
        Bundle args = new Bundle();
        args.putInt("SHOW_INDEX", showSelf ? 1 : 0);
        args.putBoolean("MAX_MODE", expand);
        args.putLong("TARGET_DAY", targetDay);
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Sets no arguments, so readArguments keeps the current static showIndex and CalendarSettings
     * flags, and the target day stays 0, which means today.
     */
    public static VisitFragmentNew newInstance() {
        VisitFragmentNew fragment = new VisitFragmentNew();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and ButterKnife then fills every @BindView
        // field and wires the @OnClick ids to onClick.
        rootView = inflater.inflate(R.layout.visit_fragment_new, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Delivered on the main thread by EventBus while the fragment is registered, that is from
     * onActivityCreated until onDestroy, so the presenter can touch views directly.
     */
    public void onEventMainThread(ScheduleChangedEvent event) {
        visitPresenter.refresh();
    }

    public void onEventMainThread(ServerStateEvent event) {
        if (event == null) {
            return;
        }

        // Only events tagged for the day-list module matter here; events for any other module are
        // ignored.
        if (!"M_SCHEDULE_DAY_LIST".equals(event.getModule())) {
            return;
        }
        // Only the subordinate tab reacts. Code -902 swaps the empty-plan view for the no-service
        // panel, and any other code shows the empty-plan view and hides the panel.
        if (showIndex == 0) {
            if (-902 == event.getCode()) {
                showNoPlan(false);
                showNoService(true);
            } else {
                showNoPlan(true);
                showNoService(false);
            }
        }
    }

    public void onEventMainThread(GroupsUpdatedEvent event) {
        Logger.info("IM", "create Groups Updated!");
        visitPresenter.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // guideShown is per instance, so the guide trace is recorded once for each fragment
        // instance, not on every resume.
        if (!guideShown) {
            GuideTraceUtils.trace(activity, "guide_explain_from_schedule");
            guideShown = true;
        }

        if (PreferenceUtil.isListBackgroundEnabled()) {
            swipeTarget.setBackgroundDrawable(new SolidColorDrawable());
        } else {
            swipeTarget.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        // Load-more starts enabled only on the subordinate tab; showDayHeader re-decides it later
        // by comparing the total count with the schedules held.
        if (showIndex == 0) {
            swipeRefreshLayout.setLoadMoreEnabled(true);
        } else {
            swipeRefreshLayout.setLoadMoreEnabled(false);
        }

        // Guide bubbles are posted 200 ms later. A user who can create schedules first sees the
        // bubble on the create icon. If they also have subordinates, the bubble on the followers
        // icon follows when the first is dismissed, or straight away when showGuide returns no
        // bubble.
        if (ScheduleAuthority.canCreateSchedule()) {
            if (!ApiUrls.isGuideDisabled() && !DialogUtil.isShown("guide_dialog_from_visit")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GuideBubble bubble;
                        if (FeatureSwitch.isVisitMode()) {
                            bubble = DialogUtil.showGuide(activity, ivCreatSchedule, 0, StringResources.getString(R.string.zaizheilixinzengbaifang), "guide_dialog_from_visit");
                        } else {
                            bubble = DialogUtil.showGuide(activity, ivCreatSchedule, 0, StringResources.getString(R.string.zaizheilixinzengricheng), "guide_dialog_from_visit");
                        }
                        if (hasSubordinates) {
                            if (bubble != null) {
                                bubble.setListener(new GuideBubble.GuideBubbleListener() {
                                    @Override
                                    public void onDismiss() {
                                        DialogUtil.showGuide(activity, ivTopRight, 1, StringResources.getString(R.string.zaizheliguanzhuyuangong), "guide_dialog_from_visit_sub");
                                    }
                                });
                            } else {
                                DialogUtil.showGuide(activity, ivTopRight, 1, StringResources.getString(R.string.zaizheliguanzhuyuangong), "guide_dialog_from_visit_sub");
                            }

                        }
                    }
                }, 200);
            }
        } else if (hasSubordinates) {
            // Without create permission, only the followers guide is offered, and only to users
            // who have subordinates.
            if (!ApiUrls.isGuideDisabled() && !DialogUtil.isShown("guide_dialog_from_visit_sub")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showGuide(activity, ivTopRight, 1, StringResources.getString(R.string.zaizheliguanzhuyuangong), "guide_dialog_from_visit_sub");
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().post(new ServerStateEvent2(2));
    }

    @Override
    public void onDestroy() {
        // Stops the presenter's day and pending loads and calls refresh2 before leaving the event
        // bus, then lets the base class finish destruction.
        visitPresenter.cancelDayLoading();
        visitPresenter.cancelPending();
        visitPresenter.refresh2();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EmojiManager.getInstance(getActivity()).init();

        // The order matters: readArguments creates visitData and sets hasSubordinates and context,
        // initViews reads them and builds the controllers, and applyTargetDay then needs those
        // controllers.
        readArguments(savedInstanceState);
        initViews();
        applyTargetDay();
        // Registers for events only while attached to an activity, which matches the unregister
        // call in onDestroy.
        if (getActivity() != null) {
            EventBus.getDefault().register(this);
        }

        // With the top checkbox unchecked the day view is active. A first load refreshes at once;
        // otherwise the refresh runs only when more than 300000 ms (5 minutes) have passed since
        // the stored refresh time. For example, 240000 ms elapsed skips it and 360000 ms triggers
        // it. With the box checked, the list fragment loads instead.
        if (!ivTopQuery.isChecked()) {
            if (visitData.isFirstLoad()) {
                visitPresenter.refresh();
            } else {
                long since = PreferenceUtil.getLong(PreferenceUtil.KEY_SCHEDULE_REFRESH_TIME);
                long now = Calendar.getInstance().getTimeInMillis();
                if (now - since > 5 * 60 * 1000) {
                    visitPresenter.refresh();
                }
            }
        } else {
            scheduleListFragment.loadData();
        }
    }

    /**
     * Opens on the requested day, or on the current time when none was given. The flipper must
     * show a month before switchMode runs, because the scroller reads the selected week and row
     * height from the displayed calendar view. switchMode(true) collapses to the week row and
     * false shows the whole month.
     */
    private void applyTargetDay() {
        long targetDay = visitData.getTargetDay();
        if (targetDay <= 0) {
            targetDay = System.currentTimeMillis();
        }
        updateBackToToday(targetDay);
        updateMonthText(targetDay);
        calendarController.showMonth(targetDay);
        calendarScroller.switchMode(CalendarSettings.weekMode);
    }

    /**
     * Sets the titles for visit mode or schedule mode, then creates the controllers, presenter,
     * menu callback and loader. These must exist before any listener below can fire.
     */
    private void initViews() {
        if (FeatureSwitch.isVisitMode()) {
            tvTopLeft.setText(StringResources.getString(R.string.fanhui));
            Drawable leftImage = ContextCompat.getDrawable(activity, R.drawable.title_back);
            leftImage.setBounds(0, 0, leftImage.getMinimumWidth(), leftImage.getMinimumHeight());
            tvTopLeft.setCompoundDrawables(leftImage, null, null, null);
            subVisitTitle.setText(StringResources.getString(R.string.subordinate_baifang));
            tvSelftitle.setText(StringResources.getString(R.string.my_baifang));
        } else {
            subVisitTitle.setText(StringResources.getString(R.string.subordinate_schedule));
            tvSelftitle.setText(StringResources.getString(R.string.my_schedule));
        }

        calendarController = new CalendarController(calendarFlipper);
        calendarScroller = new CalendarScroller();
        visitPresenter = new CalendarPresenter(this.getContext(), this);
        visitPresenter.onAfterAttach();
        popMenuCallback = new PopMenuCallback();
        loaderController = new LoaderController();

        AuthorityManager.getInstance().applyVisibility("M_REPORT", tvTopLeft);

        // The box is unchecked before its listener is attached, so setting it up does not trigger
        // refreshByFilter.
        ivTopQuery.setChecked(false);
        ivTopQuery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                refreshByFilter();
            }
        });

        // The adapter is handed visitData's own list. VisitData.setSchedules clears and refills
        // that same list object, so the list the adapter was given stays the live data.
        scheduleAdapter = new ScheduleAdapter(context, visitData.getSchedules());
        swipeTarget.setAdapter(scheduleAdapter);
        // Pull-to-refresh reloads the whole month around the selected day, using the owner flag of
        // the current tab.
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                visitPresenter.loadMonth(showIndex == 0 ? "1" : "0", calendarController.getCurrentTime());
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                visitPresenter.reloadPending();
            }
        });

        // Positions with no entity are ignored; any other position opens that schedule's detail
        // screen.
        swipeTarget.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                ScheduleEntity entity = (ScheduleEntity) scheduleAdapter.getItem(position);
                if (entity != null) {
                    VisitNavigator.openVisitDetail(getActivity(), entity, null);
                }
            }
        });

        // Drags on the calendar container go to the same scroller as drags inside the calendar
        // view, so both resize the calendar identically.
        DragListener dragListener = new DragListener();
        drlCalendarDarg.setListener(dragListener);

        // showMonth uses these pairs: right-in with left-out for a NEXT flip, and left-in with
        // right-out for a PRE flip.
        leftInAnimation = AnimationUtils.loadAnimation(activity, R.anim.animation_left_in);
        leftOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.animation_left_out);
        rightInAnimation = AnimationUtils.loadAnimation(activity, R.anim.animation_right_in);
        rightOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.animation_right_out);

        // With no subordinates there is a single tab, so the subordinate tab and followers icon
        // are hidden and the own-schedule title becomes a plain 18sp black heading.
        if (!hasSubordinates) {
            rlSubTitle.setVisibility(View.GONE);
            selfVisitTitleFlag.setVisibility(View.GONE);
            tvSelftitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvSelftitle.setTextColor(Color.BLACK);
            ivTopRight.setVisibility(View.GONE);
        }

        updateTabStyle(showIndex);
        if (!ScheduleAuthority.canCreateSchedule()) {
            ivCreatSchedule.setVisibility(View.GONE);
        }
        noServiceView.setRefreshEnable(true);
        // Retry on the no-service panel puts the swipe layout into its refreshing state and hides
        // the panel.
        noServiceView.setRefreshListener(new RefreshEmptyView.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                swipeRefreshLayout.setRefreshing(true);
                showNoService(false);
            }
        });
    }

    /**
     * Compares day starts rather than raw times, so any two moments on today's date hide the
     * button, for example 08:00 and 23:30 of the current day.
     */
    private void updateBackToToday(long l) {
        if (DateUtil.getDayStartMillis(l) == DateUtil.getTodayStartMillis()) {
            backToToday.setVisibility(View.GONE);
        } else {
            backToToday.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The fragment is created and its today mark reset only on first use; later calls reuse the
     * same instance. The commit is queued, so setOwnerId reaches the instance before the
     * transaction runs, and commitAllowingStateLoss avoids an exception if state was already
     * saved.
     */
    private void showScheduleList() {
        llSheduleShowTypeList.setVisibility(View.VISIBLE);
        llScheduleTypeDay.setVisibility(View.GONE);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (scheduleListFragment == null) {
            scheduleListFragment = ScheduleListFragment.newDayListInstance();
            scheduleListFragment.resetTodayMark();
        }
        ft.replace(R.id.fl_schedulelist, scheduleListFragment);
        ft.show(scheduleListFragment).commitAllowingStateLoss();
        scheduleListFragment.setOwnerId(showIndex == 0 ? "1" : "0");
    }

    /**
     * Resets every list-mode filter: the state label text, the presenter's filters, the list
     * fragment's search, and the customer selection.
     */
    private void clearFilters() {
        if (tvState != null) {
            tvState.setText(StringResources.getString(R.string.quanbuzhuangtai));
        }
        visitData.resetFilter();
        if (scheduleListFragment != null) {
            scheduleListFragment.resetSearch();
        }
        visitData.clearCustomers();
    }

    /**
     * Hides the list fragment without removing it, so showScheduleList can reuse it.
     */
    private void hideScheduleList() {
        llSheduleShowTypeList.setVisibility(View.GONE);
        llScheduleTypeDay.setVisibility(View.VISIBLE);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (scheduleListFragment != null) {
            ft.hide(scheduleListFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Runs when the checkbox toggles and when the tab changes. Checked means list mode: the
     * filters are cleared and the list reloads with the presenter's filter for the current tab.
     * Unchecked cancels any list load, returns to the day view, and reloads the selected day
     * through the delayed loader.
     */
    private void refreshByFilter() {
        visitPresenter.uncheckAll();
        updateFilterButton(showIndex == 0);
        /**
         * 加载日程列表上的网络数据
         */
        if (ivTopQuery.isChecked()) {
            clearFilters();
            showScheduleList();
            scheduleListFragment.setSearchParam(visitPresenter.getFilter(showIndex == 0));
            scheduleListFragment.loadData();
        } else {
            if (scheduleListFragment != null) {
                scheduleListFragment.cancelLoading();
            }
            hideScheduleList();
            switchToDay(calendarController.getCurrentTime());
        }
    }

    /**
     * Shows the loading state at once, but the actual load waits on the secondary timer, so quick
     * repeated calls load only the last day.
     */
    private void switchToDay(long l) {
        updateMonthText(l);
        calendarController.showMonth(l);
        showLoading();
        loaderController.loadSecondary(l);
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1: month index 2 becomes 3 and is printed as 03
     * between the localized year and month words.
     */
    private void updateMonthText(long l) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(l);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        String text = year + StringResources.getString(R.string.nian) + TwoDigitFormatter.formatTwoDigits(month) + StringResources.getString(R.string.yue);
        monthtext.setText(text);
    }

    /**
     * pendingRefresh is set by every showMonth. When no month change is pending and nothing is
     * loading, starting the refresh spinner is enough. Otherwise any load marked by a tab switch
     * is cancelled and the day's month is loaded directly.
     */
    private void loadSchedules(long l) {
        if (!calendarController.pendingRefresh && !visitData.isLoading()) {
            swipeRefreshLayout.setRefreshing(true);
        } else {
            if (visitData.isLoading()) {
                visitData.clearLoading();
                visitPresenter.cancelDayLoading();
            }
            showLoading();
            // The day is loaded with its month: a day of a month not shown before (the next month's
            // day tapped in the week strip, a swipe to another month) has no month schedules and
            // counts yet, and the day list of one's own schedules reads them.
            visitPresenter.loadMonth(showIndex == 0 ? "1" : "0", l);
        }
    }

    /**
     * Index 0 highlights the subordinate tab in red and, in visit mode, shows the people search.
     * Index 1 restyles the tabs only when there are subordinates, because without them the single
     * title was already styled in initViews. Other indices change nothing.
     */
    private void updateTabStyle(int index) {
        switch (index) {
            case 0:
                updateFilterButton(true);
                subVisitTitleFlag.setVisibility(View.VISIBLE);
                subVisitTitle.setTextColor(Color.parseColor("#e15151"));
                selfVisitTitleFlag.setVisibility(View.INVISIBLE);
                tvSelftitle.setTextColor(Color.parseColor("#333333"));
                if (FeatureSwitch.isVisitMode()) {
                    llSearchPeople.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                updateFilterButton(false);
                if (hasSubordinates) {
                    subVisitTitleFlag.setVisibility(View.INVISIBLE);
                    subVisitTitle.setTextColor(Color.parseColor("#333333"));
                    selfVisitTitleFlag.setVisibility(View.VISIBLE);
                    tvSelftitle.setTextColor(Color.parseColor("#e15151"));
                    if (FeatureSwitch.isVisitMode()) {
                        llSearchPeople.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Covers the selected day from 00:00:01 to 23:59:59. The millisecond field is kept from the
     * current time, so 14:25:30.250 gives bounds of 00:00:01.250 and 23:59:59.250 on that day.
     */
    private VisitFilter buildDayQuery() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(calendarController.getCurrentTime());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 1);
        long timeFrom = c.getTime().getTime();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        long timeTo = c.getTime().getTime();
        VisitFilter query = new VisitFilter();
        query.setSubordinate(showIndex == 0 ? "1" : "0");
        query.setStartTime(timeFrom);
        query.setEndTime(timeTo);
        return query;
    }

    /**
     * Takes the date from l and the hour from the current clock, truncates to the hour and adds
     * one. If the clock reads 14:37, any l on a given day yields 15:00 that day; at 23:10 the add
     * rolls over to 00:00 of the next day.
     */
    private long nextHourOf(long l) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(l);
        result.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
        result.set(Calendar.MINUTE, 0);
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        result.add(Calendar.HOUR_OF_DAY, 1);
        return result.getTimeInMillis();
    }

    /**
     * ButterKnife routes every listed id here, and the branches below pick the action by view id.
     */
    @OnClick({R.id.iv_creat_schedule, R.id.back_to_today, R.id.ll_choose_state, R.id.ll_search_people, R.id.ll_search,
            R.id.sift_zhezhao, R.id.tv_top_left, R.id.iv_top_right, R.id.subVisitTitle, R.id.tv_selftitle, R.id.filterButton})
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.iv_creat_schedule) {
            Intent intent = new Intent(getActivity(), ScheduleQuickOperationActivity.class);
            // New schedules start prefilled at the next whole hour of the selected day.
            intent.putExtra(ScheduleQuickOperationActivity.EXTRA_TIME, nextHourOf(calendarController.getCurrentTime()));
            startActivity(intent);
        } else if (id == R.id.back_to_today) {
            // Going back to today runs the same path as selecting a date: titles, flipper page and
            // the delayed reload.
            calendarController.onDayChanged(System.currentTimeMillis());
        } else if (id == R.id.ll_choose_state) {
            // The state menu, people search, search and filter actions each show the server-state
            // dialog instead of acting while the service is unavailable.
            if (!ScheduleAuthority.isServiceAvailable()) {
                showServerStateDialog();
            } else {
                // Acts as a toggle: a visible mask means the menu is open, so it closes. Otherwise
                // a fresh PopMenuFragment replaces any old one, preselects the presenter's checked
                // indexes (null when none are checked), and reports choices to popMenuCallback as
                // menu type 1.
                if (siftMaskShown) {
                    hideSiftMask();
                    styleStateView(tvState, false);
                    dismissPopMenu();
                } else {
                    styleStateView(tvState, true);

                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
                    if (popMenuFragment != null) {
                        fragmentTransaction.remove(popMenuFragment);
                        popMenuFragment = null;
                    }
                    popMenuFragment = PopMenuFragment.newInstance();
                    popMenuFragment.setData(visitData.getPopMenuItems(), 1, null, "state", 1);
                    ArrayList<Integer> selected = visitData.getStateFilters();
                    if (selected != null && selected.size() > 0) {
                        popMenuFragment.setSelectedIds(selected);
                    } else {
                        popMenuFragment.setSelectedIds((ArrayList<Integer>) null);
                    }
                    popMenuFragment.setListener(popMenuCallback);
                    fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
                    showSiftMask();//显示筛选的蒙板
                }
            }
        } else if (id == R.id.ll_search_people) {
            if (!ScheduleAuthority.isServiceAvailable()) {
                showServerStateDialog();
            } else {
                // Closes any open state menu first, so only one filter panel is open, then lets
                // the presenter show its filter and raises the mask again.
                dismissPopMenu();
                hideSiftMask();

                visitPresenter.showFilter();
                showSiftMask();//显示筛选的蒙板
            }
        } else if (id == R.id.ll_search) {
            if (!ScheduleAuthority.isServiceAvailable()) {
                showServerStateDialog();
            } else {
                Intent intent = new Intent(getContext(), ScheduleSearchActivity.class);
                intent.putExtra("sub", showIndex == 0 ? "1" : "0");
                startActivity(intent);
            }
        } else if (id == R.id.sift_zhezhao) {
            hideSiftMask();
            dismissPopMenu();
        } else if (id == R.id.tv_top_left) {
            // In visit mode the left button acts as back and finishes the activity; otherwise it
            // opens the report list.
            if (FeatureSwitch.isVisitMode()) {
                activity.finish();
            } else {
                openReportList();
            }
        } else if (id == R.id.iv_top_right) {
            startActivity(new Intent(getContext(), FollowersScheduleActivity.class));
        } else if (id == R.id.subVisitTitle) {
            // Switching to the subordinate tab happens only from tab 1. markLoading comes before
            // refreshByFilter so that a following loadSchedules cancels the older request. The
            // list fragment's loadedCount is reset even when the tab was already selected.
            swipeRefreshLayout.setLoadMoreEnabled(true);

            hideSiftMask();
            dismissPopMenu();

            if (showIndex == 1) {
                scheduleAdapter.release();
                showIndex = 0;
                updateTabStyle(showIndex);
                visitData.markLoading();
                refreshByFilter();
            }
            if (scheduleListFragment != null) {
                scheduleListFragment.loadedCount = 0;
            }
        } else if (id == R.id.tv_selftitle) {
            // Mirrors the subordinate branch for the own-schedule tab: load-more off, adapter
            // reloaded, tab index set to 1, and the list fragment's count reset.
            swipeRefreshLayout.setLoadMoreEnabled(false);

            hideSiftMask();
            dismissPopMenu();

            if (showIndex == 0) {
                scheduleAdapter.reload();
                showIndex = 1;
                updateTabStyle(showIndex);
                visitData.markLoading();
                refreshByFilter();
            }
            if (scheduleListFragment != null) {
                scheduleListFragment.loadedCount = 0;
            }
        } else if (id == R.id.filterButton) {
            if (!ScheduleAuthority.isServiceAvailable()) {
                showServerStateDialog();
            } else {
                // On the own-schedule tab the button opens navigation for the selected day,
                // passing the time as a decimal string; on the subordinate tab it opens the
                // presenter's filter.
                if (showIndex == 1) {
                    VisitNavigationActivity.start(getActivity(), "" + calendarController.getCurrentTime());
                } else {
                    visitPresenter.showFilter();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This request and result pair forces a full refresh. Every result, including this one, is
        // still forwarded to the presenter.
        if (requestCode == 10005 && resultCode == 1005 && visitPresenter != null) {
            visitPresenter.refresh();
        }
        if (visitPresenter != null) {
            visitPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true only when a menu was actually removed. The state arrow is reset either way, and
     * the menu's static selection is cleared together with the fragment.
     */
    private boolean dismissPopMenu() {
        boolean dismiss = false;
        styleStateView(tvState, false);
        if (popMenuFragment != null) {
            getChildFragmentManager().beginTransaction().remove(popMenuFragment).commitAllowingStateLoss();
            PopMenuFragment.clearSelection();
            popMenuFragment = null;
            dismiss = true;
        }
        return dismiss;
    }

    /**
     * Reads getArguments() rather than the saved-state bundle passed in. Each call starts a new
     * VisitData. Missing keys keep the current static values, and MAX_MODE always leaves maxMode
     * and weekMode as opposites.
     */
    private void readArguments(Bundle args) {
        visitData = new VisitData();
        hasSubordinates = ScheduleAuthority.hasSubordinates();
        context = activity.getApplicationContext();

        Bundle data = getArguments();
        if (data != null) {
            showIndex = data.getInt("SHOW_INDEX", showIndex);
            CalendarSettings.maxMode = data.getBoolean("MAX_MODE", CalendarSettings.maxMode);
            CalendarSettings.weekMode = !CalendarSettings.maxMode;
            visitData.setTargetDay(data.getLong("TARGET_DAY", visitData.getTargetDay()));
        }
    }

    /**
     * Non-null only while the state menu is showing; dismissPopMenu and the state toggle reset it.
     */
    private PopMenuFragment popMenuFragment;

    private Animation leftInAnimation;
    private Animation leftOutAnimation;
    private Animation rightInAnimation;
    private Animation rightOutAnimation;

    private PopMenuCallback popMenuCallback;

    /**
     * Set in readArguments. It controls whether the subordinate tab, the followers icon and the
     * followers guide appear.
     */
    private boolean hasSubordinates = false;
    private boolean siftMaskShown = false;

    private boolean guideShown = false;

    /**
     * Up means the menu is open: red arrow and main red text. Down restores the grey arrow and the
     * normal tab text colour.
     */
    private void styleStateView(TextView tvState, boolean isUp) {
        Drawable img = null;
        if (isUp) {
            img = getResources().getDrawable(R.drawable.public_icon_redup);
            tvState.setTextColor(context.getResources().getColor(R.color.main_red));
        } else {
            img = getResources().getDrawable(R.drawable.temp_down);
            tvState.setTextColor(getActivity().getResources().getColor(R.color.tab_bar_text_normal));
        }
        if (img != null) {
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());//设置宽高,否则不显示
            tvState.setCompoundDrawables(null, null, img, null);
        }
    }

    /**
     * The presenter's day queries always cover the whole selected day and follow the current tab.
     */
    @Override
    public VisitFilter getCurrentFilter() {
        return buildDayQuery();
    }

    @Override
    public String getFilterType() {
        return showIndex == 0 ? "1" : "0";
    }

    @Override
    public long getCurrentTime() {
        return calendarController.getCurrentTime();
    }

    /**
     * Ends every loading indicator: the count label, the progress bar, the swipe spinner and the
     * calendar view's own loading state.
     */
    @Override
    public void hideLoading() {
        plansum.setVisibility(View.INVISIBLE);
        loadingProgressbar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        calendarController.getCalendarView().hideLoading();
    }

    /**
     * Clears the held list in place and redraws the adapter, so the previous day's rows never show
     * under the querying label. Empty and no-service views are hidden while the load runs.
     */
    @Override
    public void showLoading() {
        plansum.setVisibility(View.VISIBLE);
        plansum.setText(StringResources.getString(R.string.chaxunzhong___));
        loadingProgressbar.setVisibility(View.VISIBLE);
        List<ScheduleEntity> empty = new ArrayList<>();
        visitData.setSchedules(empty);
        scheduleAdapter.setSchedules(visitData.getSchedules());
        scheduleAdapter.notifyDataSetChanged();
        noplan.setVisibility(View.GONE);
        swipeTarget.setVisibility(View.VISIBLE);
        showNoService(false);
    }

    /**
     * Null or empty text hides the count label instead of showing a blank line. The text is
     * returned unchanged.
     */
    @Override
    public String setCountText(String text) {
        if (TextUtils.isEmpty(text)) {
            plansum.setVisibility(View.INVISIBLE);
        } else {
            plansum.setVisibility(View.VISIBLE);
            plansum.setText(text);
        }
        return text;
    }

    /**
     * A null list is replaced by an empty one, so the calendar view never receives null.
     */
    @Override
    public void showDayCounts(List<TimedCount> timedCounts) {
        if (timedCounts == null) {
            timedCounts = new ArrayList<>();
        }
        calendarController.getCalendarView().setEventCount(timedCounts);
    }

    @Override
    public void clearDayCounts() {
        calendarController.getCalendarView().showLoading();
        calendarController.getCalendarView().invalidate();
    }

    /**
     * An empty or null result shows the no-service panel when the day list is disabled on the
     * subordinate tab, and the empty-plan view in every other case. A non-empty result scrolls the
     * list back to the first row.
     */
    @Override
    public void showSchedules(List<ScheduleEntity> schedules) {
        swipeRefreshLayout.setRefreshing(false);

        visitData.setSchedules(schedules);
        if (schedules == null || schedules.size() < 1) {
            if (ScheduleAuthority.isDayListDisabled() && showIndex != 1) {
                showNoService(true);
            } else {
                showNoPlan(true);
            }
        } else {
            showNoPlan(false);
            showNoService(false);
        }
        scheduleAdapter.setSchedules(visitData.getSchedules());
        scheduleAdapter.notifyDataSetChanged();
        if (schedules != null && schedules.size() > 0) {
            swipeTarget.setSelection(0);
        }
    }

    /**
     * Returns how many schedules are held now, which is 0 right after showLoading.
     */
    @Override
    public int getSelectedDayIndex() {
        return visitData.getSchedules().size();
    }

    /**
     * Appends a further page to the held list rather than replacing it, then ends the load-more
     * spinner. Because the adapter holds the same list, notifying it is enough.
     */
    @Override
    public void showCalendarSchedules(List<ScheduleEntity> schedules) {
        swipeRefreshLayout.setLoadingMore(false);
        List<ScheduleEntity> result = visitData.getSchedules();
        if (result == null) {
            result = new ArrayList<>();
        }
        if (schedules != null) {
            result.addAll(schedules);
        }
        scheduleAdapter.notifyDataSetChanged();
    }

    /**
     * Load-more stays on while the server total exceeds what is held: a total of 25 with 20 held
     * keeps it on, and once all 25 are appended it turns off.
     */
    @Override
    public void showDayHeader(long time, int totalCount) {
        calendarController.setEventData(time, totalCount);
        if (totalCount > visitData.getSchedules().size()) {
            swipeRefreshLayout.setLoadMoreEnabled(true);
        } else {
            swipeRefreshLayout.setLoadMoreEnabled(false);
        }
    }

    @Override
    public void setHasSchedule(boolean plus) {
        tvSelftTitleTips.setVisibility(plus ? View.VISIBLE : View.GONE);
    }

    /**
     * Errors are toasted only when neither the day list nor the month counts are disabled, so a
     * disabled feature does not also raise a toast.
     */
    @Override
    public void showError(String result) {
        if (!ScheduleAuthority.isDayListDisabled() && !ScheduleAuthority.isMonthCountDisabled()) {
            ToastUtils.showText(context, result);
        }
    }

    /**
     * Shows the network-error form of the empty view: the error icon and text, with the create
     * shortcuts hidden and the list emptied.
     */
    @Override
    public void resetTimeline() {
        swipeRefreshLayout.setRefreshing(false);
        visitData.setSchedules(new ArrayList<ScheduleEntity>());
        noplan.setVisibility(View.VISIBLE);
        swipeTarget.setVisibility(View.GONE);
        tvTrain.setVisibility(View.GONE);
        tvTask.setVisibility(View.GONE);
        tvMeet.setVisibility(View.GONE);
        tvVisit.setVisibility(View.GONE);
        ivNetErr.setVisibility(View.VISIBLE);
        tvMoreContents.setText(R.string.net_error);
        scheduleAdapter.setSchedules(visitData.getSchedules());
        scheduleAdapter.notifyDataSetChanged();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void hideSiftMask() {
        siftZhezhao.setVisibility(View.GONE);
        siftMaskShown = false;
    }

    private void showSiftMask() {
        siftZhezhao.setVisibility(View.VISIBLE);
        siftMaskShown = true;
    }

    @Override
    public void setFilterLabel(String text) {
        tvState.setText(text);
    }

    /**
     * Applies the presenter's new query to the list fragment and reloads it.
     */
    @Override
    public void updateFilter(VisitFilter query) {
        scheduleListFragment.setSearchParam(query);
        scheduleListFragment.loadData();
    }

    /**
     * Only list mode reloads here; the day view reloads through the presenter instead.
     */
    @Override
    public void reloadList() {
        if (ivTopQuery.isChecked()) {
            scheduleListFragment.loadData();
        }
    }

    /**
     * Returns the checkbox state, which is true while the list fragment is shown.
     */
    @Override
    public boolean isCalendarMode() {
        return ivTopQuery.isChecked();
    }

    /**
     * On the own-schedule tab, filterButton becomes a navigation button with a position icon, and
     * only tvFilter follows filterOn. On the subordinate tab, both views turn red when filterOn is
     * true and grey when it is false. Each drawable is created and sized once, then reused.
     */
    @Override
    public void updateFilterButton(boolean filterOn) {
        if (showIndex != 0) {
            filterButton.setText(R.string.daohang);
            if (positionDrawable == null) {
                positionDrawable = getResources().getDrawable(R.drawable.schedule_position);
                positionDrawable.setBounds(0, 0, positionDrawable.getMinimumWidth(), positionDrawable.getMinimumHeight());//设置宽高,否则不显示
            }
            filterButton.setText(StringResources.getString(R.string.daohang));
            filterButton.setCompoundDrawablePadding(5);//单位是px
            filterButton.setTextColor(Color.parseColor("#666666"));
            filterButton.setCompoundDrawables(null, null, positionDrawable, null);

            if (filterOn) {
                if (redFilterDrawable == null) {
                    redFilterDrawable = getResources().getDrawable(R.drawable.filter_red);
                    redFilterDrawable.setBounds(0, 0, redFilterDrawable.getMinimumWidth(), redFilterDrawable.getMinimumHeight());//设置宽高,否则不显示
                }
                tvFilter.setCompoundDrawablePadding(5);//单位是px
                tvFilter.setTextColor(Color.parseColor("#e15151"));
                tvFilter.setCompoundDrawables(redFilterDrawable, null, null, null);
            } else {
                if (grayFilterDrawable == null) {
                    grayFilterDrawable = getResources().getDrawable(R.drawable.filter_gray);
                    grayFilterDrawable.setBounds(0, 0, grayFilterDrawable.getMinimumWidth(), grayFilterDrawable.getMinimumHeight());//设置宽高,否则不显示
                }
                tvFilter.setCompoundDrawablePadding(5);//单位是px
                tvFilter.setTextColor(Color.parseColor("#666666"));
                tvFilter.setCompoundDrawables(grayFilterDrawable, null, null, null);
            }
        } else {
            filterButton.setText(StringResources.getString(R.string.shaixuan));
            if (filterOn) {
                if (redFilterDrawable == null) {
                    redFilterDrawable = getResources().getDrawable(R.drawable.filter_red);
                    redFilterDrawable.setBounds(0, 0, redFilterDrawable.getMinimumWidth(), redFilterDrawable.getMinimumHeight());//设置宽高,否则不显示
                }
                filterButton.setCompoundDrawablePadding(5);//单位是px
                filterButton.setTextColor(Color.parseColor("#e15151"));
                filterButton.setCompoundDrawables(null, null, redFilterDrawable, null);


                tvFilter.setCompoundDrawablePadding(5);//单位是px
                tvFilter.setTextColor(Color.parseColor("#e15151"));
                tvFilter.setCompoundDrawables(redFilterDrawable, null, null, null);
            } else {
                if (grayFilterDrawable == null) {
                    grayFilterDrawable = getResources().getDrawable(R.drawable.filter_gray);
                    grayFilterDrawable.setBounds(0, 0, grayFilterDrawable.getMinimumWidth(), grayFilterDrawable.getMinimumHeight());//设置宽高,否则不显示
                }
                filterButton.setCompoundDrawablePadding(5);//单位是px
                filterButton.setTextColor(Color.parseColor("#666666"));
                filterButton.setCompoundDrawables(null, null, grayFilterDrawable, null);
                tvFilter.setCompoundDrawablePadding(5);//单位是px
                tvFilter.setTextColor(Color.parseColor("#666666"));
                tvFilter.setCompoundDrawables(grayFilterDrawable, null, null, null);
            }
        }
    }

    /**
     * Created on first use in updateFilterButton and cached for later calls.
     */
    private Drawable positionDrawable;//导航按钮右侧的定位图标
    private Drawable grayFilterDrawable;
    private Drawable redFilterDrawable;

    private void showServerStateDialog() {
        ServerStateDialog dialog = new ServerStateDialog(getActivity());
        dialog.show();
    }

    /**
     * Showing the panel also stops its own refresh indicator, so a finished retry does not keep
     * spinning.
     */
    private void showNoService(boolean isServerError) {
        if (isServerError) {
            llNoService.setVisibility(View.VISIBLE);
            noServiceView.setRefreshing(false);
        } else {
            llNoService.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when visibility actually changes, so repeated calls do not reset the texts. Visit
     * mode hides the training, task and meeting shortcuts and uses its own prompt. The error icon
     * shown by resetTimeline is hidden again here.
     */
    private void showNoPlan(boolean isEmpty) {
        if (isEmpty) {
            if (noplan.getVisibility() != View.VISIBLE) {
                noplan.setVisibility(View.VISIBLE);
                swipeTarget.setVisibility(View.GONE);
                tvMoreContents.setText(R.string.chuangjiangengduoneirong);
                tvTrain.setVisibility(View.VISIBLE);
                tvTask.setVisibility(View.VISIBLE);
                tvMeet.setVisibility(View.VISIBLE);
                tvVisit.setVisibility(View.VISIBLE);
                if (FeatureSwitch.isVisitMode()) {
                    tvTrain.setVisibility(View.GONE);
                    tvTask.setVisibility(View.GONE);
                    tvMeet.setVisibility(View.GONE);
                    tvMoreContents.setText(SOSApplication.getAppContext().getResources().getString(R.string.chuangjiangengduobaifang));
                }
                ivNetErr.setVisibility(View.GONE);
            }
        } else {
            if (noplan.getVisibility() != View.GONE) {
                noplan.setVisibility(View.GONE);
                swipeTarget.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Attached to each calendar view in showMonth. Selecting a date and swiping a month both move
     * the flipper and use the secondary timer; tapping a date only changes the selected time and
     * uses the primary timer.
     */
    private class CalendarListener implements CalendarViewNew.OnCalendarNewListener {

        @Override
        public void onScroll(int topMargin) {
            calendarScroller.onDrag(topMargin);
        }

        /**
         * Updates the titles, then showMonth picks the flip direction against the page now
         * displayed, and the secondary timer loads the day.
         */
        @Override
        public void onDateSelected(long l) {
            updateBackToToday(l);
            updateMonthText(l);
            calendarController.setCurrentTime(l);
            calendarController.showMonth(l);
            loaderController.loadSecondary(l);
        }

        @Override
        public void onMonthSwiped(long l) {
            updateBackToToday(l);
            updateMonthText(l);
            calendarController.setCurrentTime(l);
            calendarController.showMonth(l);
            loaderController.loadSecondary(l);
        }

        /**
         * A tap stays on the current page: no month title update and no flip, just the new time
         * and a primary-timer load.
         */
        @Override
        public void onDateTapped(long l) {
            updateBackToToday(l);
            calendarController.setCurrentTime(l);
            loaderController.loadPrimary(l);
        }

        /**
         * Ends a drag the same way DragListener does: redraw, then animate the margins to the
         * chosen layout.
         */
        @Override
        public void onDragEnd(boolean isExpand) {
            calendarController.getCalendarView().invalidate();
            calendarScroller.animateSwitch(isExpand);
        }
    }

    /**
     * Holds at most two calendar views in the flipper and alternates between them. currentTime is
     * the selected day in milliseconds; it starts at 0 and is updated by setCurrentTime and by
     * every showMonth call.
     */
    private class CalendarController {
        private ViewAnimator flipper;
        private int currentIndex = 0;
        private CalendarViewNew calendarView;
        /**
         * Set by every showMonth and read by loadSchedules to choose between a direct month load
         * and the spinner path.
         */
        boolean pendingRefresh = true;
        private CalendarListener calendarListener;
        private long currentTime = 0;

        public CalendarController(ViewAnimator flipper) {
            this.flipper = flipper;
            calendarListener = new CalendarListener();
        }

        public CalendarViewNew getCalendarView() {
            return calendarView;
        }

        public void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
        }


        /**
         * Both switch methods set the static flags as opposites and then redraw the displayed
         * calendar view.
         */
        public void shrinkToWeek() {
            CalendarSettings.maxMode = false;
            CalendarSettings.weekMode = true;
            calendarController.getCalendarView().invalidate();
        }

        public void expandToMonth() {
            CalendarSettings.maxMode = true;
            CalendarSettings.weekMode = false;
            calendarController.getCalendarView().invalidate();
        }

        /**
         * Ignored before the first showMonth, since no calendar view exists yet.
         */
        public void setEventData(long time, int totalCount) {
            if (calendarView != null) {
                calendarView.updateEventCount(time, totalCount);
            }
        }

        /**
         * Goes through the listener so a programmatic day change behaves exactly like the user
         * selecting a date.
         */
        public void onDayChanged(long l) {
            if (calendarListener != null) {
                calendarListener.onDateSelected(l);
            }
        }

        public long getCurrentTime() {
            return currentTime;
        }

        /**
         * Also stores targetTime as currentTime. An empty flipper gives CURRENT. Otherwise the
         * month starts of the inspected page and the target are compared: a later month gives NEXT
         * and an earlier one PRE. Within the same month, the month layout gives CURRENT, and the
         * week strip compares week rows, so row 1 selected and a target in row 3 gives NEXT. A
         * single child is inspected at index 0; with two children, the displayed one is.
         */
        private CalendarDirection getTransition(long targetTime) {
            currentTime = targetTime;
            int showing;
            CalendarViewNew calendarView;
            if (flipper.getChildCount() == 0) {
                return CalendarDirection.CURRENT;
            } else if (flipper.getChildCount() == 1) {
                showing = 0;
                calendarView = (CalendarViewNew) flipper.getChildAt(showing);
                long shownTime = DateUtil.getMonthStartMillis(calendarView.getMonthTime());
                long targetTime2 = DateUtil.getMonthStartMillis(targetTime);
                if (shownTime == targetTime2) {
                    if (CalendarSettings.maxMode) {
                        return CalendarDirection.CURRENT;
                    } else {
                        int selectedWeek = calendarView.getSelectedWeekIndex();
                        int targetWeek = calendarView.getWeekIndexOf(targetTime);
                        if (selectedWeek == targetWeek) {
                            return CalendarDirection.CURRENT;
                        } else if (selectedWeek < targetWeek) {
                            return CalendarDirection.NEXT;
                        } else {
                            return CalendarDirection.PRE;
                        }
                    }
                } else if (shownTime < targetTime2) {
                    return CalendarDirection.NEXT;
                } else {
                    return CalendarDirection.PRE;
                }
            } else {
                showing = flipper.getDisplayedChild();
                calendarView = (CalendarViewNew) flipper.getChildAt(showing);
                long shownTime = DateUtil.getMonthStartMillis(calendarView.getMonthTime());
                long targetTime2 = DateUtil.getMonthStartMillis(targetTime);
                if (shownTime == targetTime2) {
                    if (CalendarSettings.maxMode) {
                        return CalendarDirection.CURRENT;
                    } else {
                        int selectedWeek = calendarView.getSelectedWeekIndex();
                        int targetWeek = calendarView.getWeekIndexOf(targetTime);
                        if (selectedWeek == targetWeek) {
                            return CalendarDirection.CURRENT;
                        } else if (selectedWeek < targetWeek) {
                            return CalendarDirection.NEXT;
                        } else {
                            return CalendarDirection.PRE;
                        }
                    }
                } else if (shownTime < targetTime2) {
                    return CalendarDirection.NEXT;
                } else {
                    return CalendarDirection.PRE;
                }
            }
        }

        /**
         * The first two calls each add a new view, building both pages; after that the hidden page
         * is reused with the new month and then displayed. In week mode the margins leave one row
         * visible: with row 2 selected, a row height of 40 px and 5 weeks, the top margin is -80
         * and the bottom is -(5-2-1)*40 = -80. The outgoing page also gets a top padding of minus
         * one row height.
         */
        public void showMonth(long time) {
            int position;

            CalendarDirection direction = getTransition(time);

            pendingRefresh = true;

            CalendarViewNew next = null;
            CalendarViewNew old = null;

            if (flipper.getChildCount() <= 1) {
                next = new CalendarViewNew(activity);
                next.setMonth(time);
                position = flipper.getChildCount();
                next.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                flipper.addView(next);
            } else {
                int showing = flipper.getDisplayedChild();
                position = (showing == 0) ? 1 : 0;
                next = (CalendarViewNew) flipper.getChildAt(position);
                old = (CalendarViewNew) flipper.getChildAt(showing);
                next.setMonth(time);
            }

            currentIndex = position;

            if (CalendarSettings.weekMode == true) {
                int weekIndex = next.getSelectedWeekIndex();
                int topMargin = -1 * weekIndex * next.getWeekRowHeight();
                int bottomMargin = -1 * (next.getWeekCount() - weekIndex - 1) * next.getWeekRowHeight();
                int paddingTop = -1 * next.getWeekRowHeight();
                calendarScroller.setMargins(topMargin, bottomMargin);
                if (old != null) {
                    old.setPaddingTop(paddingTop);
                    old.invalidate();
                }
            }

            next.setListener(calendarListener);
            next.setPaddingTop(0);
            calendarView = next;

            // CURRENT clears both animations, so redisplaying the same month switches pages
            // without motion.
            if (direction == CalendarDirection.NEXT) {
                flipper.setInAnimation(rightInAnimation);
                flipper.setOutAnimation(leftOutAnimation);
            } else if (direction == CalendarDirection.PRE) {
                flipper.setInAnimation(leftInAnimation);
                flipper.setOutAnimation(rightOutAnimation);
            } else {
                flipper.setInAnimation(null);
                flipper.setOutAnimation(null);
            }
            flipper.setDisplayedChild(currentIndex);
            flipper.requestLayout();
        }
    }

    /**
     * Receives drags from the container around the calendar and forwards them to the shared
     * scroller.
     */
    private class DragListener implements DragListView.OnDragListener {
        @Override
        public void onDragStart() {
        }

        @Override
        public void onDrag(int topMargin) {
            calendarScroller.onDrag(topMargin);
        }

        @Override
        public void onDragEnd(boolean isExpand) {
            calendarController.getCalendarView().invalidate();
            calendarScroller.animateSwitch(isExpand);
        }
    }

    /**
     * Moves the flipper's top and bottom margins between (0,0), which shows the full month, and
     * negative values that leave only the selected week row visible. Each move splits its distance
     * between top and bottom in the ratio worked out by prepareScroll.
     */
    private class CalendarScroller {
        private int marginTopFrom;
        private int marginBottomFrom;
        private int marginTopEnd;
        private int marginBottomEnd;
        private int topDistance;
        private int bottomDistance;
        private int totalDistance;
        private float topRatio;
        private float bottomRatio;
        private ValueAnimator scrollAnimator;
        public boolean animating = false;

        public CalendarScroller() {
        }

        /**
         * A zero distance is ignored. A positive distance moves toward the week margins and a
         * negative one toward the month margins, starting from the margins in place at the time of
         * the call.
         */
        public void onDrag(int distance) {
            if (distance != 0) {
                prepareScroll(distance > 0);
                animating = false;
                animateBy(distance);
            }
        }

        /**
         * Offsets are measured from the start margins saved by prepareScroll and clamped at the
         * end margins. Going from (0,0) to (-80,-80), both ratios are 0.5, so a distance of 40
         * gives margins of -20 and -20, and a distance of 200 would give -100, which is clamped to
         * -80.
         */
        private void animateBy(int topDistance) {
            if (topDistance != 0) {
                int topChanged = (int) (topDistance * topRatio);
                int bottomChanged = (int) (topDistance * bottomRatio);
                int topMargin = marginTopFrom - topChanged;
                if (topDistance > 0 && topMargin < marginTopEnd) {
                    topMargin = marginTopEnd;
                } else if (topDistance < 0 && topMargin > marginTopEnd) {
                    topMargin = marginTopEnd;
                }
                int bottomMargin = marginBottomFrom - bottomChanged;
                if (topDistance > 0 && bottomMargin < marginBottomEnd) {
                    bottomMargin = marginBottomEnd;
                } else if (topDistance < 0 && bottomMargin > marginBottomEnd) {
                    bottomMargin = marginBottomEnd;
                }
                Log.d("CalendarScroller", "animate ,top=" + topMargin + ", bottom=" + bottomMargin);
                setMargins(topMargin, bottomMargin);
                syncCalendarState();
            }
        }

        /**
         * Saves the current margins as the start. isExpand true targets the week margins (all rows
         * but the selected one pushed out) and false targets (0,0). For a move from (0,0) to
         * (-80,-120), topDistance is 80, bottomDistance is 120, the total is 200, and the ratios
         * are 0.4 and 0.6.
         */
        private void prepareScroll(boolean isExpand) {
            marginTopFrom = getTopMargin();
            marginBottomFrom = getBottomMargin();
            if (isExpand == true) {
                marginTopEnd = calendarController.getCalendarView().getSelectedWeekIndex() * -1 * calendarController.getCalendarView().getWeekRowHeight();
                marginBottomEnd = (calendarController.getCalendarView().getWeekCount() - calendarController.getCalendarView().getSelectedWeekIndex() - 1) * -1 * calendarController.getCalendarView().getWeekRowHeight();
            } else {
                marginTopEnd = 0;
                marginBottomEnd = 0;
            }
            topDistance = marginTopFrom - marginTopEnd;
            bottomDistance = marginBottomFrom - marginBottomEnd;
            totalDistance = topDistance + bottomDistance;
            topRatio = (float) topDistance / (float) totalDistance;
            bottomRatio = (float) bottomDistance / (float) totalDistance;
            Log.d("CalendarScroller", "targetWeekIndex=" + calendarController.getCalendarView().getSelectedWeekIndex() + ", week_height=" + calendarController.getCalendarView().getWeekRowHeight() + ", totalMove=" + totalDistance + ", marginTopFrom=" + marginTopFrom + ", marginTopEnd=" + marginTopEnd + ", marginBottomFrom=" + marginBottomFrom + ", marginBottomEnd=" + marginBottomEnd + ", topRatio=" + topRatio + ", bottomRatio=" + bottomRatio);
        }

        /**
         * The flags change only at the end points; margins in between leave the current mode as it
         * is. When the end margins are (0,0) too, the month branch is checked first and wins.
         */
        private void syncCalendarState() {
            if (getTopMargin() == 0 && getBottomMargin() == 0) {
                calendarController.expandToMonth();
            } else if (getTopMargin() == marginTopEnd && getBottomMargin() == marginBottomEnd) {
                calendarController.shrinkToWeek();
            }
        }

        /**
         * Jumps straight to the end margins without animation; nothing happens when the layout is
         * already there.
         */
        public void switchMode(boolean isExpand) {
            prepareScroll(isExpand);
            if (totalDistance != 0) {
                setMargins(marginTopEnd, marginBottomEnd);
                syncCalendarState();
            }
        }

        /**
         * The duration scales with travel, so a move across weekCount-1 rows takes 200 ms. With 40
         * px rows, 5 weeks and a total of 160, that is 160*200/(40*4) = 200 ms. Each animated
         * value is an offset from the saved start, and the end listener snaps to the exact end
         * margins in case the last frame stopped short.
         */
        public void animateSwitch(boolean isExpand) {
            prepareScroll(isExpand);
            if (totalDistance != 0) {
                animating = true;
                int duration = Math.abs(totalDistance) * 200 / (calendarController.getCalendarView().getWeekRowHeight() * (calendarController.getCalendarView().getWeekCount() - 1));
                scrollAnimator = ValueAnimator.ofInt(0, totalDistance);
                scrollAnimator.setDuration(duration);
                scrollAnimator.setInterpolator(new LinearInterpolator());
                scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        animateBy(value);
                    }
                });
                scrollAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        CalendarSettings.animating = true;
                        Log.d("CalendarScroller", "onAnimationStart");
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Log.d("CalendarScroller", "onAnimationEnd");
                        setMargins(marginTopEnd, marginBottomEnd);
                        CalendarSettings.animating = false;
                        syncCalendarState();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                scrollAnimator.start();
            }
        }

        /**
         * Reassigning the layout params is what makes the flipper lay itself out again with the
         * new margins.
         */
        public void setMargins(int topMargin, int bottomMargin) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) calendarFlipper.getLayoutParams();
            params.topMargin = topMargin;
            params.bottomMargin = bottomMargin;
            calendarFlipper.setLayoutParams(params);
        }

        public int getTopMargin() {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) calendarFlipper.getLayoutParams();
            return params.topMargin;
        }

        public int getBottomMargin() {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) calendarFlipper.getLayoutParams();
            return params.bottomMargin;
        }
    }

    /**
     * Per-instance holder for the day's schedules and load flags. Its filter methods delegate to
     * the presenter, so they need visitPresenter, which initViews creates.
     */
    private class VisitData {

        private long targetDay = 0;

        private List<ScheduleEntity> schedules = new ArrayList<>();

        private List<FilterItem> customers = new ArrayList<>();

        /**
         * Set by markLoading on a tab switch, and cleared by loadSchedules when it cancels that
         * load.
         */
        private boolean loading = false;

        private boolean firstLoad = true;

        /**
         * Returns true on the first call only and false after that, because reading it clears the
         * flag.
         */
        public boolean isFirstLoad() {
            boolean first = firstLoad;
            firstLoad = false;
            return first;
        }

        public void clearLoading() {
            loading = false;
        }

        public boolean isLoading() {
            return loading;
        }

        public void markLoading() {
            loading = true;
        }

        /**
         * Makes sure a list exists and empties it, so callers never have to deal with null.
         */
        public void clearCustomers() {
            if (customers == null) {
                customers = new ArrayList<>();
            }
            customers.clear();
        }

        public long getTargetDay() {
            return targetDay;
        }

        public void setTargetDay(long targetDay) {
            this.targetDay = targetDay;
        }

        public void setStateFilter(String customCode) {
            visitPresenter.selectByCode(customCode);
        }

        public ArrayList<Integer> getStateFilters() {
            return visitPresenter.getCheckedMenuIndexes();
        }

        public void resetFilter() {
            visitPresenter.resetFilters();
        }

        public List<ScheduleEntity> getSchedules() {
            if (schedules == null) {
                schedules = new ArrayList<>();
            }
            return schedules;
        }

        /**
         * Keeps the same list object and copies the new items into it, so the adapter's reference
         * stays current. Because the held list is cleared first, the argument must be a different
         * list; a null argument just leaves it empty.
         */
        public void setSchedules(List<ScheduleEntity> schedules) {
            if (this.schedules == null) {
                this.schedules = new ArrayList<>();
            }
            this.schedules.clear();
            if (schedules != null) {
                this.schedules.addAll(schedules);
            }
        }

        public ArrayList<MenuItem> getPopMenuItems() {
            return visitPresenter.updateMenuItems();
        }

    }

    /**
     * Only the named selection callback is handled, and only for menu type 1, the state menu
     * opened in onClick.
     */
    private class PopMenuCallback implements SelectionListener {

        @Override
        public void onSelectionChanged(List<Integer> selectedIds, int type) {

        }

        @Override
        public void onSelectionChangedWithName(List selectedIds, String selectedNames, int type) {
            hideSiftMask();
            dismissPopMenu();

            if (type == 1) {
                // For the state menu, index 0 carries the display label and index 1 the state id.
                String state = selectedIds.get(0).toString();
                String stateId = selectedIds.get(1).toString();

                // Choosing state id "1" on the subordinate tab while cancelled items are hidden
                // shows a hint toast; the filter is applied anyway.
                if (showIndex == 0 && !VisitPrefs.shouldShowCancelWork() && "1".equals(stateId)) {
                    ToastUtils.showRes(getContext(), R.string.please_open_show_cancel);
                }

                tvState.setText(state);
                visitData.setStateFilter(stateId);
                scheduleListFragment.setStateFilter(stateId);
                scheduleListFragment.loadData();
            }
        }
    }

    /**
     * Two delayed loaders. Taps go to primaryLoader, a ShortDelayedTimer; selections and month
     * swipes go to secondaryLoader, a LongDelayedTimer. Every request cancels its timer before
     * scheduling the new time.
     */
    private class LoaderController {

        Timer2 primaryLoader;
        Timer2 secondaryLoader;

        public LoaderController() {
            primaryLoader = new ShortDelayedTimer();
            primaryLoader.setCallback(new Timer2.TimerListener() {
                @Override
                public void onTimeout(long time) {
                    // If a refresh is already running, the month loads directly; otherwise the
                    // screen shows loading and starts the swipe layout's refreshing state.
                    if (swipeRefreshLayout.isRefreshing()) {
                        visitPresenter.loadMonth(showIndex == 0 ? "1" : "0", time);
                    } else {
                        showLoading();
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }
            });

            secondaryLoader = new LongDelayedTimer();
            secondaryLoader.setCallback(new Timer2.TimerListener() {
                @Override
                public void onTimeout(long time) {
                    // Clears the list display first, then lets loadSchedules choose between the
                    // spinner path and a direct month load.
                    showLoading();
                    loadSchedules(time);
                }
            });
        }

        public void loadPrimary(long time) {
            primaryLoader.cancel();
            primaryLoader.schedule(time);
        }

        public void loadSecondary(long time) {
            secondaryLoader.cancel();
            secondaryLoader.schedule(time);
        }
    }

}
