/*
 * Search screen that switches between a hint panel, holding tabs and search history, and a paged
 * result list. The launch mode set by one of the two start methods picks the presenter: pick mode
 * uses WorkSearchPresenter, and any other mode uses EmployeeRoleSearchPresenter. Typing runs a
 * live search, and emptying the box brings back the hint panel. The presenter calls back through
 * the SearchView methods to install the adapter and show results, tabs, history and load-more
 * state. In pick mode, tapping a row that holds an employee or an employee-with-role ends the
 * activity with a one-item result.
 */
package com.talnodex.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.db.entity.Employee;
import com.talnodex.mgm.R;
import com.talnodex.search.adapter.SearchResultAdapter;
import com.talnodex.search.adapter.SearchResultItem;
import com.talnodex.search.entity.EmpleyeeWithRole;
import com.talnodex.search.entity.SearchEntity;
import com.talnodex.search.presenter.EmployeeRoleSearchPresenter;
import com.talnodex.search.presenter.SearchPresenter;
import com.talnodex.search.presenter.WorkSearchPresenter;
import com.talnodex.search.view.SearchView;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录、消息中的员工/群聊/角色搜索；从H5打开时为员工/职位/角色的选择，选中项通过结果返回
 */
public class DataSearchActivity extends UserTrackActivity implements SearchView {
    /**
     * Launch modes are read from EXTRA_MODE, and only MODE_PICK changes behaviour here.
     */
    public static final int MODE_CONTACT = 1;
    public static final int MODE_PICK = 3;
    public static final String EXTRA_MODE = "search_mode";
    /**
     * Key for the ArrayList of SearchEntity handed back in pick mode.
     */
    public static final String EXTRA_RESULT = "ORG_TREE_SIFT_PARAMS_RESULT";

    private int mode;
    private SearchPresenter presenter;
    private SearchResultAdapter adapter;

    private EditText searchEdit;
    private View hintContainer;
    private LinearLayout tabsLayout;
    private ListView historyList;
    private ClassicLoadMoreListView resultList;
    private View emptyView;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, DataSearchActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_CONTACT);
        activity.startActivity(intent);
    }

    /**
     * Pick mode is started for a result, so the fragment receives the chosen entity in
     * onActivityResult.
     */
    public static void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), DataSearchActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_PICK);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_search);
        searchEdit = (EditText) findViewById(R.id.et_search);
        hintContainer = findViewById(R.id.search_container);
        tabsLayout = (LinearLayout) findViewById(R.id.tl_tabs);
        historyList = (ListView) findViewById(R.id.lv_history);
        resultList = (ClassicLoadMoreListView) findViewById(R.id.lv_search_results);
        emptyView = findViewById(R.id.tv_empty);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
                // The text is trimmed, so whitespace alone counts as empty and restores the hints.
                String query = getQuery();
                if (TextUtils.isEmpty(query)) {
                    showHintPanel();
                } else {
                    // runSearch fires on every edit, while the keyboard search action and history
                    // taps call search instead.
                    presenter.getDataPresenter().runSearch(query);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes only the search action; other IME actions fall through
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submit(getQuery());
                    return true;
                }
                return false;
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String query = (String) parent.getItemAtPosition(position);
                // Setting the text also triggers the watcher, so a live runSearch happens before
                // submit calls search.
                searchEdit.setText(query);
                searchEdit.setSelection(query.length());
                submit(query);
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The presenter hears of the click first in both modes; pick then reads the row
                // from the stored adapter.
                presenter.getDataPresenter().onItemClick(position);
                if (mode == MODE_PICK) {
                    pick(position);
                }
            }
        });
        resultList.setOnMoreRefreshListener(new LoadMoreListView.OnMoreRefreshListener() {
            @Override
            public void onLoadMore() {
                presenter.getDataPresenter().loadMore();
            }

            @Override
            public void onScrollStarted() {
            }

            @Override
            public void onScrollIdle() {
            }
        });
        // Load-more starts disabled until the presenter turns it on through setLoadMoreEnabled.
        resultList.setPullLoadEnable(false);

        // A missing extra defaults to contact mode.
        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_CONTACT);
        // Every listener registered above dereferences presenter, so it must be assigned before
        // any of them can fire. This holds because onCreate finishes before user input arrives.
        presenter = mode == MODE_PICK ? new WorkSearchPresenter(this, mode) : new EmployeeRoleSearchPresenter(this, mode);
        presenter.init();
        presenter.getHintPresenter().showHints();
    }

    private String getQuery() {
        return searchEdit.getText().toString().trim();
    }

    private void submit(String query) {
        // An empty query is ignored, so pressing search on a blank box does nothing.
        if (!TextUtils.isEmpty(query)) {
            presenter.getDataPresenter().search(query);
        }
    }

    private void showHintPanel() {
        hintContainer.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        presenter.getHintPresenter().showHints();
    }

    private void pick(int position) {
        // Guards against a click before any adapter is set, and against positions outside the
        // adapter's range.
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        // Only Employee and EmpleyeeWithRole rows can be picked; any other data type returns
        // without finishing and leaves the screen open.
        Object data = ((SearchResultItem) adapter.getItem(position)).getData();
        SearchEntity entity = new SearchEntity();
        if (data instanceof Employee) {
            entity.code = ((Employee) data).getCode();
            entity.name = ((Employee) data).getName();
        } else if (data instanceof EmpleyeeWithRole) {
            entity.code = ((EmpleyeeWithRole) data).getEmpCode();
            entity.name = ((EmpleyeeWithRole) data).getName();
        } else {
            return;
        }
        // The result is a list, here holding exactly one entity.
        ArrayList<SearchEntity> result = new ArrayList<>();
        result.add(entity);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setAdapter(SearchResultAdapter adapter) {
        this.adapter = adapter;
        resultList.setAdapter(adapter);
    }

    @Override
    public void showResults(boolean hasResults) {
        // Results that arrive after the box was emptied are dropped, so they do not hide the hint
        // panel again.
        if (TextUtils.isEmpty(getQuery())) {
            return;
        }
        hintContainer.setVisibility(View.GONE);
        // Exactly one of the result list and the empty message is visible.
        resultList.setVisibility(hasResults ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(hasResults ? View.GONE : View.VISIBLE);
    }

    @Override
    public void finishLoading() {
        resultList.resetFooterState();
    }

    @Override
    public void onResultClicked(int type, String title) {
        // The clicked result's title, not the typed query, goes into search history; the type
        // argument is not used here.
        if (!TextUtils.isEmpty(title)) {
            presenter.getHintPresenter().addHistory(title);
        }
    }

    @Override
    public void setSearchHint(int hintRes) {
        searchEdit.setHint(hintRes);
    }

    @Override
    public void setTabs(int[] iconRes, int[] titleRes) {
        tabsLayout.removeAllViews();
        // iconRes must be at least as long as titleRes or indexing throws. Each tab gets equal
        // width from a zero width and a weight of 1.
        for (int i = 0; i < titleRes.length; i++) {
            // Copied into a final local so each click listener keeps its own tab index.
            final int index = i;
            TextView tab = new TextView(this);
            tab.setGravity(Gravity.CENTER);
            tab.setText(titleRes[i]);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, iconRes[i], 0, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.selectTab(index);
                    searchEdit.requestFocus();
                }
            });
            tabsLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        resultList.setPullLoadEnable(enabled);
    }

    @Override
    public void showHistory(List<String> history) {
        // A new adapter is built on every call and replaces the list's contents, showing history
        // as plain one-line rows.
        historyList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, history));
    }
}
