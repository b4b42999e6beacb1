/*
 * Drives a home screen with a pull-to-refresh list of chart cards. A header above the list holds a
 * pager of subscription report pages and a four-column grid of work entries. Visibility,
 * pull-to-refresh and server events call loadData, which hands off to a HomePagePresenter; the
 * presenter answers through the HomePageView callbacks, which fill the adapters and switch the
 * empty, title and progress states. Scrolling fades the title bar from transparent to white as the
 * header pager passes under it. ServerStateEvent posts for two tags switch the report and card
 * areas between a degraded state and a reload. Setup has a fixed order: injection in onCreate,
 * then fields, views and listeners in onActivityCreated.
 */
package com.talnodex.homepage.homepagelist;

import android.animation.IntEvaluator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.customer.vip.VIPListActivity;
import com.talnodex.fragment.BaseMainFragment;
import com.talnodex.homepage.data.entity.HomeCardItem;
import com.talnodex.homepage.data.entity.SubscriptionItem;
import com.talnodex.homepage.data.source.HomePageMemoryCache;
import com.talnodex.homepage.homepagelist.adapter.HomepageListAdapter;
import com.talnodex.homepage.homepagelist.adapter.HomepagePagerAdapter;
import com.talnodex.homepage.homepagelist.adapter.WorkGridAdapter;
import com.talnodex.homepage.setting.HomePageSettingActivity;
import com.talnodex.mgm.R;
import com.talnodex.navigation.MainFragmentLauncher;
import com.talnodex.report.HomePageReportFragment;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.serverstate.ServerStateEvent2;
import com.talnodex.userdefined.approve.ApproveActivity;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.homepage.widget.recyclerview.decoration.DividerDecoration;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrClassicFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;
import com.talnodex.widget.widget.ZoomPageTransformer;
import com.talnodex.work.model.WorkItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class HomePageFragment extends BaseMainFragment implements HomePageContract.HomePageView, PtrFrameLayout.OnRefreshListener {

    /**
     * HomePageFragment_ViewBinding fills these view fields when ButterKnife.bind runs in
     * onCreateView, and its unbind sets them back to null.
     */
    @BindView(R.id.tv_setting)
    ImageView ivSetting;
    @BindView(R.id.swipe_target)
    RecyclerView swipeTarget;
    @BindView(R.id.swipeToLoadLayout)
    PtrClassicDefaultFrameLayout swipeToLoadLayout;
    @BindView(R.id.iv_report)
    ImageView ivReport;
    @BindView(R.id.iv_foreground)
    ImageView ivForeground;
    @BindView(R.id.iv_redbg)
    ImageView ivRedbg;
    /**
     * Rotating pull indicator; onUIPositionChange sets its rotation from the drag distance.
     */
    @BindView(R.id.iv_chry)
    ImageView mProgressView;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    @BindView(R.id.tv_title_text)
    TextView tvTitleText;
    @BindView(R.id.title_line)
    View titleLine;
    @BindView(R.id.rl_top)
    RelativeLayout titleBar;

    /**
     * Filled by member injection in onCreate. initFields passes it to the presenter, so it must be
     * set before onActivityCreated runs.
     */
    @Inject
    SubscriptionSource repo;

    /**
     * Last subscription list applied to the pager. New lists are compared with it by code to
     * choose between rebuilding the pager and asking the existing pages to retry.
     */
    List<SubscriptionItem> currentSubscriptions;

    private FrameLayout serverDegradeLayout;

    private FrameLayout reportLayout;
    private View headerView;
    private RecyclerView workRecycler;

    ViewPager chartPager;
    private HomepagePagerAdapter chartAdapter;
    private WorkGridAdapter workAdapter;
    private HomepageListAdapter subscriptionAdapter;
    private HomePagePresenter presenter;
    /**
     * True while the rotating pull indicator is shown, so repeated show or hide calls during a
     * drag do nothing.
     */
    private boolean progressShown;

    private FragmentManager childFragmentManager;

    private int titleBarHeight;
    /**
     * Window Y of the title bar's bottom edge. handleScroll measures it on first use; a value
     * below 1 means it has not been measured yet.
     */
    private int titleBarThreshold;
    private IntEvaluator colorEvaluator;
    private List<HomeCardItem> chartItems;
    /**
     * Set on creation and on each manual refresh. The first non-empty chart result after that
     * marks its cards as loading and leaves the refresh spinner running.
     */
    private boolean needsReload = true;
    private List<WorkItem> workGroups;
    private List<SubscriptionItem> chartSubscriptions;
    /**
     * Set when the subscription list is empty and cleared when subscriptions or work groups
     * arrive. updateEmptyState passes it to the list adapter.
     */
    private boolean isEmpty;
    /**
     * One-shot flag, so the foreground cover fades only on the first resume.
     */
    private boolean shouldAnimateForeground = true;
    private LinearLayoutManager layoutManager;
    /**
     * Indicator rotation in degrees, from 0 to 360, taken from the pull distance.
     */
    private int progressAngle = 0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills repo here, before initFields builds the presenter from it.
        SOSApplication.getInstance().inject(this);
        needsReload = true;
        // Pairs with the unregister in onDestroy; ServerStateEvent posts are delivered to
        // onEventMainThread while registered.
        EventBus.getDefault().register(this);
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_homepage, container, false);
        // Binds the @BindView fields; everything done in onActivityCreated relies on them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters. initFields creates the presenter and the pager list, setupRecyclerView
        // creates both adapters, and setupListeners then attaches handlers to those adapters.
        initFields();
        setupRecyclerView();
        setupListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        startForegroundFade();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().post(new ServerStateEvent2(2));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // presenter is only built in onActivityCreated, so it can still be null here.
        if (presenter != null) {
            presenter.destroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void startForegroundFade() {
        // The flag is cleared before the animation starts, so later resumes skip the fade. The
        // cover goes from full opacity to transparent over fadeDuration (2000 ms).
        if (shouldAnimateForeground) {
            shouldAnimateForeground = false;
            AlphaAnimation anim = new AlphaAnimation(1, 0);
            anim.setDuration(fadeDuration);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // AlphaAnimation without fill-after returns the view to full opacity when it
                    // ends, so the cover has to be set to GONE to stay hidden.
                    ivForeground.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            ivForeground.startAnimation(anim);
        }
    }

    /**
     * Shows the rotating indicator only when the loading spinner is not already visible, and hides
     * the settings icon in either case.
     */
    private void showRefreshProgress() {
        if (!progressShown) {
            if (pbLoading.getVisibility() == View.GONE) {
                progressShown = true;
                mProgressView.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.GONE);
            }
            ivSetting.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses showRefreshProgress. The settings icon comes back only if the loading spinner is
     * hidden, so it stays off during a refresh.
     */
    private void hideRefreshProgress() {
        if (progressShown) {
            progressShown = false;
            mProgressView.setVisibility(View.GONE);
            if (pbLoading.getVisibility() == View.GONE) {
                ivSetting.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Active refresh state: the spinner is on, and the pull indicator and settings icon are off.
     * progressShown is reset to match the hidden indicator.
     */
    private void showLoadingState() {
        progressShown = false;
        mProgressView.setVisibility(View.GONE);
        pbLoading.setVisibility(View.VISIBLE);
        ivSetting.setVisibility(View.GONE);
    }

    /**
     * Resting state after loading ends, with the settings icon back.
     */
    private void showIdleState() {
        progressShown = false;
        pbLoading.setVisibility(View.GONE);
        mProgressView.setVisibility(View.GONE);
        ivSetting.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        showLoadingState();
        // Empties the shared HomePageMemoryCache and sets needsReload before loading, so
        // onChartItemsLoaded treats the next non-empty result as a fresh load.
        HomePageMemoryCache.getInstance().clear();
        needsReload = true;
        loadData();
    }

    private void setupListeners() {
        swipeTarget.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                handleScroll(recyclerView, dx, dy);
            }
        });

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnUIPositionChangeListener(new PtrClassicFrameLayout.OnUIPositionChangeListener() {
            @Override
            public void onUIPositionChange(int ptrPos, int hdlPos, int totalDragDist) {
                // Worked example: a full turn is reached at 300dp of pull. If 300dp converts to
                // 900px, a 450px pull gives 450*360/900 = 180 degrees, and anything past 900px
                // stays at 360. Multiplying before dividing keeps integer precision.
                int maxdragPxDist = DensityUtils.dpToPx(SOSApplication.getAppContext(), 300.0F);
                if (ptrPos <= maxdragPxDist) {
                    progressAngle = ptrPos *360/ maxdragPxDist;
                } else {
                    progressAngle = 360;
                }
                // Dead zone: at 3 degrees or less the indicator stays hidden, so tiny pulls do not
                // flash it.
                if (progressAngle > 3) {
                    showRefreshProgress();
                } else {
                    hideRefreshProgress();
                }
                mProgressView.setRotation(progressAngle);
            }
        });

        subscriptionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each child view's tag must hold an Integer action code. 1003 calls
                // openVisitFragment and finishes a MainFragmentActivity host, 1002 opens the VIP
                // list, and 1004 starts ApproveActivity with the TYPE extra; any other code is
                // ignored.
                int itemId = (int) view.getTag();
                switch (itemId) {
                    case 1003:
                        Activity activity = getActivity();
                        MainFragmentLauncher.openVisitFragment(activity);
                        if (activity instanceof MainFragmentActivity) {
                            activity.finish();
                        }
                        break;
                    case 1002:
                        VIPListActivity.start(getContext());
                        break;
                    case 1004:
                        Intent intent = new Intent(HomePageFragment.this.getActivity(),
                                ApproveActivity.class);
                        intent.putExtra("TYPE", "ISWAITMEAPPROVAL");
                        startActivity(intent);
                        break;
                }
            }
        });

        workAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Indexes workGroups by the clicked position. onWorkGroupsLoaded stores the same
                // list it gives the grid adapter, so the two stay aligned.
                WorkItem groupWorkItem = workGroups.get(position);
                groupWorkItem.navigate(getActivity());
            }
        });
    }

    /**
     * Acts only on vertical movement, while the report header is visible and the first list row is
     * on screen. It measures how far the pager's top has moved under the title bar.
     */
    private void handleScroll(RecyclerView recyclerView, int dx, int dy) {
        if (dy == 0) {
            return;
        }
        if (reportLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        if (titleBarThreshold < 1) {
            int[] titlebarLoc = new int[2];
            titleBar.getLocationInWindow(titlebarLoc);
            // The threshold is measured lazily as the title bar's window Y plus its 48dp height.
            titleBarThreshold = titlebarLoc[1] + titleBarHeight;
        }
        int firstvisiblePosition = layoutManager.findFirstVisibleItemPosition();
        if (firstvisiblePosition != 0) {
            return;
        }
        chartPager.getLocationInWindow(locationInWindow);
        // curDis turns positive once the pager's top rises above the title bar's bottom. A
        // negative value means it is still below, and the title is left as it is.
        int curDis = titleBarThreshold - locationInWindow[1];
        if (curDis < 0) {
            return;
        }
        // Worked example: if 100dp is 300px and curDis is 150px, percent is 0.5. That is below
        // 0.618, so the compact title applies and the bar alpha is (int)(0.5*255) = 127. From
        // 300px on, percent caps at 1: an opaque white bar with the expanded title.
        float percent = (float) curDis / DensityUtils.dpToPx(SOSApplication.getAppContext(), 100.0F);
        percent = percent > 1 ? 1 : percent;
        double threshold = 0.618;
        if (percent > threshold) {
            applyExpandedTitle();
        } else {
            applyCompactTitle();
        }
        int argb = colorEvaluator.evaluate(percent, 0, 255);
        titleBar.setBackgroundColor(Color.argb(argb, 255, 255, 255));
    }

    private void initFields() {
        // 48dp is the title bar height. It is used for the scroll threshold and is the same value
        // as the top padding added when subscriptions are empty.
        titleBarHeight = DensityUtils.dpToPx(SOSApplication.getAppContext(), 48.0F);
        colorEvaluator = new IntEvaluator();
        presenter = new HomePagePresenter(this, repo);
        // Created before setupHeader hands it to the pager adapter. It is later cleared and
        // refilled in place, never reassigned.
        chartSubscriptions = new ArrayList<>();
    }

    private void setupRecyclerView() {
        // Hides the pull header's own content; pull progress is shown by mProgressView and
        // pbLoading in the title bar.
        swipeToLoadLayout.getHeaderContent().setVisibility(View.GONE);

        int dividerHeight = DensityUtils.dpToPx(getContext(), 6.0F);
        layoutManager = new LinearLayoutManager(getContext());
        swipeTarget.setLayoutManager(layoutManager);
        swipeTarget.addItemDecoration(new DividerDecoration.Builder(getContext())
                .setWidth(dividerHeight)
                .setColor(0xfff4f4f4)
                .build());
        // The adapter starts with whatever chartItems holds; the chart and event handlers later
        // replace its data through setNewData.
        subscriptionAdapter = new HomepageListAdapter(getActivity(), chartItems);
        View emptyView = View.inflate(getActivity(), R.layout.layout_empty, null);
        // Match-parent params make the empty view fill the list area.
        emptyView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        subscriptionAdapter.setEmptyView(emptyView);
        View footer = View.inflate(getActivity(), R.layout.main_footer, null);
        subscriptionAdapter.addFooterView(footer);
        swipeTarget.setAdapter(subscriptionAdapter);
        // Must come after the adapter is created, because setupHeader adds the header view to
        // subscriptionAdapter.
        setupHeader();

        // AuthorityManager decides the report icon's visibility under the M_REPORT key.
        AuthorityManager.getInstance().applyVisibility("M_REPORT", ivReport);
    }

    private void setupHeader() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_homepage_header, null);
        subscriptionAdapter.addHeaderView(headerView);

        // The visibility of reportLayout gates the title fading in handleScroll.
        reportLayout = (FrameLayout) headerView.findViewById(R.id.fl_report);

        serverDegradeLayout = (FrameLayout) headerView.findViewById(R.id.fl_report_serverdegrade);

        chartPager = (ViewPager) headerView.findViewById(R.id.vp_chart);
        chartPager.setPageTransformer(false, new ZoomPageTransformer(getContext()));
        // ViewPager keeps up to five pages on each side of the current one alive, so nearby report
        // pages are not rebuilt on swipe.
        chartPager.setOffscreenPageLimit(5);
        // Pages live in the child fragment manager; onSubscriptionsLoaded walks its fragments to
        // retry their loads.
        childFragmentManager = getChildFragmentManager();
        chartAdapter = new HomepagePagerAdapter(childFragmentManager, chartSubscriptions);
        chartPager.setAdapter(chartAdapter);

        workAdapter = new WorkGridAdapter(workGroups);
        workRecycler = (RecyclerView) headerView.findViewById(R.id.rv_workroot);
        workRecycler.setFocusable(false);
        // Four work entries per row.
        workRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        workRecycler.setAdapter(workAdapter);
    }

    @Override
    public void onVisible() {
        // Each time the fragment becomes visible, the presenter reloads.
        loadData();
    }

    private void loadData() {
        presenter.loadData();
    }

    @OnClick({R.id.iv_report, R.id.tv_setting})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_report) {
            openReportList();
        } else if (id == R.id.tv_setting) {
            HomePageSettingActivity.start(this);
        }

    }

    @Override
    public void onSubscriptionsLoaded(List<SubscriptionItem> items) {
        // isSameSubscriptions returns false whenever either list is empty, so an empty result
        // always takes this branch. Only an identical non-empty sequence of codes reaches the
        // retry branch.
        if (!isSameSubscriptions(items, currentSubscriptions)) {
            currentSubscriptions = items;
            boolean isempty = CollectionUtils.isEmpty(items);
            if (isempty) {
                reportLayout.setVisibility(View.GONE);
                serverDegradeLayout.setVisibility(View.GONE);
                isEmpty = true;
                ivRedbg.setVisibility(View.GONE);
                // With no subscriptions, the red header and report area are hidden. The list is
                // pushed down by the 48dp title bar height, and the title takes its dark, expanded
                // look.
                swipeTarget.setPadding(0, DensityUtils.dpToPx(SOSApplication.getAppContext(), 48.0F), 0, 0);
                applyExpandedTitle();
            } else {
                isEmpty = false;
                ivRedbg.setVisibility(View.VISIBLE);
                swipeTarget.setPadding(0, 0, 0, 0);
                reportLayout.setVisibility(View.VISIBLE);
                int[] location = new int[2];
                reportLayout.getLocationInWindow(location);
                if (chartPager.getVisibility() == View.VISIBLE) {
                    // If the report block's bottom, less 50dp, is still below the title bar
                    // threshold, the header has not moved under the bar, so the compact white
                    // title is used.
                    int reportTop = location[1] + reportLayout.getHeight() - DensityUtils.dpToPx(SOSApplication.getAppContext(), 50.0F);
                    if (reportTop > titleBarThreshold) {
                        applyCompactTitle();
                    }
                }
                chartSubscriptions.clear();
                chartSubscriptions.addAll(items);
                chartAdapter.notifyDataSetChanged();
                // Starts on the middle page: with 5 pages, 5 / 2 = 2, which is the third page.
                chartPager.setCurrentItem(chartAdapter.getCount() / 2);
            }
        } else {
            // The codes are unchanged, so the pages are kept and each existing child fragment,
            // cast to HomePageReportFragment, is asked to retry its load.
            List<Fragment> fragments = childFragmentManager.getFragments();
            if (!CollectionUtils.isEmpty(fragments)) {
                for (Fragment fragment : fragments) {
                    if (fragment != null) {
                        HomePageReportFragment reportFragment = (HomePageReportFragment) fragment;
                        reportFragment.retryLoad();
                    }
                }
            }
        }


    }

    /**
     * Does nothing; an empty subscription list is handled inside onSubscriptionsLoaded.
     */
    @Override
    public void onSubscriptionsEmpty() {

    }

    /**
     * Title styling for a mostly transparent bar: white text and no divider line. handleScroll
     * switches to applyExpandedTitle once bar opacity passes 0.618.
     */
    private void applyCompactTitle() {
        titleLine.setVisibility(View.GONE);
        ivReport.setImageResource(R.drawable.home_report_selector);
        tvTitleText.setTextColor(Color.WHITE);
        ivSetting.setImageResource(R.drawable.home_setup_selector);
    }

    /**
     * Reused buffer for the pager position in handleScroll, so scroll events do not allocate a new
     * array.
     */
    int[] locationInWindow = new int[2];

    /**
     * Dark #333333 text with the divider line, used for an opaque bar or when there are no
     * subscriptions.
     */
    private void applyExpandedTitle() {
        titleLine.setVisibility(View.VISIBLE);
        ivReport.setImageResource(R.drawable.common_topleft_drawable);
        tvTitleText.setTextColor(Color.parseColor("#333333"));
        ivSetting.setImageResource(R.drawable.btn_nav_set);
    }

    @Override
    public void onWorkGroupsLoaded(List<WorkItem> groups) {
        this.workGroups = groups;
        // A null or empty list hides the grid and leaves isEmpty unchanged.
        if (this.workGroups == null || this.workGroups.size() < 1) {
            workRecycler.setVisibility(View.GONE);
        } else {
            workRecycler.setVisibility(View.VISIBLE);
            workAdapter.setNewData(groups);
            // Any work group makes the page count as non-empty, even when subscriptions were
            // empty.
            isEmpty = false;
        }
        updateEmptyState();
    }

    private void updateEmptyState() {
        if (isEmpty) {
            subscriptionAdapter.setShowEmptyState(true);
        } else {
            subscriptionAdapter.setShowEmptyState(false);
        }
        // Full redraw, so the changed empty-state flag takes effect.
        subscriptionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChartItemsLoaded(List<HomeCardItem> items) {
        // On the first non-empty result after a reload request, every card is set to
        // "state_loading" and the refresh spinner keeps running. Any later or empty result goes to
        // stopRefreshing.
        if (!CollectionUtils.isEmpty(items) && needsReload) {
            if (!needsReload) {
                stopRefreshing();
            }
            needsReload = false;
            for (HomeCardItem item : items) {
                item.setState("state_loading");
            }
        } else {
            stopRefreshing();
        }
        // Stored so the subscribe-tag event can swap in the placeholder card.
        this.chartItems = items;
        subscriptionAdapter.setNewData(items);
    }

    /**
     * Returns the title bar to idle and tells the pull layout that the refresh has finished.
     */
    private void stopRefreshing() {
        showIdleState();
        swipeToLoadLayout.refreshComplete();
    }

    /**
     * Compares two lists position by position on each item's code; TextUtils.equals counts two
     * null codes as equal. Example: codes [A, B] vs [A, B] give true, [A, B] vs [B, A] give false,
     * and a null or empty list on either side gives false.
     */
    private boolean isSameSubscriptions(List<SubscriptionItem> src, List<SubscriptionItem> dest) {
        if (CollectionUtils.isEmpty(src)) {
            return false;
        }
        if (CollectionUtils.isEmpty(dest)) {
            return false;
        }
        if (src.size() != dest.size()) {
            return false;
        }
        for (int i = 0; i < src.size(); i++) {
            SubscriptionItem srcItem = src.get(i);
            SubscriptionItem destItem = dest.get(i);
            if (!TextUtils.equals(srcItem.getCode(), destItem.getCode())) {
                return false;
            }
        }
        return true;
    }

    /**
     * greenrobot EventBus delivers ServerStateEvent posts here on the main thread, following the
     * onEventMainThread naming rule.
     */
    public void onEventMainThread(ServerStateEvent event) {
        if (TextUtils.equals("M_HOMEPAGE_REPORT", event.getTag())) {
            // Code -902 shows the degraded layout and empties both subscription lists; the return
            // then skips the subscribe-tag check. Emptying currentSubscriptions also makes the
            // next onSubscriptionsLoaded rebuild the pager.
            if (event.getCode() == -902) {
                serverDegradeLayout.setVisibility(View.VISIBLE);
                if (!CollectionUtils.isEmpty(currentSubscriptions)) {
                    currentSubscriptions.clear();
                }
                chartSubscriptions.clear();
                chartAdapter.notifyDataSetChanged();
                return;
            } else if (event.getCode() == 200) {
                serverDegradeLayout.setVisibility(View.GONE);
                loadData();
            }
        }
        if (TextUtils.equals("M_HOMEPAGE_SUBSCRIBE", event.getTag())) {
            // For the subscribe tag, code -902 has the presenter clear its data, then shows
            // placeholderItem as the only card. Code 200 reloads.
            if (event.getCode() == -902) {
                if (chartItems == null) {
                    chartItems = new ArrayList<>();
                }
                chartItems.clear();
                presenter.clearData();
                chartItems.add(placeholderItem);
                subscriptionAdapter.setNewData(chartItems);
            } else if (event.getCode() == 200) {
                loadData();
            }
        }
    }

    /**
     * Fade length in milliseconds, as AlphaAnimation.setDuration expects.
     */
    private final int fadeDuration = 2000;
    /**
     * Created once and reused as the only card while the subscribe tag reports -902.
     */
    private HomeCardItem placeholderItem = new HomeCardItem(1005);
}
