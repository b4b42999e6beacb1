/*
 * Hosts the contact schedule list and acts as the passive view for the presenter: pull-to-refresh,
 * scroll-to-bottom and refresh events are turned into presenter calls, and presenter results
 * switch between the list and a status view. The adapter and the event bus registration are
 * created in onCreate, before any view exists, and the registration is released in onDestroy. A
 * refresh event that arrives while the fragment is not resumed is recorded by a flag and replayed
 * as a full reload on the next onResume.
 */
package com.talnodex.customer.contacts.detail.schedule;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnodex.StringResources;
import com.talnodex.customer.data.entity.ScheduleListWrapper;
import com.talnodex.customer.detail.workrecord.NetStatusView;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.VisitNavigator;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.event.ScheduleRefreshEvent;
import com.talnodex.widget.irecyclerview.LoadMoreFooterView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CustomerContactScheduleFragment extends BaseFragment implements ContactScheduleContract.View2 {

    @BindView(R.id.rv_schedules)
    IRecyclerView rvSchedules;
    @BindView(R.id.nst_status)
    NetStatusView nstStatus;

    /**
     * Set through setPresenter; every listener and event handler below dereferences it, so the
     * presenter must exist before the user can interact or events arrive.
     */
    private ContactScheduleContract.Presenter presenter;
    private CustomerContactScheduleAdapter adapter;
    private LoadMoreFooterView loadMoreFooter;
    private TextView emptyText;

    /** 页面不可见时收到需要刷新数据的事件，则有该标志 */
    private boolean pendingRefresh;

    public static CustomerContactScheduleFragment newInstance() {
        CustomerContactScheduleFragment fragment = new CustomerContactScheduleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the adapter here lets it outlive view recreation and be ready when bindViews
        // attaches it.
        setupAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_contact_schedule, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            // The flag is cleared before reloading, so one deferred event leads to one reload.
            pendingRefresh = false;
            presenter.reload();
        }
    }

    @Override
    public void onDestroy() {
        // Matches the register in setupAdapter; both run once per fragment instance, not once per
        // view.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void setPresenter(ContactScheduleContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void setupAdapter() {
        pendingRefresh = false;
        adapter = new CustomerContactScheduleAdapter(getContext());
        adapter.setListener(new CustomerContactScheduleAdapter.OnScheduleClickListener() {
            @Override
            public void onScheduleClick(ScheduleEntity scheduleEntity) {
                openDetail(scheduleEntity);
            }
        });

        // Registration makes onEventMainThread receive ScheduleRefreshEvent posts on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    private void bindViews(View view) {
        ButterKnife.bind(this, view);

        rvSchedules.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSchedules.setIAdapter(adapter);
        loadMoreFooter = (LoadMoreFooterView) rvSchedules.getLoadMoreFooterView();
        rvSchedules.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });
        rvSchedules.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Older data is requested only when the footer allows it and the list already has
                // rows, so an empty list never pages; LOADING is set first and is cleared by
                // hideLoadMoreFooter once the presenter answers.
                if (loadMoreFooter.canLoadMore() && adapter.getItemCount() > 0) {
                    loadMoreFooter.setStatus(LoadMoreFooterView.LoadMoreStatus.LOADING);
                    presenter.loadMore();
                }
            }
        });

        // The status view starts in NET_ERROR state; its tv_empty_text child is then reused by
        // switchState for both the empty and the error message.
        nstStatus.setStatus(NetStatusView.Status.NET_ERROR);
        emptyText = (TextView) nstStatus.findViewById(R.id.tv_empty_text);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        afterActivityCreated();
    }

    private void afterActivityCreated(){
    }

    /**
     * Reloads at once while resumed; otherwise it only records that a reload is owed.
     */
    public void onEventMainThread(ScheduleRefreshEvent event) {
        if (isResumed()) {
            presenter.reload();
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    public void showItems(List<ScheduleListWrapper> items) {
        // The list is made visible before its contents are replaced.
        switchState(0);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyView() {
        switchState(1);
    }

    @Override
    public void showErrorView() {
        switchState(3);
    }

    @Override
    public void showToast(String msg) {
        if (activity != null) {
            ToastUtils.showShortToast(activity, msg);
        }
    }

    @Override
    public void stopRefresh() {
        rvSchedules.setRefreshing(false);
    }

    @Override
    public void hideLoadMoreFooter() {
        loadMoreFooter.setStatus(LoadMoreFooterView.LoadMoreStatus.GONE);
    }

    @Override
    public void enableLoadMore(boolean able) {
        rvSchedules.setLoadMoreEnabled(able);
    }


    /**
     * 切换状态
     *
     * @param state 0 显示列表， 1 显示空数据页，3 加载出错
     */
    private void switchState(int state) {
        // No caller passes 2; any value not handled leaves both views as they are.
        switch (state) {
            case 0:
                rvSchedules.setVisibility(View.VISIBLE);
                nstStatus.setVisibility(View.GONE);
                break;
            case 1:
                rvSchedules.setVisibility(View.GONE);
                nstStatus.setVisibility(View.VISIBLE);
                emptyText.setText(StringResources.getString(R.string.zuoyigeqinfenderen_ganjintianjiadiyitiaogongzuojiluba));
                break;
            case 3:
                rvSchedules.setVisibility(View.GONE);
                nstStatus.setVisibility(View.VISIBLE);
                emptyText.setText(StringResources.getString(R.string.zanwuxiangguanneirong));
                break;
            default:
                break;
        }
    }

    private void openDetail(ScheduleEntity item) {
        // Opening is skipped when the fragment is no longer attached to an activity.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            VisitNavigator.openVisitDetail(activity, item, null);
        }
    }

}
