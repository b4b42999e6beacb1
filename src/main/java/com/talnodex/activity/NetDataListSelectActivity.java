/*
 * Lets the user pick customers, or employees when datatype is 6, from a list that ContactSearcher
 * loads, and hands the choice back to the caller with result code 264. ContactSearcher reports
 * through onMessage, which forwards each Message to the handler; the handler replaces or extends
 * the adapter's items, marks the preselected code and turns load-more on or off from the batch
 * size. New searches start from onResume, from the search bar and from onLoadMore. In
 * single-select mode a row tap returns that row's code and name at once; in multi-select mode the
 * top-right button returns every checked item as the "items" list.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.adapter.ItemSelectAdapter;
import com.talnodex.customer.createorupdate.CustomerCreateOrUpdateActivity;
import com.talnodex.customer.data.manager.CustomerAuthority;
import com.talnodex.geo.BaseDataHandler;
import com.talnodex.geo.ContactSearcher;
import com.talnodex.entity.ItemModel;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.searchbar.OnClearListener;
import com.talnodex.widget.searchbar.OnKeywordChangedListener;
import com.talnodex.widget.searchbar.OnSearchListener;
import com.talnodex.widget.searchbar.SearchBar;

import java.util.ArrayList;
import java.util.List;

public class NetDataListSelectActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, BaseDataHandler.MessageListener, LoadMoreListView.OnMoreRefreshListener {

    private boolean multiSelect = false;
    private ClassicLoadMoreListView listView;
    private ItemSelectAdapter adapter;
    private String title = "";
    private ContactSearcher dataLoader;
    private int dataType = 0;

    private TextView topLeftText;
    private TextView topRightText;
    private TextView titleText;
    private SearchBar searchBar;
    private FrameLayout noDataLayout;
    private View topLine;
    /**
     * True when the caller asks for it, or when CustomerAuthority says creation is not allowed;
     * see initData.
     */
    private boolean hideRight = false;
    
    /**
     * Code from the caller's selectedCode extra; markSelected checks the matching row in
     * single-select lists.
     */
    private String selectedCode;

    /**
     * 257 replaces the list and 258 appends a page; both keep the preselected code marked. 261
     * replaces the list and turns load-more off. 262 shows the empty view. 263 ends the footer's
     * loading and shows the error.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 257: {
                    @SuppressWarnings("unchecked")
                    List<ItemModel> items = (List<ItemModel>) msg.obj;
                    markSelected(items);
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    updateLoadMore(items.size());
                    listView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    break;
                }

                case 258: {
                    @SuppressWarnings("unchecked")
                    List<ItemModel> items = (List<ItemModel>) msg.obj;
                    markSelected(items);
                    adapter.addItems(items);
                    adapter.notifyDataSetChanged();
                    updateLoadMore(items.size());
                    listView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    break;
                }

                case 261: {
                    @SuppressWarnings("unchecked")
                    List<ItemModel> items = (List<ItemModel>) msg.obj;
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    updateLoadMore(0);
                    listView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    break;
                }

                case 262: {
                    listView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    break;
                }

                case 263: {
                    listView.restoreFooterState();
                    ToastUtils.showShortToast(context, (String) msg.obj);
                    break;
                }

                default:
                    break;
            }

            // Runs after every message, unknown codes included: the line under the top bar shows
            // only while the adapter has rows.
            if (adapter.getCount() == 0) {
                topLine.setVisibility(View.INVISIBLE);
            } else {
                topLine.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData uses titleText, listView and topRightText, so initViews must already have bound
        // them before this call.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, so the list is loaded again after returning from
        // CustomerCreateOrUpdateActivity.
        search(null);
    }

    @Override
    public void initData() {
        // Extras default to single select, datatype 0 and a visible right button; a missing title
        // leaves title null, which setText shows as empty text.
        if (this.getIntent() != null) {
            this.multiSelect = getIntent().getBooleanExtra("multiselect", false);
            this.title = getIntent().getStringExtra("title");
            this.dataType = getIntent().getIntExtra("datatype", 0);
            this.hideRight = getIntent().getBooleanExtra("hideRight", false);
            this.selectedCode = getIntent().getStringExtra("selectedCode");
        }

        // Without create rights the right button is hidden even when the caller did not ask for
        // that.
        boolean cannotAdd = !new CustomerAuthority().canCreate();
        this.hideRight = hideRight || cannotAdd;

        titleText.setText(title);
        dataLoader = new ContactSearcher(context, dataType);
        dataLoader.setListener(this);
        adapter = new ItemSelectAdapter(context);
        adapter.setMultiSelect(this.multiSelect);
        listView.setAdapter(adapter);

        // Right button: confirm text in multi-select, new-customer text for datatype 1 when
        // allowed, and otherwise gone, so onClick never receives it in the remaining cases.
        if (multiSelect) {
            topRightText.setText(StringResources.get(R.string.queding));
        } else if (dataType == 1 && !hideRight) {
            topRightText.setText(StringResources.get(R.string.xinzengkehu));
        } else {
            topRightText.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        topLeftText = (TextView) findViewById(R.id.top_left_text);
        topLeftText.setText(StringResources.get(R.string.fanhui));
        topRightText = (TextView) findViewById(R.id.top_right_text);
        topLine = findViewById(R.id.top_line);
        titleText = (TextView) findViewById(R.id.top_activity_name);
        listView = (ClassicLoadMoreListView) findViewById(R.id.listview);
        noDataLayout = (FrameLayout) findViewById(R.id.layout_no_data);
        searchBar = (SearchBar) findViewById(R.id.sb_search);
        bindListeners();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
        topLeftText.setOnClickListener(this);
        topRightText.setOnClickListener(this);
        listView.setOnMoreRefreshListener(this);

        searchBar.setOnSearchListener(new OnSearchListener() {

            @Override
            public void onSearch(boolean shortcut, boolean continuous, String word) {
                search(word);
            }
        });

        // Typing only hands the keyword to the adapter; a new request goes out only on onSearch or
        // onClear.
        searchBar.setOnKeywordChangedListener(new OnKeywordChangedListener() {

            @Override
            public void onKeywordChanged(String keyword) {
                adapter.setKeyword(keyword);
            }
        });

        searchBar.setOnClearListener(new OnClearListener() {

            @Override
            public void onClear() {
                search("");
            }
        });
    }

    /**
     * datatype 6 goes to searchEmployees and every other type to searchCustomers; onResume passes
     * null and clearing the bar passes an empty string.
     */
    private void search(String key) {
        if (dataType == 6) {
            dataLoader.searchEmployees(key);
        } else {
            dataLoader.searchCustomers(key);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_localdata_search;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Multi-select flips the tapped item's check and keeps the screen open.
        if (adapter.isMultiSelect()) {
            adapter.getItems().get(position).setCheck(!adapter.getItems().get(position).isCheck());
            adapter.notifyDataSetChanged();
        } else {
            // Only rows currently laid out exist as child views, so this clears the single-check
            // mark on visible rows before showing it on the tapped one.
            for (int i = 0; i < parent.getChildCount(); i++) {
                ImageView check = (ImageView) parent.getChildAt(i).findViewById(
                        R.id.single_check);
                if (check != null) {
                    check.setVisibility(View.GONE);
                }
            }

            ImageView check = (ImageView) view.findViewById(R.id.single_check);
            if (check != null) {
                check.setVisibility(View.VISIBLE);
            }

            // Returns the tapped item's code and name with result 264, then closes.
            Intent data = new Intent();
            data.putExtra("code", adapter.getItems().get(position).getCode());
            data.putExtra("name", adapter.getItems().get(position).getName());
            setResult(264, data);
            finish();
        }
    }

    @Override
    @Instrumented
    public void onClick(View arg0) {
        VdsAgent.onClick(this, arg0);
        int id = arg0.getId();
        if (id == R.id.top_left_text) {
            NetDataListSelectActivity.this.finish();
        } else if (id == R.id.top_right_text) {
            // datatype 1 opens the customer form in single-select mode; multi-select mode
            // collects the selection.
            if (dataType == 1 && !multiSelect) {
                Intent intent = new Intent();
                intent.setClass(this, CustomerCreateOrUpdateActivity.class);
                startActivity(intent);
            } else {
                // Collects the checked items in adapter order; with nothing checked, an empty list
                // is still returned.
                ArrayList<ItemModel> items = new ArrayList<ItemModel>();
                Intent data = new Intent();
                int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    ItemModel item = adapter.getItems().get(i);
                    if (item.isCheck()) {
                        items.add(item);
                    }
                }
                // The ArrayList goes in through the Serializable overload, so ItemModel must be
                // serializable for the result to be delivered.
                data.putExtra("items", items);
                setResult(264, data);
                finish();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The next page uses the keyword currently in the search bar. Employees come as one
        // whole list, which is asked for again.
        if (dataType == 6) {
            dataLoader.searchEmployees(searchBar.getKeyword());
        } else {
            dataLoader.loadMoreCustomers(searchBar.getKeyword());
        }
    }

    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onScrollIdle() {
    }

    @Override
    public <T> void onMessage(T data) {
        // ContactSearcher must pass an android.os.Message here, since anything else fails the
        // cast; the message's what picks the handler branch.
        handler.sendMessage((Message) data);
    }

    private void markSelected(List<ItemModel> items) {
        // Skipped in multi-select, without a preselected code, or for a null list. The loop stops
        // at the first matching code, so among duplicate codes only the first is checked. Case 261
        // never calls this.
        if (TextUtils.isEmpty(selectedCode) || items == null || multiSelect) {
            return;
        }
        // 找出items中与selectedCode相同的customer并标记为已选中
        for (ItemModel customer : items) {
            if (selectedCode.equals(customer.getCode())) {
                customer.setCheck(true);
                break;
            }
        }
    }

    private void updateLoadMore(int size) {
        // Only a batch of exactly 20 leaves load-more on: 20 rows enable it, while 19 or 0 turn it
        // off, and case 261 always passes 0.
        if (size == 20) {
            listView.setHasMore(true);
        } else {
            listView.setHasMore(false);
        }
    }
}
