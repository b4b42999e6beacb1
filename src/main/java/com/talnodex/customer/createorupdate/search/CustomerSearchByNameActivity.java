/*
 * Lets the user look up customers by name. A search bar drives a CustomerSearchPresenter, which
 * reads the keyword back through getSearchKeyword and answers by filling the list or by showing
 * the empty layout, a tips dialog or a loading dialog. The screen is started for a result with an
 * optional name, which is put into the bar before the first search runs. The customers list is
 * shared with the adapter, so showCustomers replaces its contents in place. A tapped row is
 * reported to the presenter by position, and the presenter opens that customer's detail screen.
 */
package com.talnodex.customer.createorupdate.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.debugsetting.base.BeanListAdapter;
import com.talnodex.debugsetting.base.ItemViewHolder;
import com.talnodex.deprecated._customer.net.entity.SearchCustomerByNameData;
import com.talnodex.deprecated._customer.view.CustomerSearchByNameView;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.user.common.ActivityNavigator;
import com.talnodex.util.DensityUtils;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.widget.dialog.TitleHintButtonDialog;
import com.talnodex.widget.searchbar.OnClearListener;
import com.talnodex.widget.searchbar.OnKeywordChangedListener;
import com.talnodex.widget.searchbar.OnSearchListener;
import com.talnodex.widget.searchbar.SearchBar;

import java.util.ArrayList;
import java.util.List;

public class CustomerSearchByNameActivity extends BaseActivity implements AdapterView.OnItemClickListener, CustomerSearchByNameView {
    private CustomerSearchPresenter presenter;

    private Context appContext;
    private SearchBar searchBar;
    private TextView foundTextView;
    private ListView listView;
    private RelativeLayout emptyLayout;

    private CustomerSearchAdapter adapter;
    private List<SearchCustomerByNameData> customers;

    private LoadingDialog loadingDialog;

    /**
     * Passes the name under the customer_name extra, which initListeners reads back, and starts
     * this screen for a result with requestCode.
     */
    public static void start(Activity from, String forNameQuery, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("customer_name", forNameQuery);
        ActivityNavigator.startForResult(from, CustomerSearchByNameActivity.class, intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that is still showing, so a search that is still running when
        // the screen closes leaves no dialog behind.
        hideLoading();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The adapter gets the application context, which outlives this activity, so the adapter
        // holds no reference to the activity.
        appContext = getApplicationContext();

        // The presenter attaches this activity as its view inside its constructor.
        presenter = new CustomerSearchPresenter(this);

        customers = new ArrayList<SearchCustomerByNameData>();
        // The adapter shares the customers list, so showCustomers must change this same list in
        // place rather than replace it.
        adapter   = new CustomerSearchAdapter(appContext, customers);
    }

    @Override
    public void initViews() {
        // findViews needs this layout to be set first, and bindListeners needs the views that
        // findViews found.
        setContentView(R.layout.activity_customer_search_by_name);

        findViews();
        bindListeners();
        listView.setAdapter(adapter);
    }

    private void findViews() {
        searchBar      = (SearchBar) findViewById(R.id.sb_search);
        foundTextView  = (TextView) findView(R.id.tv_text_found_customer);
        listView       = (ListView) findView(R.id.lv_found_customers);
        emptyLayout    = (RelativeLayout) findView(R.id.rl_empty_status);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);

        searchBar.setOnSearchListener(new OnSearchListener() {
            @Override
            public void onSearch(boolean clearKeyword, boolean closeAndClearKeyword, String currentText) {
                // Every search event, whatever its clear flags, goes to the presenter, which reads
                // the keyword from the bar itself.
                presenter.searchCustomers();
            }
        });
        searchBar.setOnKeywordChangedListener(new OnKeywordChangedListener() {
            @Override
            public void onKeywordChanged(String currentText) {
                // Stored in the adapter; every row reads it when it is next bound.
                adapter.setKeyword(currentText);
            }
        });
        searchBar.setOnClearListener(new OnClearListener() {
            @Override
            public void onClear() {
                // Clearing only switches to the empty view; no search runs, and the list contents
                // stay until the next result arrives.
                showEmptyView();
            }
        });
        searchBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Back goes through the presenter, which calls back() on this view to finish the
                // screen.
                presenter.back();
            }
        });
    }

    @Override
    public void initListeners() {
        // The start name must be in the bar before the first search below. Without a name the bar
        // keeps whatever it has, and the presenter shows a tip if that is empty.
        String forNameQuery = getIntent().getStringExtra("customer_name");
        if (!TextUtils.isEmpty(forNameQuery)) {
            searchBar.setKeyword(forNameQuery);
        }

        presenter.searchCustomers();
    }

    @Override
    public void back() {
        finish();
    }

    @Override
    public String getSearchKeyword() {
        return searchBar.getKeyword();
    }

    @Override
    public void showCustomers(List<SearchCustomerByNameData> data) {
        // The list is shown even for an empty data list, which the presenter passes when a new
        // search starts, so that old rows are cleared.
        foundTextView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        // data is the presenter's own list, a different object from customers, so clearing here
        // does not empty data before it is copied.
        customers.clear();
        customers.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyView() {
        foundTextView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTips(String tips) {
        // The dialog is shown only while isActivityAlive() holds.
        if (isActivityAlive()) {
            new TitleHintButtonDialog(
                    this, StringResources.getString(R.string.wenxintishi), tips).show();
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The position is used directly as an index into the presenter's customer list, which
        // holds the same entries in the same order after each showCustomers.
        presenter.onItemSelected(position);
    }

    @Override
    public void showLoading() {
        // The dialog is created once and reused for every later search.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing when no dialog was ever created or the dialog is already hidden, so
        // onDestroy can call it without checking.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void openCustomerDetail(String selectedCode) {
        CustomerDetailActivity.openIfExists((Context) this, selectedCode);
    }

    /**
     * Each holder gets the keyword current when it is bound.
     */
    private static class CustomerSearchAdapter extends BeanListAdapter {

        /**
         * Holds the last keyword from the search bar; each holder copies it in bind.
         */
        private String keyword;
        private CustomerSearchAdapter(Context context, List items) {
            super(context, items);
        }
        @Override
        protected ItemViewHolder createHolder(Context context) {
            FoundCustomerItem result = new FoundCustomerItem(context) {
                @Override
                public void bind(SearchCustomerByNameData data, int position, int size) {
                    // The keyword must be set before super.bind, which reads it to build the
                    // highlighted name.
                    setKeyword(CustomerSearchAdapter.this.keyword);
                    super.bind(data, position, size);
                }
            };
            return result;
        }

        private void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }

    public static class FoundCustomerItem extends ItemViewHolder<SearchCustomerByNameData> {

        private TextView nameView;
        /**
         * Set by the adapter before each bind, and null until then.
         */
        private String keyword;

        public FoundCustomerItem(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.listview_item_customer_search_customer_by_name_found_customer_item;
        }

        @Override
        public void initViews() {
            nameView = (TextView) findView(R.id.tv_customer_name);
        }

        @Override
        public void bind(SearchCustomerByNameData data, int position, int size) {
            // A null data or an empty customer name both show as an empty string, so
            // highlightKeyword is never given a null name.
            String name = "";
            if (data != null) {
                name = data.getCustomerName();
                if (TextUtils.isEmpty(name)) {
                    name = "";
                }
            }
            // 关键字染色
            SpannableString highLightString = DensityUtils.highlightKeyword(name, keyword, StringResources.getColor(R.color.common_red));
            nameView.setText(highLightString);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }


}
