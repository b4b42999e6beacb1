/*
 * Shows a search bar above either a result list or an empty placeholder, and passes user actions
 * to a DataSearchPresenter, which answers through the DataSearchView methods. The adapter is built
 * in onCreate, and the views are bound and wired in onCreateView. The first search, for the bar's
 * current keyword, runs in onActivityCreated, so setPresenter must be called before then and
 * before any search, clear, scroll or row click. Results reach the adapter through showItems, and
 * scrolling to the end asks the presenter for more while the footer allows it.
 */
package com.talnodex.customer.contacts.selectcustomer.datasearch;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.irecyclerview.LoadMoreFooterView;
import com.talnodex.widget.searchbar.OnClearListener;
import com.talnodex.widget.searchbar.OnKeywordChangedListener;
import com.talnodex.widget.searchbar.OnSearchListener;
import com.talnodex.widget.searchbar.SearchBar;

import java.util.List;

public class DataSearchFragment extends BaseFragment implements DataSearchContract.DataSearchView {

    /**
     * These are the values showState handles; any other value leaves both views as they are.
     */
    private static final int ITEMS = 0;
    private static final int EMPTY = 1;

    @BindView(R.id.sb_search)
    SearchBar sbSearch;
    @BindView(R.id.rv_list)
    IRecyclerView rvList;
    @BindView(R.id.ll_empty_container)
    LinearLayout llEmptyContainer;

    private Context context;
    private DataSearchAdapter adapter;
    private LoadMoreFooterView loadMoreFooter;
    private DataSearchContract.DataSearchPresenter presenter;

    public static DataSearchFragment newInstance() {
        // An empty argument bundle is set so getArguments on the new fragment returns a bundle
        // instead of null.
        DataSearchFragment fragment = new DataSearchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter exists before onCreateView so initViews can attach it straight away; it
        // lives as long as the fragment, not its view.
        initAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_followed_customer, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchCurrentKeyword();
    }

    public void setPresenter(DataSearchContract.DataSearchPresenter presenter) {
        this.presenter = presenter;
    }

    private void initAdapter() {
        // This context is taken in onCreate and is also used later for the layout manager.
        context = getContext();
        adapter = new DataSearchAdapter(context);
        adapter.setItemClickListener(new DataSearchAdapter.ItemClickListener() {
            @Override
            public void onItemClick(DataSearchResult result, int position) {
                DataSearchFragment.this.presenter.onItemSelected(result);
            }
        });
    }

    private void initViews(View view) {
        ButterKnife.bind(this, view);
        /*adapter*/
        rvList.setIAdapter(adapter);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        /*loadMore*/
        loadMoreFooter = (LoadMoreFooterView) rvList.getLoadMoreFooterView();
        rvList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Both checks must pass: the footer must allow loading, and there must already be
                // results, so an empty list never asks for a next page. The footer is switched to
                // LOADING before the presenter is asked.
                if (loadMoreFooter.canLoadMore() && adapter.getItemCount() > 0) {
                    loadMoreFooter.setStatus(LoadMoreFooterView.LoadMoreStatus.LOADING);
                    presenter.loadMore();
                }
            }
        });
        /*searchBar*/
        sbSearch.setSearchDelayMills(200);
        sbSearch.setOnSearchListener(new OnSearchListener() {
            @Override
            public void onSearch(boolean clearKeyword, boolean closeAndClearKeyword, String keyword) {
                // Searches reported with clearKeyword set are skipped here; clearing is handled by
                // the clear listener, which searches with an empty keyword instead.
                if (!clearKeyword) {
                    presenter.search(keyword);
                }
            }
        });
        sbSearch.setOnClearListener(new OnClearListener() {
            @Override
            public void onClear() {
                // An empty keyword goes to the presenter as an ordinary search, so the presenter
                // decides what a cleared bar shows.
                presenter.search("");
            }
        });
        sbSearch.setOnKeywordChangedListener(new OnKeywordChangedListener() {
            @Override
            public void onKeywordChanged(String currentText) {
                // This only stores the keyword for highlighting. No search and no redraw happen
                // here, so rows pick up the keyword when the next result list rebinds them.
                adapter.setKeyword(currentText);
            }
        });
    }

    private void searchCurrentKeyword() {
        // Searches with whatever the bar holds at that moment, which may be empty.
        presenter.search(sbSearch.getKeyword());
    }

    @Override
    public void showEmptyState() {
        showState(EMPTY);
    }

    @Override
    public void showItems(List<DataSearchResult> results) {
        showState(ITEMS);
        // The list is made visible before its contents are replaced, so an empty results list
        // still shows the list view and not the empty state, unless the presenter calls
        // showEmptyState.
        adapter.replaceItems(results);
    }

    @Override
    public void showMessage(String message) {
        // The toast is skipped once the activity is gone, so a late presenter reply shows nothing
        // on a finished screen.
        if (isActivityAlive() && activity != null) {
            ToastUtils.showShortToast(activity, message);
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        rvList.setLoadMoreEnabled(enable);
    }

    @Override
    public void hideLoadMoreFooter() {
        // Only the footer's status changes here; whether more loads are triggered is set
        // separately through setLoadMoreEnabled.
        loadMoreFooter.setStatus(LoadMoreFooterView.LoadMoreStatus.GONE);
    }

    private void showState(int state) {
        // For either known state, exactly one of the list and the empty container ends up visible.
        switch (state) {
            case ITEMS:
                llEmptyContainer.setVisibility(View.GONE);
                rvList.setVisibility(View.VISIBLE);
                break;
            case EMPTY:
                llEmptyContainer.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.GONE);
                break;
        }
    }
}
