/*
 * Shows the home screen's report cards in a pull-to-refresh list, building one card per item held
 * by the report manager and filling each card from the data loader. Loading runs on background
 * threads that post numbered messages to a handler, which switches the screen between loading,
 * data, empty and failed states on the main thread. A startup load posts message 0, which builds
 * the adapter and then starts a second load whose result arrives as message 5 or 4. A long press
 * on a card enters edit mode, where card buttons remove or reorder the card in both the card list
 * and the manager; pausing, opening a card or tapping below the cards leaves it. EventBus events
 * for plugin installs and server state add or drop plugin cards and hide or restore the list.
 */
package com.talnodex.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.config.DialogUtil;
import com.talnodex.config.GuideTraceUtils;
import com.talnodex.exreport.view.ReportSubscribeActivity;
import com.talnodex.exreport.view.workexecute.WorkTrackMapActivity;
import com.talnodex.network.NetworkUtils;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginInfo;
import com.talnodex.plugin.PluginInstallEvent;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.report.CustomLevelPieActivity;
import com.talnodex.report.CustomNewLevelPieActivity;
import com.talnodex.report.CustomerVisitedChartActivity;
import com.talnodex.report.ElectricFenceActivity;
import com.talnodex.report.GPSCollectChartActivity;
import com.talnodex.report.LocationTrajectoryActivity;
import com.talnodex.report.NewCustomerRankChartActivity;
import com.talnodex.report.VisitCollectChartActivity;
import com.talnodex.report.VisitRankChartActivity;
import com.talnodex.report.WorkExecuteChartActivity;
import com.talnodex.report.firstpage.ActivityStatBinder;
import com.talnodex.report.firstpage.ActivityStatModel;
import com.talnodex.report.firstpage.AddTrendReport;
import com.talnodex.report.firstpage.AttendanceStatsData;
import com.talnodex.report.firstpage.CustomerCard;
import com.talnodex.report.firstpage.CustomerRankModel;
import com.talnodex.report.firstpage.CustomerReport;
import com.talnodex.report.firstpage.FirstPageCard;
import com.talnodex.report.firstpage.FirstPageCard2;
import com.talnodex.report.firstpage.FirstPageItem;
import com.talnodex.report.firstpage.FirstPageItemHolder;
import com.talnodex.report.firstpage.FirstPageManager;
import com.talnodex.report.firstpage.FirstPageReportAdapter;
import com.talnodex.report.firstpage.FirstPageReportListView;
import com.talnodex.report.firstpage.FirstPageSummaryHolder;
import com.talnodex.report.firstpage.LocationCardBinder;
import com.talnodex.report.firstpage.LocationPageModel;
import com.talnodex.report.firstpage.NewCustomerFirstPage;
import com.talnodex.report.firstpage.ModuleReportItem;
import com.talnodex.report.firstpage.ProjectReportItem;
import com.talnodex.report.firstpage.RankingData;
import com.talnodex.report.firstpage.VisitWay;
import com.talnodex.report.firstpage.TrackRouteBinder;
import com.talnodex.report.firstpage.TrackRouteModel;
import com.talnodex.report.firstpage.VisitRateCard;
import com.talnodex.report.firstpage.FirstPageReportCard;
import com.talnodex.report.firstpage.WorkTraceData;
import com.talnodex.report.module.plugin.ReportPluginData;
import com.talnodex.report.module.project.ProjectReportChartActivity;
import com.talnodex.report.module.sign.SignManageChartActivity;
import com.talnodex.report.permission.GpsNumberUtils;
import com.talnodex.report.sync.ReportSyncTask;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.serverstate.ServerStateManager;
import com.talnodex.serverstate.widget.ServerStateDialog;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.QueuedRunnable;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页报表
 *
 */
public class ReportFragment extends BaseMainFragment implements View.OnClickListener,
        ReportSyncTask, FirstPageCard.CardActionListener, PtrFrameLayout.OnRefreshListener {

    private TextView topLeftText;
    private ImageView subscribeIcon;
    private PtrClassicDefaultFrameLayout refreshLayout;
    private FirstPageReportListView reportListView;
    private View noDataView;
    private RelativeLayout loginFailedLayout;
    private RelativeLayout loadingLayout;
    private TextView loginTipsText;
    private TextView titleName;
    /**
     * Cards shown by the adapter, rebuilt in item order by buildCards; handleCardAction treats the
     * edit buttons' tag as an index into this list and maps it to the manager's index through
     * managerIndex.
     */
    private ArrayList<FirstPageCard> cards = new ArrayList<>();
    private FirstPageReportAdapter adapter = null;
    /**
     * Most recent network load task; before a new one starts, the older one is marked queued so
     * that, when its load returns, it no longer calls onLoadFinished or posts a failure.
     */
    private QueuedRunnable loadTask;
    /**
     * Carries results from worker threads back to the main thread; created once in onCreate and
     * kept across recreation because the instance is retained.
     */
    private ReportHandler handler;
    private VisitWay dataLoader;
    private FirstPageManager reportManager;
    private ReportRefreshTask refreshTask;
    /**
     * Set by a long press on a card and cleared only by exitEditMode.
     */
    private boolean editMode = false;
    /**
     * Makes the pre-draw listener schedule the guide dialog only once, although the listener stays
     * attached and fires before every draw.
     */
    private boolean guideShown = false;

    private ServerUpdatingView serverUpdatingView;

    /**
     * True from onCreate until reloadReports first runs with an adapter in place, which then
     * expands the first card once.
     */
    private boolean firstLoad = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the handler, loader and card list alive across
        // configuration changes, so onCreate and the EventBus registration run once per instance.
        setRetainInstance(true);
        handler = new ReportHandler(this);
        reportManager = FirstPageManager.getInstance(SOSApplication.getAppContext());
        dataLoader = new VisitWay(reportManager);

        EventBus.getDefault().register(this);
        firstLoad = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null root the inflater builds no layout params for the root element, so its
        // layout_ attributes from the XML are not applied here.
        View v = inflater.inflate(R.layout.firstpage_report_fragment_layout, null);
        initViews(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindClickListeners();
        // With saved items the screen shows the loading overlay and loads with argument 0; message
        // 0 then builds the adapter and starts the retry load. With none, only the empty view
        // shows and nothing is loaded.
        if (hasReports()) {
            showLoadingState();
            loadReportsInBackground(0);
        } else {
            showEmptyState();
        }
        GuideTraceUtils.showGuideTrace(activity, "guide_trace_from_report1");
    }

    private void initViews(View v) {
        serverUpdatingView = (ServerUpdatingView) v.findViewById(R.id.server_updating_view);
        topLeftText = (TextView) v.findViewById(R.id.tv_top_left);
        if (FeatureSwitch.isEnabled()){
            topLeftText.setVisibility(View.GONE);
        }
        subscribeIcon = (ImageView) v.findViewById(R.id.imageview_subscribe);
        refreshLayout = (PtrClassicDefaultFrameLayout) v.findViewById(R.id.report_ptr);
        reportListView = (FirstPageReportListView) v.findViewById(R.id.report_lsv);
        // The empty header view and the no-more footer are real children of the list, so they are
        // counted by the edit-mode touch listener's height sum.
        reportListView.addHeaderView(new View(activity));
        reportListView.addFooterView(View.inflate(activity, R.layout.item_nomore_data, null));
        noDataView = v.findViewById(R.id.no_report_data);
        loginFailedLayout = (RelativeLayout) v.findViewById(R.id.rl_logining_faild);
        loadingLayout = (RelativeLayout) v.findViewById(R.id.rl_im_loading);
        loginTipsText = (TextView) v.findViewById(R.id.tv_im_logintips);
        titleName = (TextView) v.findViewById(R.id.titlename);
        titleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The guide is attached unless experience mode is on and its flag is unset.
        if(!ApiUrls.isExperienceMode() || (DialogUtil.isFlagSet("guide_dialog_from_is_exp"))){
            v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The dialog is shown 200 ms after the first pre-draw, once layout has placed
                    // subscribeIcon, which it anchors to.
                    if(!guideShown) {
                        Handler uiHander = new Handler();
                        uiHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.showGuideDialog(activity, subscribeIcon, 1, StringResources.getString(R.string.keyitianjiaheshanchubaobiao), "guide_dialog_from_report");
                            }
                        }, 200);
                        guideShown = true;
                    }
                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            });
        }
    }

    @Override
    public void onResume() {
        // onVisible runs before super.onResume, so the location card is dropped before the screen
        // is shown again.
        onVisible();
        super.onResume();
    }

    @Override
    public void onVisible(){
        // Returns early while location service is on, or before setupAdapter has created the
        // adapter. Otherwise it removes the last card of type 0 (the GPS collection card in
        // openReportCard) from the displayed list only; reportManager keeps its item, so the next
        // rebuild brings it back.
        if ((cards == null) || (adapter == null) || GpsNumberUtils.isLocationServiceOn()) return;
        for (int i = cards.size() - 1; i >= 0; i--) {
            FirstPageCard card = cards.get(i);
            if (card.getCardType() == 0) {
                cards.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvisible(){
        // Leaving the screen collapses any expanded cards and ends edit mode.
        exitEditMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        onInvisible();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code the report screens are started with; 102 rebuilds the adapter
        // and reloads via message 0, 103 asks the server for a sync via message 6, and other codes
        // change nothing. If the manager holds no items after returning, the empty view replaces
        // the list.
        if (requestCode == 101) {
            if (hasReports()) {
                if (resultCode == 102)
                    handler.sendEmptyMessage(0);
                if (resultCode == 103)
                    handler.sendEmptyMessage(6);
            } else {
                showEmptyState();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages, including the delayed first-card toggle posted by reloadReports.
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Called in onActivityCreated after initViews has found the views, so listeners attach to the
     * views of the current layout.
     */
    private void bindClickListeners() {
        topLeftText.setOnClickListener(this);
        subscribeIcon.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        loginFailedLayout.setOnClickListener(this);
        loadingLayout.setOnClickListener(this);
        loginTipsText.setOnClickListener(this);

        reportListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (editMode && event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Sums the heights of the visible child views plus the dividers between them
                    // to find where the cards end; for example three children of 200 px with 2 px
                    // dividers end at 604 px, so a tap at y = 650 leaves edit mode and a tap at
                    // 500 does not.
                    int itemCount = reportListView.getChildCount();
                    if (itemCount > 0) {
                        float y = event.getY();
                        int allItemHeight = 0;
                        int dividerHeight = reportListView.getDividerHeight();
                        for (int i = 0; i < itemCount; i++) {
                            View item = reportListView.getChildAt(i);
                            allItemHeight += item.getHeight();
                        }
                        allItemHeight += (itemCount - 1) * dividerHeight;
                        // a touch below the last card leaves edit mode
                        if (y > allItemHeight) {
                            exitEditMode();
                        }
                    }
                }
                // Returning false lets the list handle the touch normally, so scrolling and clicks
                // still work in edit mode.
                return false;
            }
        });
    }

    /**
     * The loading and failed states share loginFailedLayout as an overlay over the list; this
     * state shows its progress view, hides the retry text and disables pull-to-refresh until
     * showDataState turns it back on.
     */
    private void showLoadingState() {
        noDataView.setVisibility(View.GONE);
        loginFailedLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
        loadingLayout.setVisibility(View.VISIBLE);
        loginTipsText.setVisibility(View.GONE);
        loginFailedLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setPullRefreshEnable(false);
    }

    /**
     * Hides both overlays and enables pull-to-refresh; reached from messages 0 and 5.
     */
    private void showDataState() {
        noDataView.setVisibility(View.GONE);
        loginFailedLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setPullRefreshEnable(true);
    }

    private boolean hasReports() {
        // Calls refreshItems on each check and tests its size; a null manager counts as empty.
        return reportManager != null && reportManager.refreshItems().size() > 0;
    }

    private void showEmptyState() {
        noDataView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        loginFailedLayout.setVisibility(View.GONE);
    }

    /**
     * Same overlay as loading with a different background, the progress view hidden and the retry
     * text shown; tapping that text calls retryLoad. Pull-to-refresh is left as it was.
     */
    private void showLoginFailedState() {
        loginFailedLayout.setBackgroundColor(Color.parseColor("#ffeaea"));
        noDataView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loginTipsText.setVisibility(View.VISIBLE);
        loginFailedLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Creates a new adapter over the freshly bound card list on every message 0, rather than
     * notifying the existing one.
     */
    private void setupAdapter() {
        bindCards(reportManager.refreshItems());
        adapter = new FirstPageReportAdapter(SOSApplication.getAppContext(), cards);
        reportListView.setAdapter(adapter);
    }

    /**
     * Rebuilds the cards list in place (the field is never reassigned) and notifies the adapter;
     * used after loads that post message 2 or 5.
     */
    private void reloadReports() {
        bindCards(reportManager.refreshItems());
        notifyAdapterChanged();
        // Only the first reload after onCreate that finds an adapter expands a card: one second
        // later the adapter's item 0 toggles its view. Without an adapter, firstLoad stays true
        // for a later reload.
        if (adapter != null && firstLoad) {
            firstLoad = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FirstPageCard card = adapter.getReportItem(0);
                    card.toggleView();
                }
            }, 1000);
        }
    }

    /**
     * Two passes: buildCards makes one card per item, then each card gets this fragment as
     * listener and a data model filled from dataLoader by item type. The casts depend on
     * buildCards choosing the matching card class for each type, so a type added to one method
     * needs the matching branch in the other or the cast fails. A type with no branch here keeps
     * its card without data.
     */
    private void bindCards(List<FirstPageItem> items) {
        buildCards(items);

        for (int i = 0; i < cards.size(); i++) {
            FirstPageCard card = cards.get(i);
            card.setListener(this);
            FirstPageItem item = card.getData();
            String type = item.getType();
            if (type.equals(FirstPageItem.TYPE_LOCATION)) {
                ActivityStatBinder holder = (ActivityStatBinder) card;
                ActivityStatModel pageModel = new ActivityStatModel();
                holder.setDataModel(pageModel);
                pageModel.setData(dataLoader.getProjectReportData());
            } else if (type.equals(FirstPageItem.TYPE_CUSTOMER_VISIT)) {
                FirstPageCard2 holder = (FirstPageCard2) card;
                FirstPageReportCard growthCard = new FirstPageReportCard();
                growthCard.setReport(dataLoader.getVisitHomeReport());
                holder.setData(growthCard);
                holder.setActivity(activity);
            } else if (type.equals(FirstPageItem.TYPE_NEW_CUSTOMER)) {
                FirstPageCard2 holder = (FirstPageCard2) card;
                NewCustomerFirstPage growthCard = new NewCustomerFirstPage();
                // Customer cards look up their report by the item's sub-type label; a missing
                // level leaves the card's report unset, while the sub-type text is still applied.
                String level = item.getSubTypeLabel();
                AddTrendReport report = dataLoader.getCustomerAddReports().get(level);
                if (report != null) {
                    growthCard.bindData(report);
                }
                String levelName = item.getSubTypeText();
                growthCard.setOwnerName(levelName);
                holder.setData(growthCard);
            } else if (type.equals(FirstPageItem.TYPE_TOTAL_CUSTOMER)) {
                FirstPageCard2 holder = (FirstPageCard2) card;
                CustomerCard growthCard = new CustomerCard();
                String level = item.getSubTypeLabel();
                CustomerReport report = dataLoader.getCustomerTotalReports().get(level);
                if (report != null) {
                    growthCard.setReport(report);
                }
                String levelValue = item.getSubTypeText();
                growthCard.setTotalCount(levelValue);
                holder.setData(growthCard);
            } else if (type.equals(FirstPageItem.TYPE_PLUIGIN)) {
                FirstPageCard2 holder = (FirstPageCard2) card;
                // The sub-type label is the same value openReportCard parses as the plugin id.
                String pluginId = item.getSubTypeLabel();
                ReportPluginData moduleReport = dataLoader.getModuleReport(pluginId);
                ModuleReportItem item1 = new ModuleReportItem(moduleReport);
                holder.setData(item1);
            } else if (type.equals(FirstPageItem.TYPE_WORK_TRAJECTORY)) {
                FirstPageSummaryHolder holder = (FirstPageSummaryHolder) card;
                WorkTraceData wtData = new WorkTraceData();
                wtData.setModel(dataLoader.getWorkExecuteModule());
                holder.setItem(wtData);
            } else if (type.equals(FirstPageItem.TYPE_CUSTOMER_VISITED_ANALYSIS)) {
                FirstPageCard2 holder = (FirstPageCard2) card;
                VisitRateCard growthCard = new VisitRateCard();
                growthCard.setReport(dataLoader.getCustomerVisitReport());
                holder.setData(growthCard);
            } else if (type.equals(FirstPageItem.TYPE_VISIT_RANK)) {
                FirstPageItemHolder holder = (FirstPageItemHolder) card;
                RankingData growthCard = new RankingData();
                growthCard.setRecord(dataLoader.getVisitRankReport());
                holder.setItem(growthCard);
            } else if (type.equals(FirstPageItem.TYPE_NEW_CUSTOMER_RANK)) {
                FirstPageItemHolder holder = (FirstPageItemHolder) card;
                CustomerRankModel growthCard = new CustomerRankModel();
                growthCard.setData(dataLoader.getCustomerAddRankReport());
                holder.setItem(growthCard);
            } else if (type.equals(FirstPageItem.TYPE_SIGN_MANAGE)) {
                FirstPageCard2 holder = (FirstPageCard2) card;
                AttendanceStatsData growthCard = new AttendanceStatsData();
                growthCard.setRecord(dataLoader.getAttendReportData());
                holder.setData(growthCard);
            } else if (type.equals(FirstPageItem.TYPE_PROJECT_REPORT_ANAYLSE)) {
                FirstPageSummaryHolder holder = (FirstPageSummaryHolder) card;
                ProjectReportItem proRepData = new ProjectReportItem();
                proRepData.bindData(dataLoader.getScheduleReportData());
                holder.setItem(proRepData);
            } else if (type.equals(FirstPageItem.TYPE_ELECTRIC_FENCE)) {
                LocationCardBinder holder = (LocationCardBinder) card;
                LocationPageModel pageModel = new LocationPageModel();
                pageModel.setData(dataLoader.getElectricFenceReport());
                holder.setDataModel(pageModel);
            } else if (type.equals(FirstPageItem.TYPE_LOCATION_TRAJECTORY)) {
                TrackRouteBinder holder = (TrackRouteBinder) card;
                TrackRouteModel pageModel = new TrackRouteModel();
                pageModel.setData(dataLoader.getLocationTrajectoryReport());
                holder.setDataModel(pageModel);
            }
        }
    }

    private void buildCards(List<FirstPageItem> items) {
        // Clears the shared list first, so cards keep the order of items. Only the type decides
        // the card class; types without a branch here, such as customer visit, new or total
        // customer, visit analysis and plugin, become a FirstPageCard2 of that type.
        cards.clear();
        for (int i = 0; i < items.size(); i++) {
            FirstPageItem item = items.get(i);
            String type = item.getType();
            FirstPageCard card;
            if (type.equals(FirstPageItem.TYPE_LOCATION)) {
                card = new ActivityStatBinder();
            } else if (type.equals(FirstPageItem.TYPE_WORK_TRAJECTORY)) {
                card = new FirstPageSummaryHolder();
            } else if (type.equals(FirstPageItem.TYPE_VISIT_RANK) || type.equals(FirstPageItem.TYPE_NEW_CUSTOMER_RANK)) {
                card = new FirstPageItemHolder();
            } else if (type.equals(FirstPageItem.TYPE_SIGN_MANAGE)) {
                card = new FirstPageCard2(item.getType());
            } else if (type.equals(FirstPageItem.TYPE_PROJECT_REPORT_ANAYLSE)) {
                card = new FirstPageSummaryHolder();
            } else if (type.equals(FirstPageItem.TYPE_ELECTRIC_FENCE)) {
                card = new LocationCardBinder();
            } else if (type.equals(FirstPageItem.TYPE_LOCATION_TRAJECTORY)) {
                card = new TrackRouteBinder();
            } else {
                card = new FirstPageCard2(type);
            }
            // Each card gets its item before bindCards reads it back through getData.
            card.bindItem(item);
            cards.add(card);
        }
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        // Pull-to-refresh marks the previous load task queued so its late result is ignored, then
        // starts a ReportLoadTask whose success posts 5 and whose failure posts 4 after 500 ms.
        // Unlike retryLoad it does not show the loading overlay.
        if (loadTask != null && !loadTask.getQueued()) {
            loadTask.setQueued(true);
        }
        loadTask = new ReportLoadTask();
        Thread t = new Thread(loadTask);
        t.start();
    }

    @Override
    public boolean isExpandable() {
        // Returns whether edit mode was on; calling it also leaves edit mode.
        return exitEditMode();
    }

    @Override
    public void onCardClick(FirstPageCard card) {
        openReportCard(card);
    }

    private void openReportCard(FirstPageCard card) {
        // In edit mode a tap on a card only leaves edit mode instead of opening it.
        if (editMode) {
            exitEditMode();
        } else {
            int cardType = card.getCardType();
            Logger.log("ReportActivity", "onItemClick>>" + cardType);
            if (dataLoader != null) {
                // The card type, as a string, is stored on the loader before the chart screen
                // opens.
                dataLoader.setItemParam(Integer.toString(cardType));
            }
            // The card type selects the screen. Every type from 0 to 13 except the plugin launch
            // (5) opens with request code 101, so onActivityResult can reload. Unknown types open
            // nothing.
            switch (cardType) {
                case 0: {
                    startActivityForResult(new Intent(activity, GPSCollectChartActivity.class), 101);
                    break;
                }
                case 1: {
                    startActivityForResult(new Intent(activity, VisitCollectChartActivity.class), 101);
                    break;
                }
                case 2: {
                    // Customer level cards pass the sub-type label as the level extra.
                    Intent intent = new Intent(activity, CustomNewLevelPieActivity.class);
                    String level = card.getData().getSubTypeLabel();
                    intent.putExtra("level", level);
                    startActivityForResult(intent, 101);
                    break;
                }
                case 3: {
                    Intent intent = new Intent(activity, CustomLevelPieActivity.class);
                    String level = card.getData().getSubTypeLabel();
                    intent.putExtra("level", level);
                    startActivityForResult(intent, 101);
                    break;
                }
                case 4: {
                    startActivityForResult(new Intent(activity, WorkExecuteChartActivity.class), 101);
                    break;
                }
                case 5: {
                    String level = card.getData().getSubTypeLabel();
                    int pluginId = FormatUtils.parseIntSafe(level);
                    PluginLauncher.openPlugin(activity, pluginId);
                    break;
                }
                case 6: {
                    startActivityForResult(new Intent(activity, WorkTrackMapActivity.class), 101);
                    break;
                }
                case 7: {
                    startActivityForResult(new Intent(activity, CustomerVisitedChartActivity.class), 101);
                    break;
                }
                case 8: {
                    startActivityForResult(new Intent(activity, VisitRankChartActivity.class), 101);
                    break;
                }
                case 9: {
                    startActivityForResult(new Intent(activity, NewCustomerRankChartActivity.class), 101);
                    break;
                }
                case 10: {
                    startActivityForResult(new Intent(activity, SignManageChartActivity.class), 101);
                    break;
                }
                case 11: {
                    startActivityForResult(new Intent(activity, ProjectReportChartActivity.class), 101);
                    break;
                }
                case 12: {
                    PreferenceUtil.setElectricFenceFlag(false);
                    startActivityForResult(new Intent(activity, ElectricFenceActivity.class), 101);
                    break;
                }
                case 13: {
                    PreferenceUtil.setLocationTrajectoryFlag(false);
                    startActivityForResult(new Intent(activity, LocationTrajectoryActivity.class), 101);
                    break;
                }
            }
        }
    }

    @Override
    public void onCardLongClick(FirstPageCard card) {
        // A long press only turns edit mode on; leaving it always goes through exitEditMode.
        editMode = true;
    }

    @Override
    public void onItemSelected(View v) {
        // The view's tag must be an Integer list position; a missing tag throws when unboxed.
        int position = (Integer) v.getTag();
        reportListView.scrollAndHighlight(position);
    }

    @Override
    public void onItemClick(View view) {
        handleCardAction(view);
    }

    /**
     * The button's tag holds its card view, and that view's tag holds the position. The position
     * indexes cards and is mapped to the same item's index in reportManager.
     */
    private void handleCardAction(View view) {
        // Both tags must be set; a null at either level throws.
        View parent = (View) view.getTag();
        int position = (Integer) parent.getTag();
        int id = view.getId();
        if (id == R.id.card_remove) {
            // The manager index is read before cards.remove, because managerIndex looks the item
            // up through cards.get(position); removing first would map to the next card's item.
            reportManager.removeItem(managerIndex(position));
            exitEditMode();
            cards.remove(position);
            notifyAdapterChanged();
            // Removing the last card switches to the empty view.
            if (!hasReports()) {
                showEmptyState();
            }
        } else if (id == R.id.card_move_up) {
            // Position 0 cannot move up and the last position cannot move down. The manager swap
            // and the list move use the same pair; for example, moving position 2 up swaps the
            // manager items of cards 1 and 2 and moves list row 2 to 1.
            if (position >= 1) {
                reportManager.swapItems(managerIndex(position - 1), managerIndex(position));
                reportListView.moveItem(position, position - 1);
            }
        } else if (id == R.id.card_move_down) {
            if (position < cards.size() - 1) {
                reportManager.swapItems(managerIndex(position), managerIndex(position + 1));
                reportListView.moveItem(position, position + 1);
            }
        }
    }

    private int managerIndex(int position) {
        // Uses indexOf, which compares with equals; returns -1 if the card's item is no longer in
        // the manager.
        return reportManager.refreshItems().indexOf(cards.get(position).getData());
    }

    private boolean exitEditMode() {
        // Collapses every expanded card with refreshView and clears the flag; returns true only if
        // edit mode was on, so callers can tell whether the event was used to leave it.
        if (editMode) {
            for (FirstPageCard card : cards) {
                if (card.isViewExpanded()) {
                    card.refreshView();
                }
            }
            editMode = false;
            return true;
        } else {
            return false;
        }
    }

    private void notifyAdapterChanged() {
        // Does nothing until setupAdapter has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageview_subscribe) {
            //是否停止服务
            if (ServerStateManager.getInstance().isServerStopped("M_REPORT")) {
                new ServerStateDialog(activity).show();
                return;
            }
            //选择订阅报表
            Intent intent = new Intent(activity, ReportSubscribeActivity.class);
            startActivityForResult(intent, 101);
        } else if (id == R.id.tv_im_logintips) {
            retryLoad();
        } else if (id == R.id.card_remove || id == R.id.card_move_up
                || id == R.id.card_move_down) {
            handleCardAction(v);
        } else if (id == R.id.tv_top_left) {
            // The top-left text closes the whole host activity; initViews hides it when the
            // feature switch is on.
            activity.finish();
        }
    }

    private void stopPullRefresh() {
        refreshLayout.refreshComplete();
    }

    private void retryLoad() {
        // Unlike refreshServerData, a missing network is reported with a toast and leaves the
        // current state visible. Otherwise the loading overlay shows and a ReportLoadRetryTask
        // replaces any earlier load task, posting 5 on success or 4 on failure.
        if (!NetworkUtils.isNetworkAvailable(SOSApplication.getAppContext())) {
            Toast.makeText(SOSApplication.getAppContext(), StringResources.getString(R.string.wangluoweilianjie_qingjianchawang), Toast.LENGTH_LONG).show();
            return;
        }
        showLoadingState();
        if (loadTask != null && !loadTask.getQueued()) {
            loadTask.setQueued(true);
        }
        loadTask = new ReportLoadRetryTask();
        Thread t = new Thread(loadTask);
        t.start();
    }

    private void refreshServerData() {
        // Runs dataLoader.runSync on a worker thread without changing the visible state; without
        // network it returns silently. Its task is tracked apart from loadTask, so a sync and a
        // load can run at the same time.
        if (!NetworkUtils.isNetworkAvailable(SOSApplication.getAppContext())) {
            return;
        }
        if (refreshTask != null && !refreshTask.getQueued()) {
            refreshTask.setQueued(true);
        }
        refreshTask = new ReportRefreshTask();
        Thread t = new Thread(refreshTask);
        t.start();
    }

    /**
     * Static with a weak reference so queued messages do not keep the fragment reachable; messages
     * arriving after it is collected are dropped.
     */
    static class ReportHandler extends Handler {
        private WeakReference<ReportFragment> fragmentRef;

        public ReportHandler(ReportFragment fragment) {
            fragmentRef = new WeakReference<ReportFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.log("ReportActivity", "-----------------" + msg.what);
            ReportFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Message map: 0 builds the adapter after the startup load and chains a network
                // retry; 1 and 3 load again and then post 2 or 5; 2 and 5 rebind the cards; 4
                // shows the failed overlay; 6 syncs with the server; 7 only notifies the adapter.
                switch (msg.what) {
                    case 0:
                        fragment.setupAdapter();
                        fragment.showDataState();
                        fragment.stopPullRefresh();
                        fragment.notifyAdapterChanged();
                        // Offline, retryLoad only toasts and leaves the data state just set;
                        // online it shows the loading overlay again until 5 or 4 arrives.
                        fragment.retryLoad();
                        break;
                    case 1:
                        fragment.loadReportsInBackground(2);
                        break;
                    case 2:
                        fragment.reloadReports();
                        fragment.stopPullRefresh();
                        break;
                    case 3:
                        fragment.loadReportsInBackground(5);
                        break;
                    case 4:
                        // 重新读取报表数据失败
                        fragment.showLoginFailedState();
                        fragment.refreshLayout.finishRefresh();
                        break;
                    case 5:
                        fragment.reloadReports();
                        fragment.refreshLayout.finishRefresh();
                        fragment.stopPullRefresh();
                        fragment.showDataState();
                        break;
                    case 6:
                        //刷新数据
                        fragment.refreshServerData();
                        break;
                    case 7:
                        fragment.notifyAdapterChanged();
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Worker for pull-to-refresh: loads with argument 1 and reports through onLoadFinished unless
     * a newer task has marked it queued; on failure it posts 4 after 500 ms directly.
     */
    private class ReportLoadTask extends QueuedRunnable {

        @Override
        public void run() {
            // Background priority keeps the load from competing with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            try {
                dataLoader.loadAllReports(1);
                if (!queued) {
                    onLoadFinished(true, "report");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!queued) {
                    handler.sendEmptyMessageDelayed(4, 500);
                }
            }
        }
    }

    /**
     * Worker for server sync (message 6); success posts 5 through onLoadFinished, while an
     * exception posts nothing, so the screen keeps its current state.
     */
    private class ReportRefreshTask extends QueuedRunnable {

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            try {
                dataLoader.runSync();
                if (!queued) {
                    onLoadFinished(true, "report");
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same load as ReportLoadTask, but a failure goes through onLoadFinished(false), posting 4 at
     * once instead of after 500 ms.
     */
    private class ReportLoadRetryTask extends QueuedRunnable {

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            try {
                dataLoader.loadAllReports(1);
                if (!queued) {
                    onLoadFinished(true, "report");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!queued) {
                    onLoadFinished(false, "report");
                }
            }
        }
    }

    @Override
    public void onLoadFinished(boolean result, String dataType) {
        // Called from worker threads, so it only posts to the handler and the UI work runs on the
        // main thread. Only a successful "report" load gives 5; any other type or a failure gives
        // 4.
        if (dataType.equals("report") && result) {
            handler.sendEmptyMessage(5);
        } else {
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onReportChanged(String dataType, int param) {
    }

    /**
     * Loads with argument 0 on a new thread and then posts the given message. Unlike the
     * QueuedRunnable tasks it cannot be superseded, so each call posts its message. Startup and
     * plugin events pass 0, and messages 1 and 3 pass 2 and 5.
     */
    private void loadReportsInBackground(final int what) {
        new Thread(new Runnable() {
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                dataLoader.loadAllReports(0);
                Logger.log("ReportActivity", "--------refreshListView sendMessage---start------" + what);
                handler.sendEmptyMessage(what);
                Logger.log("ReportActivity", "--------sendMessage---end------" + what);
            }
        }).start();
    }

    public void onEventMainThread(PluginInstallEvent event) {
        // EventBus calls onEventMainThread on the main thread. Only plugins of type 1 have home
        // cards: install adds a plugin item keyed by the id as text, uninstall deletes the item
        // found under that id, and both reload through message 0, which rebuilds the adapter.
        if (event != null) {
            PluginInfo pluginInfo = event.getPluginInfo();
            if (pluginInfo.getType() == 1) {
                if ("install".equals(event.getAction())) {
                    FirstPageManager.from(activity).addItem(FirstPageItem.TYPE_PLUIGIN,
                            String.valueOf(pluginInfo.getId()),
                            pluginInfo.getName());
                    loadReportsInBackground(0);
                } else if ("uninstall".equals(event.getAction())) {
                    String pluginId = String.valueOf(pluginInfo.getId());
                    HashMap<String, FirstPageItem> pluginItemMap = FirstPageManager.from(activity).getPluginMap();
                    // An uninstalled plugin without a card still triggers the reload.
                    if (pluginItemMap.containsKey(pluginId)) {
                        FirstPageItem item = pluginItemMap.get(pluginId);
                        FirstPageManager.from(activity).deleteItem(item);
                    }
                    loadReportsInBackground(0);
                }
            }
        }

    }

    //使用服务状态
    public void onEventMainThread(ServerStateEvent event) {

        // Only events for the report module act: -902 clears the adapter's items and shows
        // serverUpdatingView, 200 hides it and reloads through retryLoad, and any other code
        // changes nothing.
        if (TextUtils.equals("M_REPORT", event.getModuleName())) {
            if (event.getStatusCode() == -902) {
                //关闭
                if (adapter != null) {
                    adapter.getItems().clear();
                    adapter.notifyDataSetChanged();
                }
                serverUpdatingView.setVisibility(View.VISIBLE);

            } else if (event.getStatusCode() == 200) {
                //启用
                serverUpdatingView.setVisibility(View.GONE);
                retryLoad();
            }
        }
    }
}
