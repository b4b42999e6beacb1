/*
 * Screen for searching customers by keyword. When idle it shows the locally stored search history;
 * after a search it shows paged results from the repository. The search bar drives search(), which
 * resets paging and fetches page one. Pull-to-refresh reloads page one, and reaching the end of
 * the list appends the next page. All three share pageNo, pageSize and keyword. Repository calls
 * are submitted to a cached thread pool, and UI changes are posted back with runOnUiThread.
 * showPanel switches between four panels (empty history, history list, no results, result list),
 * and an EventBus subscription toggles a server-updating banner.
 */
package com.talnodex.customer.list.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.entity.CustomerRecord;
import com.talnodex.customer.data.entity.QueryCustomerListFuzzilyResult;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.serverstate.ServerStateManager;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.user.common.ActivityNavigator;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;
import com.talnodex.widget.searchbar.OnClearListener;
import com.talnodex.widget.searchbar.OnKeywordChangedListener;
import com.talnodex.widget.searchbar.OnSearchListener;
import com.talnodex.widget.searchbar.SearchBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the click, item-click, load-more and pull-refresh listener, so initViews
 * registers it by passing this.
 */
public class CustomerSearchActivity extends UserTrackActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        LoadMoreListView.OnMoreRefreshListener,
        PtrFrameLayout.OnRefreshListener {

    /**
     * The application context is used for the adapters, view inflation and the repository;
     * activity holds this screen for toasts raised from inner runnables.
     */
    private Context context;
    private Activity activity;

    /**
     * historyList and searchResults are the same list instances given to their adapters. They are
     * always edited in place and then announced with notifyDataSetChanged, never reassigned.
     */
    private List<CustomerRecord> historyList;
    private CustomerSearchAdapter historyAdapter;

    /**
     * Holds the last value passed to search(). Load-more and refresh query this stored term, not
     * the current search bar text.
     */
    private String keyword;
    private List<CustomerRecord> searchResults;
    private CustomerSearchAdapter resultAdapter;

    private CustomerRepository customerDataSource;

    /**
     * Next page to request, counted from 1. search() and onRefresh reset it to 1, and each
     * successful reply adds one. After a first search it is 2, so onLoadMore asks for page 2.
     */
    private int pageNo;
    /**
     * A reply holding at least this many records (100) turns load-more on; a shorter page turns it
     * off.
     */
    private int pageSize;

    /**
     * These fields are assigned directly by the generated binding class, so they cannot be
     * private.
     */
    @BindView(R.id.sb_search)
    SearchBar sbSearch;
    @BindView(R.id.lv_history_results)
    ListView lvSearchHistory;
    @BindView(R.id.fl_result_container)
    PtrClassicDefaultFrameLayout flResultContainer;
    @BindView(R.id.lv_search_results)
    ClassicLoadMoreListView lvSearchResults;
    @BindView(R.id.ll_empty_history)
    LinearLayout llEmptyHistory;
    @BindView(R.id.fl_empty_view)
    FrameLayout flEmptyView;
    @BindView(R.id.suv_server_state)
    ServerUpdatingView suvServerState;

    /**
     * clearHistoryText is the footer under the history list that clears the history;
     * searchCountText is the header above the results that shows the total.
     */
    private TextView clearHistoryText;
    private TextView searchCountText;

    public static void start(Activity activity){
        ActivityNavigator.startActivity(activity, CustomerSearchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFields must run first, because initViews hands the adapters and context created
        // there to the views.
        initFields();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is reloaded on every resume, so coming back from a detail screen shows the entry
        // addHistory just saved.
        loadHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initFields, so events stop reaching this instance once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void initFields() {
        context = getApplicationContext();
        activity = this;

        historyList = new ArrayList<CustomerRecord>();
        historyAdapter = new CustomerSearchAdapter(context, historyList);

        searchResults = new ArrayList<CustomerRecord>();
        resultAdapter = new CustomerSearchAdapter(context, searchResults);

        customerDataSource = DataSourceFactory.createCustomerRepository(context);

        // Paging starts at page 1 with pages of 100 records.
        pageNo = 1;
        pageSize = 100;

        // Subscribes onEventMainThread to the default bus.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        setContentView(R.layout.activity_search_customer);
        ButterKnife.bind(this);
        initSearchBar();

        View clearHistoryView = View.inflate(context, R.layout.listview_footview_customer_history, null);
        // The footer and header are added before setAdapter, which older Android versions require
        // for ListView.
        lvSearchHistory.addFooterView(clearHistoryView);
        clearHistoryText = (TextView) clearHistoryView.findViewById(R.id.tv_content);
        clearHistoryText.setText(R.string.qingchulishijilu);
        clearHistoryText.setOnClickListener(this);
        lvSearchHistory.setAdapter(historyAdapter);
        lvSearchHistory.setOnItemClickListener(this);

        View searchHeadView = View.inflate(context, R.layout.listview_headview_customer_search, null);
        lvSearchResults.addHeaderView(searchHeadView);
        searchCountText = (TextView) searchHeadView.findViewById(R.id.tv_search_count);
        lvSearchResults.setAdapter(resultAdapter);
        lvSearchResults.setOnItemClickListener(this);
        lvSearchResults.setOnMoreRefreshListener(this);
        // Load-more stays off until a search returns a full page.
        lvSearchResults.setHasMore(false);
        flResultContainer.setOnRefreshListener(this);

        // The result container starts hidden. loadHistory also reads its visibility to tell
        // whether results are on screen.
        flResultContainer.setVisibility(View.GONE);

        // isServerUpdating returning true must show the banner, while setServerStateVisible takes
        // "server available", hence the negation.
        setServerStateVisible(!ServerStateManager.getInstance().isServerUpdating("M_CUSTOMER_SEARCH"));
    }

    private void initSearchBar() {
        sbSearch.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the keyword is used; both search-mode flags are ignored.
        sbSearch.setOnSearchListener(new OnSearchListener() {
            @Override
            public void onSearch(boolean isTextSearch, boolean isPartSearch, String keywords) {
                search(keywords);
            }
        });
        sbSearch.setOnKeywordChangedListener(new OnKeywordChangedListener() {
            @Override
            public void onKeywordChanged(String keywords) {
                // The adapter only stores the keyword, so rows use it the next time they are
                // bound.
                resultAdapter.setKeyword(keywords);
            }
        });
        sbSearch.setOnClearListener(new OnClearListener() {
            @Override
            public void onClear() {
                // Clearing the text shows panel 0, the empty-history panel, without touching the
                // result list.
                showPanel(0);
            }
        });
    }

    private void loadHistory(){
        // The repository call runs on a pool thread. Because the callback's thread is not assumed,
        // every UI change inside it is posted with runOnUiThread.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                customerDataSource.getSearchHistory(new SuccessCallback<List<CustomerRecord>>() {
                    @Override
                    public void onSuccess(final List<CustomerRecord> records) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null or empty history shows panel 0. Otherwise the list is
                                // replaced and panel 2 is shown.
                                // While the result list is shown, the history is only
                                // refreshed in the background and the panel is kept.
                                boolean showingResults = flResultContainer.getVisibility() == View.VISIBLE;
                                if(CollectionUtils.isEmpty(records)){
                                    if(!showingResults) showEmptyHistory();
                                }else if(showingResults){
                                    historyList.clear();
                                    historyList.addAll(records);
                                    historyAdapter.notifyDataSetChanged();
                                }else {
                                    showHistory(records);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure only a toast is shown, and the panels and history
                                // list stay as they were.
                                ToastUtils.showShortToast(activity, message);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the clear-history footer text is given this listener, and its id is tv_content.
        if(v.getId() == R.id.tv_content){
            clearHistory();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView's header wrapper reports header and footer rows with id -1, so taps on the
        // count header or the clear-history footer stop here. For data rows the adapter's id is
        // used as the index into the backing list.
        if(id < 0) return;
        CustomerRecord customerRecord = null;
        if(parent == lvSearchHistory){
            customerRecord = CollectionUtils.get(historyList, (int) id);
        }else if(parent == lvSearchResults){
            customerRecord = CollectionUtils.get(searchResults, (int) id);
            // Only picks from the result list are added to history; a history tap just opens the
            // detail screen.
            addHistory(customerRecord);
        }
        if(customerRecord == null) return;
        String customerCode = customerRecord.getCode();
        // The detail screen opens only when the record has a non-empty code.
        if(!TextUtils.isEmpty(customerCode)){
            CustomerDetailActivity.openIfExists((Context) this, customerCode);
        }
    }

    /**
     * EventBus calls this on the main thread for each ServerStateEvent. Code -902 for
     * M_CUSTOMER_SEARCH shows the updating banner. Code 200 for M_CUSTOMER_SEARCH or "all" hides
     * it. Any other pair changes nothing.
     */
    public void onEventMainThread(ServerStateEvent event){
        int errorCode = event.getCode();
        String command = event.getModule();
        if(errorCode == -902 && "M_CUSTOMER_SEARCH".equals(command)){
            setServerStateVisible(false);
        }else if(errorCode == 200 && ("M_CUSTOMER_SEARCH".equals(command) || "all".equals(command) )){
            setServerStateVisible(true);
        }
    }

    private void search(String keyword) {
        this.keyword = keyword;
        // TextUtils.isEmpty is true for null as well as for "". The keyword field is already
        // stored at this point, so a later refresh or load-more reuses that empty value.
        if(TextUtils.isEmpty(keyword)){
            showPanel(0);
            ToastUtils.showShortToast(this, StringResources.getString(R.string.qingshuruguanjianzi));
            return;
        }
        // Every new search starts again at page 1.
        pageNo = 1;

        // The dialog is cancelable, but cancelling only dismisses it; the request still completes
        // and updates the lists.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        // Load-more is off while page 1 is in flight. It is turned back on only if the reply is a
        // full page.
        setLoadMoreEnable(false);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                customerDataSource.searchCustomers(pageNo, pageSize, CustomerSearchActivity.this.keyword, new SuccessCallback<QueryCustomerListFuzzilyResult>() {
                    @Override
                    public void onSuccess(final QueryCustomerListFuzzilyResult result) {
                        // pageNo advances on the callback's thread, before the UI update is
                        // posted.
                        pageNo++;
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                loadingDialog.dismiss();
                                // A null result only closes the dialog; the lists, panels and
                                // count are left unchanged.
                                if(result == null) return;
                                List<CustomerRecord> records = result.getCustomerRecords();
                                // With pageSize 100, a reply of 100 records enables load-more and
                                // a reply of 37 disables it.
                                setLoadMoreEnable(CollectionUtils.size(records) >= pageSize);
                                searchResults.clear();
                                // An empty page shows panel 3 (no results). Otherwise the old
                                // results are replaced and panel 4 is shown.
                                if(CollectionUtils.isEmpty(records)){
                                    showPanel(3);
                                }else {
                                    searchResults.addAll(records);
                                    showPanel(4);
                                }
                                resultAdapter.notifyDataSetChanged();
                                // The header shows result.getCustomerCount(), not the number of
                                // rows loaded so far.
                                setSearchCount(result.getCustomerCount());
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMessage) {
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                loadingDialog.dismiss();
                                ToastUtils.showShortToast(activity, errorMessage);
                                // On failure the results are emptied and panel 4 is shown with an
                                // empty list; the header keeps its previous count.
                                searchResults.clear();
                                showPanel(4);
                                resultAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        });
    }

    private void clearHistory() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override public void run() {
                // Passing null to saveSearchHistory is how this screen clears the stored history.
                // The local list is cleared only after onComplete.
                customerDataSource.saveSearchHistory(null, new CompletionCallback() {
                    @Override public void onComplete() {
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                historyList.clear();
                                historyAdapter.notifyDataSetChanged();
                                showEmptyHistory();
                            }
                        });
                    }

                    @Override public void onFailure(int errorCode, final String errorMessage) {
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                ToastUtils.showShortToast(activity, errorMessage);
                            }
                        });
                    }
                });
            }
        });
    }

    private void addHistory(CustomerRecord customerRecord) {
        if(customerRecord == null) {
            return;
        }
        // contains relies on CustomerRecord.equals. A record already in history is neither added
        // again nor moved to the front.
        if(historyList.contains(customerRecord)){
            return;
        }
        // The newest pick goes first, at index 0.
        historyList.add(0, customerRecord);
        // The save works on a copy made on the UI thread, so the pool thread never reads
        // historyList while the UI thread edits it.
        final List<CustomerRecord> historySnapshot = new ArrayList<CustomerRecord>(historyList);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                customerDataSource.saveSearchHistory(historySnapshot, new CompletionCallback() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMessage) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShortToast(activity, errorMessage);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Scroll callbacks required by OnMoreRefreshListener; this screen does nothing on scroll.
     */
    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onScrollIdle() {

    }

    /**
     * Requests page pageNo for the stored keyword and appends it. pageNo is not reset here.
     */
    @Override
    public void onLoadMore() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                customerDataSource.searchCustomers(pageNo, pageSize, keyword, new SuccessCallback<QueryCustomerListFuzzilyResult>() {
                    @Override
                    public void onSuccess(final QueryCustomerListFuzzilyResult result) {
                        pageNo++;
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                // The footer is restored before the null check, so a null reply
                                // still ends the loading state.
                                stopLoadMore();
                                if (result == null) return;
                                List<CustomerRecord> records = result.getCustomerRecords();
                                setLoadMoreEnable(CollectionUtils.size(records) >= pageSize);
                                // A null record list changes nothing. An empty list appends
                                // nothing but still shows panel 4 and refreshes the adapter.
                                if(records != null){
                                    searchResults.addAll(records);
                                    showPanel(4);
                                    resultAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMessage) {
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                stopLoadMore();
                                ToastUtils.showShortToast(activity, errorMessage);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh(PtrFrameLayout ptrFrameLayout) {
        // Pull-to-refresh reloads page 1 of the stored keyword and disables load-more until the
        // reply arrives.
        pageNo = 1;
        setLoadMoreEnable(false);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                customerDataSource.searchCustomers(pageNo, pageSize, keyword, new SuccessCallback<QueryCustomerListFuzzilyResult>() {
                    @Override
                    public void onSuccess(final QueryCustomerListFuzzilyResult result) {
                        pageNo++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // refreshComplete runs first, so the refresh indicator ends even
                                // when the result is null.
                                stopRefresh();
                                if (result == null) return;
                                List<CustomerRecord> records = result.getCustomerRecords();
                                setLoadMoreEnable(CollectionUtils.size(records) >= pageSize);
                                searchResults.clear();
                                if (CollectionUtils.isEmpty(records)) {
                                    showPanel(3);
                                } else {
                                    // The panel switch and the list fill both happen before
                                    // notifyDataSetChanged, so their order does not matter here.
                                    showPanel(4);
                                    searchResults.addAll(records);
                                }
                                resultAdapter.notifyDataSetChanged();
                                setSearchCount(result.getCustomerCount());
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMessage) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed refresh clears the results and shows panel 3, the
                                // no-results view, with the error toast.
                                stopRefresh();
                                ToastUtils.showShortToast(activity, errorMessage);
                                searchResults.clear();
                                showPanel(3);
                                resultAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        });
    }

    // 0: empty history, 2: history list, 3: no results, 4: result list
    private void showPanel(int mode) {
        // Each handled mode makes exactly one of the four views visible. A mode with no case here,
        // such as 1, leaves every view unchanged.
        switch (mode){
            case 0:
                llEmptyHistory.setVisibility(View.VISIBLE);
                lvSearchHistory.setVisibility(View.GONE);
                flEmptyView.setVisibility(View.GONE);
                flResultContainer.setVisibility(View.GONE);
                break;
            case 2:
                llEmptyHistory.setVisibility(View.GONE);
                lvSearchHistory.setVisibility(View.VISIBLE);
                flEmptyView.setVisibility(View.GONE);
                flResultContainer.setVisibility(View.GONE);
                break;
            case 3:
                llEmptyHistory.setVisibility(View.GONE);
                lvSearchHistory.setVisibility(View.GONE);
                flEmptyView.setVisibility(View.VISIBLE);
                flResultContainer.setVisibility(View.GONE);
                break;
            case 4:
                llEmptyHistory.setVisibility(View.GONE);
                lvSearchHistory.setVisibility(View.GONE);
                flEmptyView.setVisibility(View.GONE);
                flResultContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void stopRefresh(){
        // Ends the pull-to-refresh indicator of the result container.
        flResultContainer.refreshComplete();
    }

    public void setLoadMoreEnable(boolean enable){
        // Turns the result list's pull-to-load behaviour on or off.
        lvSearchResults.setPullLoadEnable(enable);
    }

    public void stopLoadMore(){
        // Returns the load-more footer to its resting state once a page request ends.
        lvSearchResults.restoreFooterState();
    }

    public void setSearchCount(int count){
        // The count is substituted into the gong_dgekehu string resource with String.format.
        String text = String.format(StringResources.getString(R.string.gong_dgekehu), count);
        searchCountText.setText(text);
    }

    private void showHistory(List<CustomerRecord> list) {
        // Only called from loadHistory's UI runnable, and only with a non-empty list.
        showPanel(2);
        historyList.clear();
        historyList.addAll(list);
        historyAdapter.notifyDataSetChanged();
    }

    private void showEmptyHistory() {
        showPanel(0);
    }

    // true means the server is available, so the server-updating view is hidden
    private void setServerStateVisible(boolean visible){
        // true hides the server-updating view and false shows it.
        suvServerState.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
