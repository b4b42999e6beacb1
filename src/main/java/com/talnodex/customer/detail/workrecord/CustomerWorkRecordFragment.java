/*
 * Shows a customer's work records in a pull-to-refresh list. The list is headed by a
 * current-schedule card and by a work-progress bar with a filter icon. onCreate builds the
 * presenter, the adapter and the EventBus registration from the fragment arguments. onCreateView
 * inflates and binds the layout and headers, and onActivityCreated starts the first load. Clicks,
 * list callbacks and events go to the presenter, which receives this fragment as its view. Events
 * that arrive while the fragment is not resumed wait in reloadPending until onResume.
 */
package com.talnodex.customer.detail.workrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.entity.CustomerSchedule;
import com.talnodex.customer.data.entity.CustomerWork;
import com.talnodex.customer.detail.schedulelist.ScheduleListActivity;
import com.talnodex.deprecated._customernew.activity.CustomerFollowDetailActivity;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.messages.EventBusObject;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.user.common.ActivityNavigator;
import com.talnodex.userdefined.photomsgs.PhotoMsgsDetailListActivity;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.VisitNavigator;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.event.VisitUpdateEvent;
import com.talnodex.visit.schedule.ScheduleDisplayHelper;
import com.talnodex.widget.irecyclerview.LoadMoreFooterView;
import com.talnodex.widget.layout.CollapsibleLinearLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CustomerWorkRecordFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, CustomerWorkAdapter.CollapseListener, CustomerWorkAdapter.SeeMoreListener ,CustomerWorkAdapter.ItemClickListener,WorkRecordContract.DetailView, ImageClickListener{

    /**
     * Holder for the first header, bound in initViews. showSchedule, hideError and showFilter each
     * leave at most one of its four state views visible.
     */
    private CurrentScheduleViewHolder currentScheduleViewHolder;
    private WorkProgressViewHolder workProgressViewHolder;
    private WorkRecordContract.PresenterView presenter;
    @BindView(R.id.rv_work_records)
    IRecyclerView rvWorkRecords;
    /**
     * Cast from the list in initViews. onLoadStart and onLoadMore set its status.
     */
    LoadMoreFooterView loadMoreFooter;
    private TextView emptyText;
    /**
     * The same list instance is handed to the adapter in initData and is never reassigned. Every
     * view method therefore changes it in place and then notifies the adapter.
     */
    private List<CustomerWork> workRecords;

    /**
     * Set by reloadOnResume when an event arrives while the fragment is not resumed. onResume
     * consumes it, so several such events produce a single reload.
     */
    private boolean reloadPending;

    /**
     * Built in initData from the application context and used by initViews for both header
     * layouts, so initData must run first.
     */
    private LayoutInflater inflater;
    private Context context;
    @BindView(R.id.nst_status)
    NetStatusView netStatusView;
    @BindView(R.id.ll_empty_view)
    LinearLayout ll_empty_view;
    @BindView(R.id.suv_work_progress)
    ServerUpdatingView suvWorkProgress;
    private CustomerWorkAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before onCreateView, so the adapter and inflater already exist when
        // initViews uses them.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root element's layout params of
        // fragment_customer_work_record are not applied.
        View view = inflater.inflate(R.layout.fragment_customer_work_record, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits until the views it updates have been bound in onCreateView.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, before any pending reload runs.
        presenter.showRetry();
        if (reloadPending) {
            reloadPending = false;
            // This is the same presenter call that reloadOnResume makes directly when the fragment
            // is already resumed.
            presenter.hideRefreshing();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onRefresh();
        }
        // Pairs with the register in initData. Because of this pairing, events keep arriving while
        // the fragment is stopped and are turned into reloadPending.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 4097 reach the presenter. The image pager started by
        // showOptions uses request code 0, so its results stop here.
        if (requestCode == 4097) {
            presenter.onActivityResultHandled(resultCode, data);
        }
    }

    /**
     * Stores both values under the keys that initData reads back. A fragment created without these
     * arguments fails in initData, because getArguments() then returns null.
     */
    public static CustomerWorkRecordFragment newInstance(String customerCode, CustomerDetail customerDetail) {
        CustomerWorkRecordFragment fragment = new CustomerWorkRecordFragment();
        Bundle args = new Bundle();
        args.putString("customer_code", customerCode);
        args.putParcelable("customer_detail", customerDetail);
        fragment.setArguments(args);
        return fragment;
    }

    private void initData() {
        Bundle args = getArguments();
        String customerCode = args.getString("customer_code");
        CustomerDetail customerDetail = args.getParcelable("customer_detail");
        // Two separate pools are handed to the adapter, holding at most 30 and 20 recycled views
        // of view type 0.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(0, 30);
        RecyclerView.RecycledViewPool itemViewPool = new RecyclerView.RecycledViewPool();
        itemViewPool.setMaxRecycledViews(0, 20);
        context = getContext();
        EventBus.getDefault().register(this);
        presenter = new WorkRecordPresenter(this, customerCode, customerDetail);
        inflater = LayoutInflater.from(SOSApplication.getAppContext());
        workRecords = new ArrayList<>();
        adapter = new CustomerWorkAdapter(SOSApplication.getAppContext(), workRecords, viewPool, itemViewPool);
        adapter.setItemClickListener(this);
        adapter.setSeeMoreListener(this);
        adapter.setCollapseListener(this);
        // The fragment registers itself as all four adapter callbacks, so item, see-more, collapse
        // and work-item events all come back here.
        adapter.setWorkItemListener(this);
        reloadPending = false;
    }

    private void initViews(View view) {
        // Binding happens before the headers are inflated. As a result, the fragment's nst_status
        // and ll_empty_view fields resolve to its own layout, not to the header views that share
        // those ids.
        ButterKnife.bind(this, view);

        // 初始化工作记录和当前日程列表视图
        rvWorkRecords.setLayoutManager(new LinearLayoutManager(context));
        rvWorkRecords.setIAdapter(adapter);
        rvWorkRecords.setOnLoadMoreListener(this);
        rvWorkRecords.setOnRefreshListener(this);
        rvWorkRecords.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        //当前日程
        View headerView = inflater.inflate(R.layout.item_customer_work_record_current_schedule,
                this.rvWorkRecords.getHeaderContainer(), true);
        // With attachToRoot true, inflate returns the header container rather than the new layout.
        // Both holders therefore bind by id within that shared container.
        currentScheduleViewHolder = new CurrentScheduleViewHolder(headerView);
        currentScheduleViewHolder.rlScheduleItem.setOnClickListener(this);
        currentScheduleViewHolder.tvAllSchedule.setOnClickListener(this);

        // 工作进展
        View workProgressHeaderView = inflater.inflate(R.layout.item_customer_work_record_work_progress,
                rvWorkRecords.getHeaderContainer(), true);
        workProgressViewHolder = new WorkProgressViewHolder(workProgressHeaderView);
        workProgressViewHolder.ivFilter.setOnClickListener(this);
        loadMoreFooter = (LoadMoreFooterView) rvWorkRecords.getLoadMoreFooterView();
        // The empty-state text lives inside netStatusView. showRecords and onLoadEnd set it before
        // showing that view.
        emptyText = (TextView) netStatusView.findViewById(R.id.tv_empty_text);
    }

    private void loadData() {
        presenter.showEmpty();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before dispatching it.
        VdsAgent.onClick(this, v);
        // Dispatch is by view identity: the schedule card, the filter icon and the all-schedules
        // text each map to one presenter call. Any other view does nothing.
        if(v == currentScheduleViewHolder.rlScheduleItem) {
            presenter.showLoading();
        } else if(v == workProgressViewHolder.ivFilter) {
            presenter.hideLoading();
        } else if(v == currentScheduleViewHolder.tvAllSchedule) {
            presenter.hideRetry();
        }
    }

    /**
     * EventBus delivers handlers named onEventMainThread on the main thread, so they may touch
     * views directly.
     */
    public void onEventMainThread(ServerStateEvent event) {
        presenter.showServerState(event);
    }

    public void onEventMainThread(EventBusObject eventObject) {
        switch (eventObject.getType()) {
            // Only event types 1018 and 1020 trigger a reload; every other type is ignored.
            case 1018:
            case 1020:
                reloadOnResume();
                break;
        }
    }

    public void onEventMainThread(VisitUpdateEvent event) {
        reloadOnResume();
    }


    @Override
    public void onItemClick(View view, int position) {
        presenter.showCount(position);
    }

    @Override
    public void onSeeMoreClick(View view, final CollapsibleLinearLayout weekLayout, int position) {
        presenter.showItemMenu(view, weekLayout, position);
    }

    @Override
    public void toggleDetail(CollapsibleLinearLayout itemLayout, View weekLayout) {
        // Toggles the item layout directly, without a round trip through the presenter.
        itemLayout.toggle();
    }

    @Override
    public void onCollapseChanged(CollapsibleLinearLayout itemLayout, View ll_week) {
        presenter.toggleSection(itemLayout, ll_week);
    }

    @Override
    public void hideFilter() {
        rvWorkRecords.requestLayout();
    }

    // 当前日程
    @Override
    public void showSchedule(CustomerSchedule item) {
        CurrentScheduleViewHolder vh = currentScheduleViewHolder;
        final boolean visible = item.isHasData();
        // All four state views are hidden first and then exactly one is shown. The schedule card
        // appears when isHasData() is true; otherwise the empty view appears.
        vh.nstStatus.setVisibility(View.GONE);
        vh.suvCurrentSchedule.setVisibility(View.GONE);
        vh.llEmptyView.setVisibility(View.GONE);
        vh.rlScheduleItem.setVisibility(View.GONE);
        if (visible) {
            vh.llEmptyView.setVisibility(View.GONE);
            vh.rlScheduleItem.setVisibility(View.VISIBLE);

            vh.tvTitle.setText(item.getTitle());
            vh.tvTime.setText(ScheduleHelper.getTime(item));
            vh.tvScheduleTitle.setText(ScheduleHelper.getTitle(item));
            vh.tvType.setText(ScheduleHelper.getTypeName(item));
            vh.tvType.setBackgroundResource(ScheduleHelper.getIconRes(item));
            vh.tvExecutorName.setText(ScheduleHelper.getDetail(item));
            ScheduleDisplayHelper.setStatusStyle(item.getItem(), vh.tvStatus, false);
        } else {
            vh.llEmptyView.setVisibility(View.VISIBLE);

            String title = item.getTitle();
            // TextUtils.isEmpty is true for both null and "", so either value falls back to the
            // zanwuweilairicheng string.
            if (TextUtils.isEmpty(title)) {
                title = StringResources.getString(R.string.zanwuweilairicheng);
            }
            vh.tvTitle.setText(title);
        }
    }

    @Override
    public void showRecords(List<CustomerWork> workRecords, boolean hasFilter) {
        // The shared list is cleared first, so every branch ends with adapter.notifyDataSetChanged() seeing either an
        // empty list or the new records.
        this.workRecords.clear();

        // There are three outcomes, and each leaves at most one of the three list-state views
        // visible. Empty with a filter shows netStatusView with the no-match text. Empty without a
        // filter shows ll_empty_view. Non-empty hides all three and copies the records into the
        // adapter's list.
        if (CollectionUtils.isEmpty(workRecords)) {
            if (hasFilter) {
                netStatusView.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.wupipeidegongzuojilu);
                ll_empty_view.setVisibility(View.GONE);
                suvWorkProgress.setVisibility(View.GONE);
            } else {
                ll_empty_view.setVisibility(View.VISIBLE);
                netStatusView.setVisibility(View.GONE);
                suvWorkProgress.setVisibility(View.GONE);
            }
        } else {
            ll_empty_view.setVisibility(View.GONE);
            netStatusView.setVisibility(View.GONE);
            suvWorkProgress.setVisibility(View.GONE);
            this.workRecords.addAll(workRecords);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAnchor(View anchor) {
        anchor.setVisibility(View.GONE);
    }

    @Override
    public void showRecord(CustomerWork record) {
        int type = record.getType();

        // Routes by record type. Type 7 opens the follow detail. Type 28 opens the photo-message
        // list only when exeScheduleId is non-empty and otherwise does nothing. Every other type
        // opens the visit detail by exeScheduleId.
        if (type == 7) {
            openFollowDetail(record);
        } else if (28 == type) {
            if (!TextUtils.isEmpty(record.getExeScheduleId())) {
                Intent intent = new Intent();
                intent.putExtra("detailId", record.getExeScheduleId());
                ActivityNavigator.start(activity, PhotoMsgsDetailListActivity.class, intent);
            }
        } else {
            VisitNavigator.openVisitDetailById(activity, record.getExeScheduleId(), 1, null);
        }
    }

    private void openFollowDetail(CustomerWork record) {
        String followType = "";
        List<CustomerWork.CustomerWorkItem> contents = record.getContent();
        List<CustomerWork.WorkItem> items;
        // The && short-circuits, so items is assigned only when contents is non-empty. followType
        // stays "" if either list is empty; for example, a record whose first content has no data
        // passes "" as content.
        if (!CollectionUtils.isEmpty(contents) && !CollectionUtils.isEmpty(items = contents.get(0).getData())) {
            followType = items.get(0).getContent();
        }

        Intent intent = new Intent(activity, CustomerFollowDetailActivity.class);
        intent.putExtra("customerName", record.getTitle());
        intent.putExtra("name", record.getSubTitle());
        intent.putExtra("time", record.getTime());
        intent.putExtra("content", followType);
        startActivity(intent);
    }

    @Override
    public void showScheduleEntity(ScheduleEntity item) {
        VisitNavigator.openVisitDetail(activity, item, null);
    }

    @Override
    public void showCustomerName(String customerCode, CustomerDetail detail) {
        ScheduleListActivity.start(activity, customerCode, detail);
    }

    @Override
    public void showEmptyView() {
        // Stops the pull-to-refresh indicator.
        rvWorkRecords.setRefreshing(false);
    }

    // 拉刷新和加载更多
    @Override
    public void setRefreshing(boolean visibility) {
        // The flag turns load-more on the list on or off.
        rvWorkRecords.setLoadMoreEnabled(visibility);
    }

    @Override
    public void onLoadStart() {
        loadMoreFooter.setStatus(LoadMoreFooterView.LoadMoreStatus.GONE);
    }

    @Override
    public void onLoadMore() {
        // Loading is requested only when the footer allows it and adapter.getItemCount() is positive. The
        // footer shows LOADING before the presenter is called.
        if (loadMoreFooter.canLoadMore() && adapter.getItemCount() > 0) {
            loadMoreFooter.setStatus(LoadMoreFooterView.LoadMoreStatus.LOADING);
            presenter.showRefreshing();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh uses the same presenter call as an event-driven reload.
        presenter.hideRefreshing();
    }

    // 过滤选项
    @Override
    public void setLoading(boolean visibility) {
        // true makes the filter icon clickable; false disables its clicks.
        workProgressViewHolder.ivFilter.setEnabled(visibility);
    }

    @Override
    public void setEnabled(boolean visibility) {
        // The icon is gray when the flag is false and red when it is true.
        if(!visibility) {
            workProgressViewHolder.ivFilter.setImageResource(R.drawable.filter_gray);
        } else {
            workProgressViewHolder.ivFilter.setImageResource(R.drawable.filter_red);
        }
    }

    @Override
    public void onLoadEnd() {
        // Same layout as the empty-with-filter case of showRecords but with the no-related-content
        // text. The list is emptied so that stale records disappear.
        ll_empty_view.setVisibility(View.GONE);
        suvWorkProgress.setVisibility(View.GONE);
        netStatusView.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.zanwuxiangguanneirong);
        workRecords.clear();
        adapter.notifyDataSetChanged();
    }


    @Override
    public void showError() {
        // Shows only the server-updating view and empties the list.
        netStatusView.setVisibility(View.GONE);
        ll_empty_view.setVisibility(View.GONE);
        suvWorkProgress.setVisibility(View.VISIBLE);
        workRecords.clear();
        adapter.notifyDataSetChanged();
    }

    // serverState
    @Override
    public void hideError() {
        // Shows only the header's server-updating view and hides the card, the net status and the
        // empty view.
        CurrentScheduleViewHolder vh = currentScheduleViewHolder;
        vh.rlScheduleItem.setVisibility(View.GONE);
        vh.nstStatus.setVisibility(View.GONE);
        vh.llEmptyView.setVisibility(View.GONE);
        vh.suvCurrentSchedule.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVisible(boolean visibility) {
        //DO NOTHING
    }

    public void setCustomerDetail(CustomerDetail customerDetail) {
        // presenter is created in onCreate, so this must not be called before the fragment has
        // been created.
        presenter.showCustomer(customerDetail);
    }

    private void reloadOnResume() {
        // Example: two events while another screen covers this one set reloadPending twice, and
        // the next onResume reloads once.
        if (isResumed()) {
            presenter.hideRefreshing();
        } else {
            reloadPending = true;
        }
    }

    @Override
    public void showFilter() {
        CurrentScheduleViewHolder vh = currentScheduleViewHolder;
        vh.rlScheduleItem.setVisibility(View.GONE);
        vh.suvCurrentSchedule.setVisibility(View.GONE);
        vh.llEmptyView.setVisibility(View.GONE);
        vh.nstStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void onImageClick(List<CustomerWork.WorkItem> items, int urlPosition, View view) {
        presenter.showAttachments(items, urlPosition);
    }

    @Override
    public void showOptions(List<String> urls, int urlPosition) {
        ImagePagerActivity.startForResultList(this, 0, urls, urlPosition);
    }

    /**
     * Holder for the work-progress header; only the filter icon is bound.
     */
    static class WorkProgressViewHolder {
        @BindView(R.id.iv_filter)
        ImageView ivFilter;

        WorkProgressViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class CurrentScheduleViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.tv_schedule_title)
        TextView tvScheduleTitle;
        @BindView(R.id.tv_executor_name)
        TextView tvExecutorName;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.tv_all_schedule)
        TextView tvAllSchedule;
        @BindView(R.id.rl_schedule_item)
        RelativeLayout rlScheduleItem;
        @BindView(R.id.ll_empty_view)
        LinearLayout llEmptyView;
        @BindView(R.id.sue_current_schedule)
        ServerUpdatingView suvCurrentSchedule;
        @BindView(R.id.nst_status)
        NetStatusView nstStatus;

        CurrentScheduleViewHolder(View view) {
            ButterKnife.bind(this, view);
            // The header's status view is fixed to NET_ERROR here, so whenever showFilter makes it
            // visible it shows the network-error layout.
            nstStatus.setStatus(NetStatusView.Status.NET_ERROR);
        }
    }
}
