/*
 * Screen that lists VIP items, with a sort drawer, pull-to-refresh and load-more. VipListPresenter
 * supplies sort options and data, and calls back through the LoadableListView and VIPListContract
 * methods. List calls are passed to a ListLoadHelper that wraps the adapter, swipe layout and
 * empty view. onCreate binds the views, creates the presenter, adapter and helper in that order,
 * then wires sorting and paging and asks for the first load.
 */
package com.talnodex.customer.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.customer.vip.adapter.VIPListAdapter;
import com.talnodex.customer.vip.contract.VIPListContract;
import com.talnodex.customer.vip.presenter.VipListPresenter;
import com.talnodex.fromcrm.sort.OnSortSelectedListener;
import com.talnodex.fromcrm.sort.SortFragment;
import com.talnodex.fromcrm.sort.SortItem;
import com.talnodex.fromcrm.ui.CRMBaseActivity;
import com.talnodex.homepage.data.entity.ActivityItem;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.widget.swipetoloadlayout.OnLoadMoreListener;
import com.talnodex.visit.widget.swipetoloadlayout.OnRefreshListener;
import com.talnodex.visit.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.talnodex.widget.VerticalDrawerLayout;

import java.util.List;

public class VIPListActivity extends CRMBaseActivity implements
        LoadableListView<ActivityItem>, VIPListContract,
        OnSortSelectedListener, OnLoadMoreListener, OnRefreshListener {
    @BindView(R.id.tv_sort)
    TextView tv_sort;
    @BindView(R.id.layout_drawer)
    VerticalDrawerLayout layout_drawer;
    @BindView(R.id.listView)
    RecyclerView listView;
    @BindView(R.id.swipe_to_load_layout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.empty_view)
    View emptyView;
    private VIPListAdapter adapter;
    private VipListPresenter presenter;
    private ListLoadHelper<ActivityItem> listHelper;

    public static void start(Context context){
        Intent intent = new Intent(context, VIPListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_vip_list);
        ButterKnife.bind(this);
        presenter = new VipListPresenter(this);
        adapter = new VIPListAdapter(this);
        // The helper must exist before loadSortAndList, because setLoadingMore there goes through
        // listHelper.
        listHelper = new ListLoadHelper<>(adapter, swipeToLoadLayout, emptyView);
        loadSortAndList();
    }

    private void loadSortAndList() {
        // The sort fragment may be missing; sorting then shows only the first label.
        // getSortOptions must return at least one item, because get(0) is read regardless.
        SortFragment sortFragment = (SortFragment) getSupportFragmentManager().findFragmentById(R.id.sort_fragment);
        List<SortItem> sortItems = presenter.getSortOptions();
        if (sortFragment != null) {
            sortFragment.setItems(sortItems);
            sortFragment.setListener(this);
        }
        tv_sort.setText(sortItems.get(0).getLabel());
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        setLoadingMore(false);
        // Assumes the RecyclerView already has a LinearLayoutManager; a null or different manager
        // fails here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setAdapter(adapter);
        // The first data load starts only after the adapter and both swipe listeners are in place.
        presenter.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the first page only for request code 1638 with RESULT_OK and a true
        // "follow_state_change" extra.
        if (1638 == requestCode && Activity.RESULT_OK==resultCode){
            boolean followStateChange = data.getBooleanExtra("follow_state_change", false);
            if (followStateChange){
                if (null != presenter){
                    presenter.reloadFirstPage();
                }
            }
        }
    }

    @OnClick(R.id.iv_back)
    void doBack(){
        finish();
    }

    /**
     * Opens or closes the sort drawer depending on its current state.
     */
    @OnClick(2131624162)
    void onSortClick(){
        toggleDrawer();
    }

    @OnClick(R.id.iv_search)
    void onSearchClick(){
        startActivity(new Intent(this, VIPSearchActivity.class));
    }
    private void toggleDrawer() {
        if (layout_drawer.isOpen()) {
            layout_drawer.close();
        } else {
            layout_drawer.open();
        }
    }


    @Override
    public void appendItems(List<ActivityItem> items) {
        listHelper.appendItems(items);
    }

    @Override
    public void showItems(List<ActivityItem> items) {
        listHelper.showItems(items);
    }

    @Override
    public void setLoadingMore(boolean loading) {
        listHelper.setLoadingMore(loading);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        listHelper.setRefreshing(refreshing);
    }

    @Override
    public void showEmpty() {
        listHelper.showEmpty();
    }

    /**
     * Hides the empty view directly. refreshEmptyState instead recomputes visibility from the
     * adapter's items.
     */
    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void refreshEmptyState() {
        listHelper.showEmpty();
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(this, message);
    }

    /**
     * Closes the drawer and updates the label before the presenter reloads with the new sort.
     */
    @Override
    public void onSortSelected(SortItem sortItem) {
        layout_drawer.close();
        tv_sort.setText(sortItem.getLabel());
        presenter.onSortChanged(sortItem);
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    /**
     * Pull-to-refresh reloads from the first page; load-more goes to presenter.loadMore.
     */
    @Override
    public void onRefresh() {
        presenter.reloadFirstPage();
    }
}
