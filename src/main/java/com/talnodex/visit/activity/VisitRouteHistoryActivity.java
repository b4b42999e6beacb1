/*
 * Lists the history logs of one visit route in a pull-to-refresh list with load-more paging, with
 * VisitHistoryPresenter doing the loading and calling back into this view. onCreate reads the
 * required route id and optional route code, builds the presenter and an adapter over a shared
 * logs list, binds the views, then asks the presenter to reload. Pull-down calls
 * presenter.refresh() and reaching the list end calls presenter.loadMore(), while the presenter
 * enables or disables both gestures and ends their progress states.
 */
package com.talnodex.visit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.adapter.HistoryLogListAdapter;
import com.talnodex.visit.contract.VisitRouteHistoryContract;
import com.talnodex.visit.presenter.VisitHistoryPresenter;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：拜访记录轨迹
 *
 */

public class VisitRouteHistoryActivity extends UserTrackActivity implements
        VisitRouteHistoryContract.VisitHistoryView,
        LoadMoreListView.OnMoreRefreshListener,
        PtrFrameLayout.OnRefreshListener {
    /**
     * 拜访计划Id
     */
    private String routeId;
    private String routeCode;

    /**
     * route_id is put as given, even when empty, and route_code only when non-empty; onCreate
     * finishes when route_id is missing.
     */
    public static void start(Activity activity, int requestCode, String routeId, String routeCode) {
        Intent data = new Intent();
        data.putExtra("route_id", routeId);
        if (!TextUtils.isEmpty(routeCode)) {
            data.putExtra("route_code", routeCode);
        }
        data.setClass(activity, VisitRouteHistoryActivity.class);
        activity.startActivityForResult(data, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        routeId = intent.getStringExtra("route_id");
        if (TextUtils.isEmpty(routeId)) {
            finish();
            return;
        }
        routeCode = intent.getStringExtra("route_code");
        // initData must come before initViews, which installs the adapter, and views must be bound
        // before loadHistory lets the presenter call back.
        initData();
        initViews();
        loadHistory();
    }

    private Context context;
    private Activity activity;
    private VisitRouteHistoryContract.VisitHistoryPresenterApi presenter;
    /**
     * The adapter holds this same list, so showLogs refills it in place.
     */
    private List<HistoryLog> logs;
    private HistoryLogListAdapter adapter;

    private void initData() {
        activity = this;
        context = getApplicationContext();
        presenter = new VisitHistoryPresenter(this, routeId, routeCode);
        logs = new ArrayList<>();
        adapter = new HistoryLogListAdapter(context, logs);
    }

    @BindView(R.id.lv_visit_history)
    ClassicLoadMoreListView lvVisitHistory;

    @BindView(R.id.fl_pull_to_refresh_container)
    PtrClassicDefaultFrameLayout flPullToRefreshContainer;

    private void initViews() {
        setContentView(R.layout.activity_visit_plan_history);
        ButterKnife.bind(this);
        lvVisitHistory.setAdapter(adapter);
        lvVisitHistory.setOnMoreRefreshListener(this);
        flPullToRefreshContainer.setOnRefreshListener(this);
    }

    /**
     * 功能描述：加载轨迹列表数据
     */
    private void loadHistory() {
        presenter.reload();
    }

    @OnClick(R.id.tv_back)
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.tv_back) {
            closeView();
        }
    }

    @Override
    public void showLoading() {
        // Loading is shown by starting the pull container's own refresh animation rather than a
        // dialog.
        flPullToRefreshContainer.autoRefresh();
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void showToast(String content) {
        ToastUtils.showShortToast(activity, content);
    }

    @Override
    public void showLogs(List<HistoryLog> noSignLogs) {
        // The shared list is cleared and refilled each time, so every call replaces all rows with
        // the presenter's list.
        logs.clear();
        logs.addAll(noSignLogs);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onScrollIdle() {

    }

    @Override
    public void setPullRefreshEnabled(boolean enabled) {
        // Turns pull-to-refresh on or off as the presenter decides.
        flPullToRefreshContainer.setPullRefreshEnable(enabled);
    }

    @Override
    public void finishRefresh() {
        flPullToRefreshContainer.refreshComplete();
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        // Turns the list's load-more footer on or off as the presenter decides.
        lvVisitHistory.setPullLoadEnable(enabled);
    }

    @Override
    public void finishLoadMore() {
        lvVisitHistory.restoreFooterState();
    }
}
