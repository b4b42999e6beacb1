/*
 * Runs a keyword search over the visit data of one template id and keeps a per-employee history of
 * opened results. On every resume it reloads the stored history. A search requests page 1 with 100
 * rows from the remote repository, and pull-to-refresh and load-more reuse the last keyword.
 * pageIndex holds the next page to ask for: all three request paths set or read it, and each
 * success increments it. switchPanel shows one of four views: the empty history, the history list,
 * the empty result or the result list. Tapping a result adds it to the front of the history, saves
 * the whole list and opens its detail screen.
 */
package com.talnodex.hqyx.custom.visitdata.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.hqyx.custom.visitdata.adapter.KeywordRecordAdapter;
import com.talnodex.hqyx.custom.visitdata.detail.VisitDataDetailActivity;
import com.talnodex.hqyx.custom.visitdata.entity.VisitDataPage;
import com.talnodex.hqyx.custom.visitdata.entity.VisitDataSummary;
import com.talnodex.hqyx.custom.visitdata.repository.LocalVisitDataRepository;
import com.talnodex.hqyx.custom.visitdata.repository.RemoteVisitDataRepository;
import com.talnodex.hqyx.custom.visitdata.repository.VisitDataRepository;
import com.talnodex.serverstate.ServerStateManager;
import com.talnodex.serverstate.widget.ServerUpdatingView;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for the clear-history footer, item listener for both lists, load-more
 * listener for the result list and refresh listener for the pull container.
 */
public class VisitDataSearchActivity extends UserTrackActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        LoadMoreListView.OnMoreRefreshListener,
        PtrFrameLayout.OnRefreshListener {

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

    private Context context;
    private Activity activity;
    /**
     * Handed to historyAdapter in initData and afterwards only changed in place, each change
     * followed by notifyDataSetChanged.
     */
    private List<VisitDataSummary> historyList;
    private KeywordRecordAdapter historyAdapter;
    /**
     * Backs resultAdapter the same way; the response callbacks reach it through
     * VisitDataSearchActivity.this because their local resultList shadows this field.
     */
    private ArrayList<VisitDataSummary> resultList;
    private KeywordRecordAdapter resultAdapter;
    /**
     * Next page to request: set to 1 before a search or refresh and incremented after each
     * successful response, so load-more asks for page 2, then 3, and so on.
     */
    private int pageIndex;
    private int pageSize;

    private TextView searchCountView;
    private TextView clearHistoryButton;

    /**
     * Last keyword passed to search; onLoadMore and onRefresh reuse it, so it is null until search
     * is first called.
     */
    private String keyword;

    private String templateId;

    private VisitDataRepository searchService = new RemoteVisitDataRepository();
    private VisitDataRepository historyService = new LocalVisitDataRepository();

    /**
     * Starts the screen with the template id, which scopes every request and the history, and with
     * the title, which is only passed on to the detail screen.
     */
    public static void start(Activity activity, String templateId, String title) {
        Intent intent = new Intent(activity, VisitDataSearchActivity.class);
        intent.putExtra("extra_template_id", templateId);
        intent.putExtra("extra_title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because initViews hands the adapters and context it creates to
        // the lists.
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is reloaded on every resume, so entries added before opening a detail appear on
        // return. Its callback also switches to a history panel, replacing any result panel shown
        // before.
        loadHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化界面数据
     */
    private void initData() {
        context = getApplicationContext();
        activity = this;
        templateId = getIntent().getStringExtra("extra_template_id");
        historyList = new ArrayList<>();
        historyAdapter = new KeywordRecordAdapter(context, historyList);
        resultList = new ArrayList<>();
        resultAdapter = new KeywordRecordAdapter(context, resultList);
        pageIndex = 1;
        // Search, refresh and load-more all ask for 100 rows per page.
        pageSize = 100;
    }

    /**
     * 初始化界面视图
     */
    private void initViews() {
        setContentView(R.layout.activity_custom_visitdata_search);
        // Binding must come before the setup below, which uses the bound views.
        ButterKnife.bind(this);
        initSearchBar();
        View footView = View.inflate(context,
                R.layout.listview_footview_customer_history, null);
        // Footer and header are added before setAdapter, which older ListView versions require;
        // the header shifts result positions by one, which is why onItemClick works with ids.
        lvSearchHistory.addFooterView(footView);
        clearHistoryButton = (TextView) footView.findViewById(R.id.tv_content);
        clearHistoryButton.setText(R.string.qingchulishijilu);
        clearHistoryButton.setOnClickListener(this);
        lvSearchHistory.setAdapter(historyAdapter);
        lvSearchHistory.setOnItemClickListener(this);
        View headerView = View.inflate(context,
                R.layout.listview_headview_customer_search, null);
        lvSearchResults.addHeaderView(headerView);
        searchCountView = (TextView) headerView
                .findViewById(R.id.tv_search_count);
        lvSearchResults.setAdapter(resultAdapter);
        lvSearchResults.setOnItemClickListener(this);
        lvSearchResults.setOnMoreRefreshListener(this);
        // Load-more stays off until a search response reports more rows than were returned.
        lvSearchResults.setHasMore(false);
        flResultContainer.setOnRefreshListener(this);
        flResultContainer.setVisibility(View.GONE);
        // The server-state banner is shown only while the "M_CUSTOMER_SEARCH" key is updating;
        // this is checked once, at creation.
        setServerStateHidden(!ServerStateManager.getInstance().isUpdating("M_CUSTOMER_SEARCH"));
    }

    /**
     * 初始化搜索状态下的标题栏
     */
    private void initSearchBar() {
        sbSearch.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sbSearch.setOnSearchListener(new OnSearchListener() {
            @Override
            public void onSearch(boolean byButton, boolean byEnter, String keyword) {
                // Button and Enter searches are handled alike; both flags are ignored.
                search(keyword);
            }
        });
        sbSearch.setOnKeywordChangedListener(new OnKeywordChangedListener() {
            @Override
            public void onKeywordChanged(String keyword) {
                // Typing only passes the text to the result adapter; no request is sent until a
                // search is triggered.
                resultAdapter.setKeyword(keyword);
            }
        });
        sbSearch.setOnClearListener(new OnClearListener() {
            @Override
            public void onClear() {
                // Clearing the box shows the empty-history panel, whether or not history entries
                // exist.
                switchPanel(PANEL_EMPTY_HISTORY);
            }
        });
    }

    /**
     * 加载搜索历史
     */
    private void loadHistory() {
        // History is stored per template id and per employee code of the current user.
        historyService.loadSearchHistory(templateId, UserInfo.getUserInfo().getEmpCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<VisitDataSummary>>() {
                    @Override
                    public void accept(List<VisitDataSummary> visitDataSummaries) {
                        if (CollectionUtils.isEmpty(visitDataSummaries)) {
                            showEmptyHistory();
                        } else {
                            displayHistory(visitDataSummaries);
                        }
                    }
                }, createErrorHandler());
    }

    /**
     * Shared failure handler for every request here. It only toasts the throwable's message, so a
     * dialog, footer or pull indicator must be reset by a doOnError placed before subscribe.
     */
    private Consumer<? super Throwable> createErrorHandler() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                ToastUtils.showShortToast(activity, throwable.getMessage());
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_content: // 清除搜索历史
                clearHistory();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Header and footer rows wrapped by ListView report id -1 and are skipped; for data rows
        // the id is used as the index into the backing list.
        if (id < 0) {
            return;
        }
        VisitDataSummary visitDataSummary = null;
        if (parent == lvSearchHistory) { // 查看历史纪录的明细
            visitDataSummary = CollectionUtils.getItem(historyList, (int) id);
        } else if (parent == lvSearchResults) { // 查看搜索结果的明细
            visitDataSummary = CollectionUtils.getItem(resultList, (int) id);
            // Only results are added to the history; a tapped history entry is opened without
            // being saved again.
            addToHistory(visitDataSummary);
        }
        if (visitDataSummary != null) {
            String detailId = visitDataSummary.getDetailId();
            // The detail screen opens only for a non-empty detail id, using the title extra this
            // screen was started with.
            if (!TextUtils.isEmpty(detailId)) {
                VisitDataDetailActivity.start(this, getIntent().getStringExtra("extra_title"), detailId, templateId);
            }
        }
    }

    /**
     * 关键字搜索
     *
     * @param keyword
     */
    private void search(String keyword) {
        this.keyword = keyword;
        // An empty or null keyword shows the empty-history panel and a prompt and sends no
        // request; the keyword field has still been overwritten above.
        if (TextUtils.isEmpty(this.keyword)) {
            switchPanel(PANEL_EMPTY_HISTORY);
            ToastUtils.showShortToast(VisitDataSearchActivity.this, StringResources.getString(R.string.qingshuruguanjianzi));
        } else {
            pageIndex = 1;
            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.setCancelable(true);
            dialog.show();
            // Load-more is off while page 1 is in flight, so a scroll cannot trigger onLoadMore
            // with the old pageIndex.
            setLoadMoreEnabled(false);
            searchService.searchVisitDataList(templateId, keyword, pageIndex, pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            dialog.dismiss();
                        }
                    })
                    .subscribe(new Consumer<VisitDataPage>() {
                        @Override
                        public void accept(VisitDataPage visitDataPage) {
                            // pageIndex goes from 1 to 2, ready for the first load-more.
                            pageIndex++;
                            dialog.dismiss();
                            if (visitDataPage != null) {
                                List<VisitDataSummary> resultList = visitDataPage.getItems();
                                // More pages exist when this page has fewer rows than the total.
                                // Example: 100 of 250 turns load-more on, while 40 of 40 leaves it
                                // off.
                                setLoadMoreEnabled(CollectionUtils.size(resultList) < visitDataPage.getTotalCount());
                                // Old results are dropped in both branches, so an empty answer
                                // never leaves stale rows behind the empty panel.
                                VisitDataSearchActivity.this.resultList.clear();
                                if (CollectionUtils.isEmpty(resultList)) { // 没有搜索出任何内容
                                    switchPanel(PANEL_SEARCH_EMPTY);
                                } else {
                                    VisitDataSearchActivity.this.resultList.addAll(resultList);
                                    switchPanel(PANEL_SEARCH_RESULT);
                                }
                                resultAdapter.notifyDataSetChanged();
                                // The header shows the server's total, not the number of rows
                                // loaded.
                                setResultCount(visitDataPage.getTotalCount());
                            }
                        }
                    }, createErrorHandler());
        }
    }

    /**
     * 清空搜索历史
     */
    private void clearHistory() {
        // Saving null clears the stored history; the in-memory list and the panel change only
        // after the save completes.
        historyService.saveSearchHistory(templateId, UserInfo.getUserInfo().getEmpCode(), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() {
                        historyList.clear();
                        historyAdapter.notifyDataSetChanged();
                        showEmptyHistory();
                    }
                }, createErrorHandler());
    }

    /**
     * 添加搜索记录到历史列表
     */
    private void addToHistory(VisitDataSummary record) {
        // Duplicates are detected with List.contains, and so by VisitDataSummary's equals. The
        // newest entry goes to the front and the whole list is saved again.
        if (record != null && !historyList.contains(record)) {
            historyList.add(0, record);
            historyService.saveSearchHistory(templateId, UserInfo.getUserInfo().getEmpCode(), historyList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action() {
                        @Override
                        public void run() {
                            // The list was already changed before the save; the adapter is
                            // notified only once the save completes, and on failure only the toast
                            // appears.
                            historyAdapter.notifyDataSetChanged();
                        }
                    }, createErrorHandler());
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the page stored in pageIndex for the last keyword; a failure leaves pageIndex
        // unchanged, so the next load-more asks for the same page.
        searchService.searchVisitDataList(templateId, keyword, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        stopLoadMore();
                    }
                })
                .subscribe(new Consumer<VisitDataPage>() {
                    @Override
                    public void accept(VisitDataPage visitDataPage) {
                        pageIndex++;
                        stopLoadMore();
                        if (visitDataPage != null) {
                            List<VisitDataSummary> resultList = visitDataPage.getItems();
                            // Null items leave the list as it is, but the total and the load-more
                            // state are still updated below.
                            if (resultList != null) {
                                VisitDataSearchActivity.this.resultList.addAll(resultList);
                                switchPanel(PANEL_SEARCH_RESULT);
                                resultAdapter.notifyDataSetChanged();
                            }
                            // Here the total is compared with all rows loaded so far. Example:
                            // with a total of 250, page 2 brings the count to 200 and load-more
                            // stays on; page 3 brings 250 and turns it off.
                            setLoadMoreEnabled(CollectionUtils.size(VisitDataSearchActivity.this.resultList) < visitDataPage.getTotalCount());
                            setResultCount(visitDataPage.getTotalCount());
                        }
                    }
                }, createErrorHandler());
    }

    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onScrollIdle() {

    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        // Repeats the page-1 flow of search with the last keyword, ending the pull indicator
        // instead of a dialog; no keyword check is made here.
        pageIndex = 1;
        setLoadMoreEnabled(false);
        searchService.searchVisitDataList(templateId, keyword, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        flResultContainer.refreshComplete();
                    }
                })
                .subscribe(new Consumer<VisitDataPage>() {
                    @Override
                    public void accept(VisitDataPage visitDataPage) {
                        pageIndex++;
                        flResultContainer.refreshComplete();
                        if (visitDataPage != null) {
                            List<VisitDataSummary> resultList = visitDataPage.getItems();
                            setLoadMoreEnabled(CollectionUtils.size(resultList) < visitDataPage.getTotalCount());
                            VisitDataSearchActivity.this.resultList.clear();
                            if (CollectionUtils.isEmpty(resultList)) { // 没有搜索出任何内容
                                switchPanel(PANEL_SEARCH_EMPTY);
                            } else {
                                VisitDataSearchActivity.this.resultList.addAll(resultList);
                                switchPanel(PANEL_SEARCH_RESULT);
                            }
                            resultAdapter.notifyDataSetChanged();
                            setResultCount(visitDataPage.getTotalCount());
                        }
                    }
                }, createErrorHandler());
    }

    /**
     * Panel ids for switchPanel; no panel uses 1.
     */
    private static final int PANEL_EMPTY_HISTORY = 0;
    private static final int PANEL_HISTORY_LIST = 2;
    private static final int PANEL_SEARCH_EMPTY = 3;
    private static final int PANEL_SEARCH_RESULT = 4;

    /**
     * 切换面板
     *
     * @param panelNum 面板编号，0表示显示空历史面板，2表示显示历史记录，3表示显示空搜索结果，4表示显示搜索结果
     */
    private void switchPanel(int panelNum) {
        // Each case shows one of the four views and hides the other three; an unknown id changes
        // nothing.
        switch (panelNum) {
            case PANEL_EMPTY_HISTORY:
                llEmptyHistory.setVisibility(View.VISIBLE);
                lvSearchHistory.setVisibility(View.GONE);
                flEmptyView.setVisibility(View.GONE);
                flResultContainer.setVisibility(View.GONE);
                break;
            case PANEL_HISTORY_LIST:
                llEmptyHistory.setVisibility(View.GONE);
                lvSearchHistory.setVisibility(View.VISIBLE);
                flEmptyView.setVisibility(View.GONE);
                flResultContainer.setVisibility(View.GONE);
                break;
            case PANEL_SEARCH_EMPTY:
                llEmptyHistory.setVisibility(View.GONE);
                lvSearchHistory.setVisibility(View.GONE);
                flEmptyView.setVisibility(View.VISIBLE);
                flResultContainer.setVisibility(View.GONE);
                break;
            case PANEL_SEARCH_RESULT:
                llEmptyHistory.setVisibility(View.GONE);
                lvSearchHistory.setVisibility(View.GONE);
                flEmptyView.setVisibility(View.GONE);
                flResultContainer.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 开启和关闭分页
     * @param enabled
     */
    public void setLoadMoreEnabled(boolean enabled) {
        lvSearchResults.setPullLoadEnable(enabled);
    }

    /**
     * 停止分页
     */
    public void stopLoadMore() {
        // Returns the result list's footer from its loading state; called after load-more both
        // succeeds and fails.
        lvSearchResults.restoreFooterState();
    }

    /**
     * 设置结果总数
     *
     * @param count 结果总数
     */
    public void setResultCount(int count) {
        // String.format inserts the count into the resource text, which is shown in the result
        // list's header row.
        String searchCount = String.format(StringResources.getString(R.string.gong_dgekehu), count);
        searchCountView.setText(searchCount);
    }

    /**
     * 显示历史记录列表
     *
     * @param historyList 历史记录
     */
    private void displayHistory(List<VisitDataSummary> historyList) {
        // Switches the panel first, then copies the loaded entries into the list shared with
        // historyAdapter.
        switchPanel(PANEL_HISTORY_LIST);
        this.historyList.clear();
        this.historyList.addAll(historyList);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * 显示空历史记录
     */
    private void showEmptyHistory() {
        switchPanel(PANEL_EMPTY_HISTORY);
    }

    private void setServerStateHidden(boolean hidden) {
        // Hiding uses GONE, so the banner takes no space in the layout.
        suvServerState.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

}
