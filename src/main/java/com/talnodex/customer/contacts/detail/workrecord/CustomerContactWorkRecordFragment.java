/*
 * Shows a contact's work records in a pull-to-refresh, load-more list and hands every tap, scroll
 * and bus event to the presenter, which answers through the View2 methods. onCreate builds the
 * adapter over workRecords. onCreateView binds the views and attaches that adapter. View2 methods
 * clear or refill workRecords and then notify the adapter. EventBus events that ask for a reload
 * run at once while resumed; otherwise the pendingReload flag defers a single reload to onResume.
 * setPresenter must be called before the first onResume.
 */
package com.talnodex.customer.contacts.detail.workrecord;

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
import com.talnodex.application.SOSApplication;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.customer.data.entity.CustomerWork;
import com.talnodex.customer.detail.workrecord.CustomerWorkAdapter;
import com.talnodex.customer.detail.workrecord.NetStatusView;
import com.talnodex.customer.detail.workrecord.ImageClickListener;
import com.talnodex.deprecated._customernew.activity.CustomerFollowDetailActivity;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.messages.EventBusObject;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.user.common.ActivityNavigator;
import com.talnodex.userdefined.photomsgs.PhotoMsgsDetailListActivity;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.VisitNavigator;
import com.talnodex.visit.event.VisitRefreshEvent;
import com.talnodex.widget.irecyclerview.LoadMoreFooterView;
import com.talnodex.widget.layout.CollapsibleLinearLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CustomerContactWorkRecordFragment extends BaseFragment implements View.OnClickListener,
        OnLoadMoreListener, OnRefreshListener, CustomerContactWorkRecordContract.View2, CustomerWorkAdapter.CollapseListener,
        CustomerWorkAdapter.SeeMoreListener, CustomerWorkAdapter.ItemClickListener, ImageClickListener {
    /**
     * Created in onCreate, before any view exists, so bindViews can attach it to the list.
     */
    private CustomerWorkAdapter adapter;
    private LayoutInflater inflater;
    private CustomerContactWorkRecordContract.Presenter presenter;
    @BindView(R.id.rv_work_records)
    IRecyclerView rvWorkRecords;
    @BindView(R.id.nst_status)
    NetStatusView netStatusView;
    @BindView(R.id.suv_work_progress)
    ServerUpdatingView suvWorkProgress;
    private WorkProgressViewHolder progressViewHolder;
    /**
     * The list handed to the adapter; View2 methods change it in place with clear and addAll and
     * then call notifyDataSetChanged.
     */
    private List<CustomerWork> workRecords;

    /**
     * Taken from the list in bindViews; onLoadMore reads its state and hideLoadMore resets it.
     */
    private LoadMoreFooterView loadMoreFooter;
    /**
     * Set when a reload arrives while the fragment is not resumed; onResume clears it and loads
     * once.
     */
    private boolean pendingReload;

    /**
     * Arguments are an empty Bundle; nothing is read back from them.
     */
    public static CustomerContactWorkRecordFragment newInstance() {
        CustomerContactWorkRecordFragment fragment = new CustomerContactWorkRecordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_customer_contact_work_record, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration sits here and unregistration in onDestroy, so events also arrive while
        // paused; reloadRecords handles that case.
        registerEventBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart runs on every resume before any deferred load, so the presenter is started when
        // loadRecords is called.
        presenter.onStart();
        if (pendingReload) {
            pendingReload = false;
            presenter.loadRecords();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter may never have been set, so it is checked here, unlike onResume.
        if (presenter != null) {
            presenter.onStop();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setPresenter(CustomerContactWorkRecordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void initAdapter() {
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 30 recycled views of view type 0 in this pool and up to 20 in the next, both
        // passed to the adapter.
        viewPool.setMaxRecycledViews(0, 30);

        RecyclerView.RecycledViewPool itemViewPool = new RecyclerView.RecycledViewPool();
        itemViewPool.setMaxRecycledViews(0, 20);


        workRecords = new ArrayList<>();
        adapter = new CustomerWorkAdapter(SOSApplication.getAppContext(),
                workRecords, viewPool, itemViewPool);
        // The casts pick the listener interface that matches each setter, since this fragment
        // implements several adapter listeners.
        adapter.setItemClickListener((CustomerWorkAdapter.ItemClickListener) this);
        adapter.setSeeMoreListener((CustomerWorkAdapter.SeeMoreListener) this);
        adapter.setCollapseListener((CustomerWorkAdapter.CollapseListener) this);
        adapter.setWorkItemListener((ImageClickListener) this);
        inflater = LayoutInflater.from(SOSApplication.getAppContext());
        pendingReload = false;
    }

    private void bindViews(View view) {
        ButterKnife.bind(this, view);

        rvWorkRecords.setLayoutManager(new LinearLayoutManager(getContext()));
        rvWorkRecords.setIAdapter(adapter);
        rvWorkRecords.setOnLoadMoreListener(this);
        rvWorkRecords.setOnRefreshListener(this);
        loadMoreFooter = (LoadMoreFooterView) rvWorkRecords.getLoadMoreFooterView();
        // The status view starts in network-error mode; showRecords, showLoading and showNetError
        // later only change its visibility.
        netStatusView.setStatus(NetStatusView.Status.NET_ERROR);
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Only the filter icon is handled; clicks from any other view fall through with no effect.
        if (view == progressViewHolder.ivFilter) {
            presenter.onFilterClick();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 4097 reach the presenter; the image preview, started with
        // request code 0, is ignored here.
        if (requestCode == 4097) {
            presenter.onFilterResult(resultCode, data);
        }
    }

    /**
     * EventBus invokes methods named onEventMainThread on the main thread, so the presenter and
     * views are touched from the UI thread.
     */
    public void onEventMainThread(ServerStateEvent event) {
        presenter.onServerStateChanged(event);
    }

    public void onEventMainThread(EventBusObject object) {
        // Event types 1018 and 1020 trigger a reload; every other type is ignored.
        switch (object.getType()) {
            case 1018:
            case 1020:
                reloadRecords();
                break;
        }
    }

    public void onEventMainThread(VisitRefreshEvent event) {
        reloadRecords();
    }

    /**
     * While not resumed, several events collapse into one flag, so returning runs one loadRecords
     * rather than one per event. Example: two VisitRefreshEvents while paused lead to a single
     * load in onResume.
     */
    private void reloadRecords() {
        if (isResumed()) {
            presenter.loadRecords();
        } else {
            pendingReload = true;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        presenter.onItemClick(position);
    }

    @Override
    public void onSeeMoreClick(View view, CollapsibleLinearLayout contentLayout, int position) {
        presenter.onSeeMoreClick(view, contentLayout, position);
    }

    @Override
    public void onCollapseChanged(CollapsibleLinearLayout contentLayout, View rootView) {
        presenter.onCollapseChanged(contentLayout, rootView);
    }

    /**
     * The tapped view is dropped; the presenter gets only the items and the tapped index.
     */
    @Override
    public void onImageClick(List<CustomerWork.WorkItem> images, int position, View view) {
        presenter.onImageClick(images, position);
    }

    @Override
    public void onLoadMore() {
        // No load-more unless the footer allows it and adapter.getItemCount() is above zero, so an empty list
        // never asks for a next page.
        if (loadMoreFooter.canLoadMore() && adapter.getItemCount() > 0) {
            // 设置状态，防止滑动过程中重复添加
            loadMoreFooter.setStatus(LoadMoreFooterView.LoadMoreStatus.LOADING);
            presenter.loadMore();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the start through the same path as a first load; the
        // spinner stops only when the presenter calls stopRefresh.
        presenter.loadRecords();
    }

    ///////////////////////////////////////////////////////////////////////////
    // CustomerContactWorkRecordContract.View2
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void showRecords(List<CustomerWork> data, boolean hasMore) {
        // The list is always cleared first, so null or empty data leaves an empty list with the
        // status view shown. Example: three records hide the status view and leave exactly those
        // three in the list.
        workRecords.clear();
        if (CollectionUtils.isEmpty(data)) {
            netStatusView.setVisibility(View.VISIBLE);
            suvWorkProgress.setVisibility(View.GONE);
        } else {
            netStatusView.setVisibility(View.GONE);
            suvWorkProgress.setVisibility(View.GONE);
            workRecords.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        rvWorkRecords.setLoadMoreEnabled(loadMoreEnabled);
    }

    @Override
    public void setHasMore(boolean hasMore) {

    }

    @Override
    public void setRefreshEnabled(boolean refreshEnabled) {
    }

    @Override
    public void setEmptyVisible(boolean emptyVisible) {
    }

    @Override
    public void showLoading() {
        // Empties the list and shows only the progress view, hiding any earlier error or empty
        // state.
        netStatusView.setVisibility(View.GONE);
        suvWorkProgress.setVisibility(View.VISIBLE);
        workRecords.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoadMore() {
        loadMoreFooter.setStatus(LoadMoreFooterView.LoadMoreStatus.GONE);
    }

    @Override
    public void showNetError() {
        // Hides progress, shows the status view and empties the list, so stale records are not
        // shown beside the error.
        suvWorkProgress.setVisibility(View.GONE);
        netStatusView.setVisibility(View.VISIBLE);
        workRecords.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void stopRefresh() {
        rvWorkRecords.setRefreshing(false);
    }

    @Override
    public void openWorkDetail(CustomerWork item) {
        // The type picks the screen. Type 7 opens the follow detail from the item's own fields.
        // Type 28 opens the photo message list only when exeScheduleId is non-empty; otherwise the
        // tap does nothing. Every other type opens visit detail by exeScheduleId.
        int workType = item.getType();
        if (workType == 7) {
            openFollowDetail(item);
        } else if (28 == workType) {
            if (!TextUtils.isEmpty(item.getExeScheduleId())) {
                Intent intent = new Intent();
                intent.putExtra("detailId", item.getExeScheduleId());
                ActivityNavigator.start(activity, PhotoMsgsDetailListActivity.class, intent);
            }
        } else {
            VisitNavigator.openVisitDetailById(activity, item.getExeScheduleId(), 1, null);
        }
    }

    /**
     * Content is the first entry of the first content group. It stays the empty string when either
     * the outer list or that group's data is empty, so the detail screen always gets a non-null
     * extra.
     */
    private void openFollowDetail(CustomerWork item) {
        List<CustomerWork.CustomerWorkItem> contentList = item.getContent();
        String content = "";
        List<CustomerWork.WorkItem> innerContentList;
        if (!CollectionUtils.isEmpty(contentList) && (!CollectionUtils.isEmpty(innerContentList = contentList.get(0).getData()))) {
            content = innerContentList.get(0).getContent();
        }
        Intent intent = new Intent(activity, CustomerFollowDetailActivity.class);
        intent.putExtra("customerName", item.getTitle());
        intent.putExtra("name", item.getSubTitle());
        intent.putExtra("time", item.getTime());
        intent.putExtra("content", content);
        startActivity(intent);
    }

    @Override
    public void collapseItem(CollapsibleLinearLayout contentLayout, View rootView) {
        // Only the content layout is collapsed; rootView is accepted but not touched here.
        contentLayout.collapse();
    }

    @Override
    public void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void refreshList() {
        // Asks the list to measure and lay out again, for example after an item's height changed
        // on collapse, without rebinding any data.
        rvWorkRecords.requestLayout();
    }

    @Override
    public void showImagePreview(List<String> previews, int position) {
        // Started with request code 0, which onActivityResult does not forward.
        ImagePagerActivity.startForResultList(this, 0, previews, position);
    }

    ///////////////////////////////////////////////////////////////////////////
    // class CurrentScheduleViewHolder
    ///////////////////////////////////////////////////////////////////////////

    static class CurrentScheduleViewHolder {
        /**
         * Filled by CurrentScheduleViewHolder_ViewBinding from a source view and set back to null
         * by its unbind.
         */
        @BindView(R.id.tv_all_schedule)
        TextView tvAllSchedule;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_schedule_title)
        TextView tvScheduleTitle;
        @BindView(R.id.tv_executor_name)
        TextView tvExecutorName;
        @BindView(R.id.rl_schedule_item)
        RelativeLayout rlScheduleItem;
        @BindView(R.id.ll_empty_view)
        LinearLayout llEmptyView;
        @BindView(R.id.sue_current_schedule)
        ServerUpdatingView suvCurrentSchedule;
        @BindView(R.id.nst_status)
        NetStatusView nstStatus;
    }

    static class WorkProgressViewHolder {
        /**
         * Compared by reference in onClick to recognise filter taps.
         */
        @BindView(R.id.iv_filter)
        ImageView ivFilter;
    }
}
