/*
 * Search screen base class. Each edit to the keyword box schedules a delayed search; a keyword
 * shorter than the minimum instead shows the search history. A search runs the subclass's search
 * method on a pool thread and posts the result back to the main thread. There, a sequence number
 * discards any result that is not from the latest request. Page 1 takes the current keyword and
 * decides whether the list or the empty view is shown. Load-more raises page and repeats the
 * search with the keyword saved for page 1. Subclasses provide history storage, the adapter and
 * the search, and can adjust delay, minimum length, hint and icon.
 */
package com.talnodex.base.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.mgm.R;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面的基类：输入关键字后延时在后台搜索，结果交回主线程显示；未输入时显示搜索历史。
 * 支持分页加载更多
 */
public abstract class BasicAbstractSearchActivity<T> extends UserTrackActivity implements View.OnClickListener {

    protected ClassicLoadMoreListView searchView;
    protected BaseAdapter adapter;
    /**
     * The page number starts at 1. searchTask and resetResults set it back to 1, and load-more
     * adds one.
     */
    protected int page = 1;
    protected boolean refreshing = false;
    protected boolean loadingMore = false;

    private EditText searchEdit;
    private View historyLayout;
    private ListView historyList;
    private View emptyView;
    private View loadingView;
    /**
     * The handler is bound to the main looper, so searchTask and results posted from the pool
     * thread run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This holds the keyword used for page 1, so later pages keep searching for it even if the
     * text box has changed since.
     */
    private String query = "";
    /**
     * This is a generation counter. Every started search and every reset below the minimum length
     * raises it, and a result is shown only if the counter has not moved since that search
     * started.
     */
    private int searchSeq = 0;

    private final Runnable searchTask = new Runnable() {
        @Override
        public void run() {
            // Whenever the scheduled task runs, it begins again from the first page.
            page = 1;
            refreshing = true;
            startSearch();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_search);
        searchEdit = (EditText) findViewById(R.id.et_keyword);
        historyLayout = findViewById(R.id.search_more_ll);
        historyList = (ListView) findViewById(R.id.lv_history);
        emptyView = findViewById(R.id.tv_empty);
        loadingView = findViewById(R.id.pb_loading);
        searchView = (ClassicLoadMoreListView) findViewById(R.id.lv_search_results);

        searchEdit.setHint(getHint());
        int iconRes = getDefaultIconRes();
        // Zero means no icon is set here, so the layout's own image stays.
        if (iconRes != 0) {
            ((ImageView) findViewById(R.id.iv_default_chat)).setImageResource(iconRes);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.btn_clear_search).setOnClickListener(this);

        adapter = createAdapter();
        searchView.setAdapter(adapter);
        searchView.setPullLoadEnable(false);
        searchView.setOnMoreRefreshListener(new LoadMoreListView.OnMoreRefreshListener() {
            @Override
            public void onLoadMore() {
                // The flag keeps repeated load-more events from starting overlapping page
                // requests.
                if (!loadingMore) {
                    loadingMore = true;
                    page++;
                    startSearch();
                }
            }

            @Override
            public void onScrollStarted() {
            }

            @Override
            public void onScrollIdle() {
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);
                // Setting the text fires afterTextChanged, which schedules the search for the
                // chosen history item; setSelection then puts the cursor at its end.
                searchEdit.setText(item);
                searchEdit.setSelection(item.length());
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onQueryChanged(getSearchKeyword());
                // Each edit cancels the pending task and schedules a new one. For example, typing
                // "a" then "b" within 300 ms runs a single search for "ab".
                scheduleSearch(getDelayMillis());
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only a non-empty keyword is saved, and scheduleSearch still applies the
                    // minimum-length check.
                    if (!TextUtils.isEmpty(getSearchKeyword())) {
                        saveHistory(getSearchKeyword());
                    }
                    scheduleSearch(0);
                    return true;
                }
                // Returning false lets other editor actions keep their default handling.
                return false;
            }
        });
        refreshHistory();
    }

    @Override
    protected void onDestroy() {
        // This removes a search that is still waiting so it does not start after the activity is
        // destroyed.
        handler.removeCallbacks(searchTask);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.btn_clear_search) {
            clearHistory();
            refreshHistory();
        }
    }

    private void scheduleSearch(long delayMillis) {
        handler.removeCallbacks(searchTask);
        String keyword = getSearchKeyword();
        // A short keyword cancels the search. For example, with a minimum of 1, clearing the box
        // gives length 0 < 1, which raises searchSeq to drop any running result, hides the spinner
        // and results, and shows the history again.
        if (keyword.length() < getMinKeywordLength()) {
            searchSeq++;
            setLoading(false);
            resetResults();
            refreshHistory();
            return;
        }
        handler.postDelayed(searchTask, delayMillis);
    }

    private void startSearch() {
        // The pre-increment gives this request the newest number, which also drops any result
        // still pending from an earlier request, load-more included.
        final int seq = ++searchSeq;
        // Only page 1 reads the text box; later pages reuse query.
        if (page == 1) {
            query = getSearchKeyword();
        }
        final String keyword = query;
        setLoading(true);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // search runs off the main thread, so implementations must not touch views.
                final List<T> result = search(keyword);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is used only if no newer search or reset has happened and the
                        // activity is still alive.
                        if (seq == searchSeq && isActivityAlive()) {
                            onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * 搜索结果回到主线程：有结果时显示列表，第一页没有结果时显示空页面
     */
    protected void onResult(List<T> data) {
        setLoading(false);
        boolean matched = isMatchResult(data);
        historyLayout.setVisibility(View.GONE);
        // Visibility is decided on page 1 only, so an empty later page leaves the existing list on
        // screen.
        if (page == 1) {
            searchView.setVisibility(matched ? View.VISIBLE : View.GONE);
            emptyView.setVisibility(matched ? View.GONE : View.VISIBLE);
        }
        onSearchResult(data);
    }

    protected boolean isMatchResult(List data) {
        // By default a result matches when it is non-null and non-empty.
        return data != null && !data.isEmpty();
    }

    protected void onSearchResult(List<T> result) {
    }

    protected void onQueryChanged(String query) {
    }

    /**
     * 回到未搜索的状态：隐藏结果和空页面，显示搜索历史的区域
     */
    protected void resetResults() {
        // Paging state is reset along with the views, so the next search starts from page 1.
        page = 1;
        refreshing = false;
        loadingMore = false;
        searchView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        historyLayout.setVisibility(View.VISIBLE);
    }

    protected void refreshHistory() {
        List<String> history = getHistory();
        historyList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                history == null ? new ArrayList<String>() : history));
        // The clear button is shown only when there is at least one history entry.
        findViewById(R.id.btn_clear_search).setVisibility(history == null || history.isEmpty() ? View.GONE : View.VISIBLE);
    }

    protected void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    protected void setHasMore(boolean hasMore) {
        searchView.setHasMore(hasMore);
    }

    protected void finishRefresh() {
        setLoading(false);
    }

    protected void finishLoadMore() {
        searchView.resetFooterState();
    }

    public EditText getSearchEditText() {
        return searchEdit;
    }

    public String getSearchKeyword() {
        // The text is trimmed, so input made only of spaces counts as an empty keyword.
        return searchEdit.getText().toString().trim();
    }

    protected long getDelayMillis() {
        // This is the debounce delay applied to typing; an editor search action uses 0.
        return 300;
    }

    protected int getMinKeywordLength() {
        return 1;
    }

    protected int getDefaultIconRes() {
        return 0;
    }

    protected String getHint() {
        return null;
    }

    protected void saveHistory(String item) {
    }

    protected abstract List<String> getHistory();

    protected abstract void clearHistory();

    protected abstract BaseAdapter createAdapter();

    @NonNull
    protected abstract List<T> search(String query);
}
