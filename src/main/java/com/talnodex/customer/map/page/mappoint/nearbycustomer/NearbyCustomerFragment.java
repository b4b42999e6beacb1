/*
 * Shows the nearby customers for a coordinate and type passed in its arguments. onCreate builds
 * the presenter and the adapter, and onCreateView binds the views and wires refresh, load-more and
 * retry to the presenter. onActivityCreated calls presenter.start(). From then on the presenter
 * calls back through the View2 methods to fill the list and toggle the loading dialog and footers.
 * It also calls switchState to show exactly one panel: the list, the empty view or the
 * server-state view.
 */
package com.talnodex.customer.map.page.mappoint.nearbycustomer;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnodex.base.BaseBaseFragment;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.widget.irecyclerview.LoadMoreFooterView;
import com.talnodex.widget.layout.RefreshEmptyView;

import java.util.List;

/**
 * 功能描述：附近客户列表
 */

public class NearbyCustomerFragment extends BaseBaseFragment
        implements NearbyCustomerContract.View2 {

    /**
     * These argument keys must match the ones read in initData. The host activity passes values it
     * has already checked.
     */
    public static NearbyCustomerFragment newInstance(double latitude,
                                                     double longitude,
                                                     int type) {
        NearbyCustomerFragment fragment = new NearbyCustomerFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.rv_customers)
    IRecyclerView rvCustomers;
    @BindView(R.id.ll_empty_container)
    LinearLayout llEmptyContainer;
    @BindView(R.id.suv_server_state)
    ServerUpdatingView suvServerState;

    private NearbyCustomerContract.Presenter presenter;
    private Context context;
    private LoadingDialog loadingDialog;
    private LoadMoreFooterView loadMoreFooter;
    private View noMoreFooter;
    private NearbyCustomerAdapter adapter;
    private LayoutInflater layoutInflater;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before onCreateView, so the presenter and adapter exist by the time
        // initViews wires listeners to them.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nearby_customer, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // start() is called only after the views are bound, because the presenter's callbacks
        // touch rvCustomers and the footers.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it does not outlive the fragment.
        hideLoading();
    }

    private void initData() {
        Bundle arguments = getArguments();
        // Bundle.getDouble and getInt return 0 for a missing key.
        double latitude = arguments.getDouble("latitude");
        double longitude = arguments.getDouble("longitude");
        int type = arguments.getInt("type");
        presenter = new NearbyCustomerPresenter(this, latitude, longitude, type);

        context = getContext();
        adapter = new NearbyCustomerAdapter(context);
        adapter.setOnItemClickListener(new NearbyCustomerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                presenter.onCustomerClick(position);
            }
        });
        layoutInflater = LayoutInflater.from(context);
    }

    private void initViews(View rootView) {
        ButterKnife.bind(this, rootView);
        rvCustomers.setLayoutManager(new LinearLayoutManager(context));
        rvCustomers.setIAdapter(adapter);
        // Kept so the load-more listener and hideLoadMoreFooter can drive its status.
        loadMoreFooter = (LoadMoreFooterView) rvCustomers.getLoadMoreFooterView();

        rvCustomers.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });
        rvCustomers.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loading more is requested only when the footer allows it and the list already
                // has rows, so an empty list never pages. The status is set to LOADING before the
                // presenter is asked for the next page.
                if (loadMoreFooter.canLoadMore() && adapter.getItemCount() > 0) {
                    loadMoreFooter.setStatus(LoadMoreFooterView.LoadMoreStatus.LOADING);
                    presenter.loadMore();
                }
            }
        });

        // With attachToRoot set to true, inflate returns the footer container itself. noMoreFooter
        // is therefore that container, and its visibility changes apply to everything in it;
        // findViewById searches inside it.
        noMoreFooter = layoutInflater.inflate(R.layout.item_recycler_view_text_no_more_footer, rvCustomers.getFooterContainer(), true);
        TextView tvNoMoreFooter = (TextView) noMoreFooter.findViewById(R.id.tv_no_more_footer);
        tvNoMoreFooter.setText(R.string.sangonglineiyimeiyougengduokehu);
        // Stays hidden until setLoadMoreEnabled(false) reveals it.
        noMoreFooter.setVisibility(View.GONE);

        suvServerState.setRefreshListener(new RefreshEmptyView.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                presenter.retry();
            }
        });
    }

    private void loadData() {
        presenter.start();
    }

    public void onEventMainThread(ServerStateEvent event) {
        int code = event.getCode();
        // Only an event whose module is "all" and whose code is 200 triggers a reload. Calling
        // equals on the constant copes with a null module.
        if ("all".equals(event.getModule()) && code == 200) {
            presenter.reload();
        }
    }

    @Override
    public void showLoading() {
        // Does nothing when isActivityAlive() is false, so no dialog is created for an activity on
        // its way out.
        if (!isActivityAlive()) {
            return;
        }
        // The dialog is created once and reused, and the isShowing check makes repeated
        // showLoading calls show it only once.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Does nothing if showLoading never ran or the dialog is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean isComplete) {
        rvCustomers.setLoadMoreEnabled(isComplete);
        noMoreFooter.setVisibility(isComplete ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showCustomers(List<Customer> customers) {
        adapter.setItems(customers);
        // An empty list switches to the empty panel (1), and anything else shows the list (0).
        switchState(CollectionUtils.isEmpty(customers) ? 1 : 0);
    }

    // 0：客户列表，1：空页面，2：服务器状态
    private void switchState(int state) {
        // Values 0, 1 and 2 each leave exactly one panel visible. For example, switchState(2)
        // hides the list and the empty view and shows the server-state view; any other value hides
        // all three.
        rvCustomers.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        llEmptyContainer.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        suvServerState.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEmpty() {
        switchState(1);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showShortToast(activity, message);
    }

    @Override
    public void stopRefreshing() {
        // Ends the pull-to-refresh indicator started through the refresh listener.
        rvCustomers.setRefreshing(false);
    }

    @Override
    public void hideLoadMoreFooter() {
        // Resets the footer from the LOADING status set in onLoadMore.
        loadMoreFooter.setStatus(LoadMoreFooterView.LoadMoreStatus.GONE);
    }

    @Override
    public void openCustomerDetail(String code) {
        CustomerDetailActivity.startFromFragment(this, code);
    }

    @Override
    public void showServerState(boolean isSlow) {
        switchState(2);
    }

    @Override
    public void setServerStateRefreshing(boolean refreshing) {
        suvServerState.setRefreshing(refreshing);
    }
}
