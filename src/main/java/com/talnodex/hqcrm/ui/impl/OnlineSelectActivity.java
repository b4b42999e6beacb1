/*
 * Lists BaseOnlineBean rows and hands the caller either the single tapped bean or the checked
 * beans through setResult. Intent extras set the mode: "multiselect" chooses between finish-on-tap
 * and toggle-then-confirm, "datatype" 1 starts a presenter search with the "datain" keyword and
 * turns on the project counter text, and "title" fills the header. Rows arrive by two paths that
 * both end in showItems: the presenter's background search, and a synchronous queryBeans call on
 * each edit of the search box. Each showItems or toggle rebuilds selectedItems from the beans'
 * selected flags, and the confirm buttons return that list under "items".
 */
package com.talnodex.hqcrm.ui.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.hqcrm.adapter.OnlineSelectAdapter;
import com.talnodex.hqcrm.bean.BaseOnlineBean;
import com.talnodex.hqcrm.presenter.OnlineSelectPresenter;
import com.talnodex.hqcrm.ui.OnlineSelectView;
import com.talnodex.mgm.R;
import com.talnodex.widget.ClearEditText;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class OnlineSelectActivity extends UserTrackActivity implements TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener, OnlineSelectView, LoadMoreListView.OnMoreRefreshListener {

    /**
     * Null until showItems or a multi-select tap has run; collectSelectedItems replaces it with a
     * new list each time rather than editing it.
     */
    private ArrayList<BaseOnlineBean> selectedItems;
    private OnlineSelectAdapter adapter;
    private boolean multiSelect;
    /**
     * Loaded in setupViews with default 0; only the value 1 changes behaviour in this class.
     */
    private int dataType; // 1 表示选择项目
    private String title;
    private TextView projectText;
    private RelativeLayout bottomBar;
    private TextView leftText;
    private TextView titleText;
    private ClearEditText searchEdit;
    private ClassicLoadMoreListView listView;
    private TextView cancelText;
    /**
     * Set only when dataType is 1, and read only by collectSelectedItems under the same check.
     */
    private String projectFormat;
    private TextView rightText;
    /**
     * Filled by the inject call in onCreate; null before that line runs.
     */
    @Inject
    OnlineSelectPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first because the next line dereferences the injected presenter.
        SOSApplication.getInstance().inject(this);
        presenter.attachView(this);
        // The layout has to be set before findViews, and findViews before bindListeners and
        // setupViews, which use the views it looks up.
        setContentView(R.layout.activity_onlinedata_search);
        findViews();
        bindListeners();
        setupViews();
        // Runs last so the adapter built in setupViews exists before any search result reaches
        // showItems.
        loadIntentData();
    }

    private void loadIntentData() {
        String keyword = getIntent().getStringExtra("datain");
        // The default here is -1, against 0 in setupViews; either way only 1 starts a search. A
        // missing "datain" extra sends a null keyword on to the repository.
        if (getIntent().getIntExtra("datatype", -1) == 1) {
            presenter.search(keyword);
        }
    }


    private void setupViews() {
        // Without an intent the fields keep their defaults: single-select, null title and dataType
        // 0.
        if (getIntent() != null) {
            multiSelect = getIntent().getBooleanExtra("multiselect", false);
            title = getIntent().getStringExtra("title");
            dataType = getIntent().getIntExtra("datatype", 0);
        }
        rightText.setVisibility(View.GONE);
        titleText.setText(title);
        // The adapter's mode is fixed here from the extra; onItemClick reads it back from the
        // adapter, not from the field.
        adapter = new OnlineSelectAdapter(this);
        adapter.setMultiSelect(multiSelect);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
        if (multiSelect) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        // With any other dataType the hint stays unset and projectFormat stays null, so
        // collectSelectedItems skips formatting.
        if (dataType == 1) {
            projectText.setHint(StringResources.getString(R.string.agreement_add_choose_project));
            projectFormat = StringResources.getString(R.string.choose_project_format);
        }
        projectText.setOnClickListener(this);
    }

    private void findViews() {
        leftText = ((TextView) findViewById(R.id.top_left_text));
        projectText = ((TextView) findViewById(R.id.tv_select_project));
        leftText.setText(StringResources.getString(R.string.fanhui));
        rightText = ((TextView) findViewById(R.id.top_right_text));
        bottomBar = ((RelativeLayout) findViewById(R.id.layout_bottom_select_project));
        titleText = ((TextView) findViewById(R.id.top_activity_name));
        cancelText = ((TextView) findViewById(R.id.tv_cancel));
        searchEdit = ((ClearEditText) findViewById(R.id.cet_search));
        listView = ((ClassicLoadMoreListView) findViewById(R.id.listview));
        // The confirm button's id is matched in onClick alongside the header buttons.
        findViewById(R.id.btn_ok).setOnClickListener(this);

    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // Each edit of the search box runs afterTextChanged, which queries on the UI thread.
        searchEdit.addTextChangedListener(this);
        // The load-more callbacks below have empty bodies, and setupViews turns load-more off for
        // this list.
        listView.setOnMoreRefreshListener(this);
    }

    // -----------------------------------event----------------------------------------//
    @Instrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The mode comes from the adapter, set once from the "multiselect" extra in setupViews.
        if (adapter.isMultiSelect()) {
            // Flips the bean's own flag; there is no separate selection set, so the redraw and the
            // rescan below both read this same bean.
            adapter.getItems().get(position).setSelected(!adapter.getItems().get(position).isSelected());
            // Redraws the checkbox, e.g. a bean going from false to true now shows
            // checkbox_select.
            adapter.notifyDataSetChanged();

            // All rows are rescanned instead of one being added or removed, so the result stays in
            // row order.
            selectedItems = collectSelectedItems();

        } else {
            Intent intent = new Intent();
            // The bean is cast to Parcelable for the extra, so a bean class that does not
            // implement it throws ClassCastException here.
            intent.putExtra("item", (Parcelable) adapter.getItems().get(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.top_left_text) {
            // Goes through onBackPressed, which finishes the screen without a setResult here, so
            // the caller gets RESULT_CANCELED unless a result was set earlier.
            onBackPressed();
        } else if (id == R.id.top_right_text) {
            Intent intent = new Intent();
            intent.putExtra("items", selectedItems);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.tv_cancel) {
            // An empty box is left alone. Otherwise the watcher is removed around setText so that
            // clearing the text does not query for the empty string, and the list keeps its last
            // rows.
            if (searchEdit.getText().length() != 0) {
                searchEdit.removeTextChangedListener(this);
                searchEdit.setText("");
                searchEdit.addTextChangedListener(this);
            }
        } else if (id == R.id.btn_ok) {
            Intent intent = new Intent();
            intent.putExtra("items", selectedItems);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @NonNull
    private ArrayList<BaseOnlineBean> collectSelectedItems() {
        // A new list on each call, in adapter order; with no items getCount is 0 and the result is
        // empty.
        ArrayList<BaseOnlineBean> selectedItems = new ArrayList<BaseOnlineBean>();

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            BaseOnlineBean item = adapter.getItems().get(i);
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }

        // 只有选择项目时才有计数格式
        if (dataType == 1) {
            // E.g. three checked beans give String.format(projectFormat, 3).
            projectText.setText(String.format(projectFormat, selectedItems.size()));
        }
        return selectedItems;
    }

    // ---------------------------TextWatcher------------------------------------------//

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on the UI thread on each keystroke and skips the loading dialog; the raw List cast
        // lets the ArrayList<? extends BaseOnlineBean> reach showItems.
        showItems((List) presenter.queryBeans(s.toString()));
    }

    //--------------------- Load more  Listener----------------------------------------------------------//
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onScrollIdle() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    //================================================Mvp interface================================================//

    @Override
    public void showLoading() {
        // Cancelable, so the user can close the dialog before hideLoading runs.
        LoadingDialog.getInstance(this).show(StringResources.getString(R.string.zhengzaichuangjian___)).setCancelable(true);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.getInstance(this).dismiss();// 直接移除
    }

    @Override
    public void showItems(List<BaseOnlineBean> list) {
        // The list is taken by reference and the beans keep any selected flags they already carry,
        // so pre-selected beans are counted right away by the rescan below.
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
        selectedItems = collectSelectedItems();
    }
}
