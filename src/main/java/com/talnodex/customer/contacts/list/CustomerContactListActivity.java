/*
 * Shows the customer contacts in a list that grows page by page. onCreate wires the title bar, the
 * list and its listeners, builds the repository and asks for the first page. Each request goes
 * through loadNextPage, which runs the repository call on the cached thread pool and hands the
 * rows back to the main thread. There the page counter, the more-rows flag and the shared contacts
 * list are updated. The adapter reads that same list, so new rows appear once showContacts
 * notifies it; scrolling to the last row asks for the next page, and tapping a row opens its
 * detail screen.
 */
package com.talnodex.customer.contacts.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.contacts.detail.CustomerContactDetailActivity;
import com.talnodex.customer.contacts.search.CustomContactSearchActivity;
import com.talnodex.customer.data.entity.CustomerSortItem;
import com.talnodex.customer.data.source.CustomerRemoteDataSource;
import com.talnodex.customer.data.source.CustomerRemoteDataSource2;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户联系人列表：按姓名排序，滚到底部时加载下一页，点击进入联系人详情
 */
public class CustomerContactListActivity extends UserTrackActivity implements View.OnClickListener {

    /**
     * Rows asked for per request; a reply with fewer rows than this is taken as the last page.
     */
    private static final int PAGE_SIZE = 30;

    /**
     * Backing list shared by the adapter and the item click handler. Rows are appended only on the
     * main thread, so the list and the adapter stay in step.
     */
    private final List<CustomerSortItem> contacts = new ArrayList<>();
    private CustomerRepository dataSource;
    private ContactAdapter adapter;
    private TextView emptyView;
    /**
     * Last page that loaded successfully; it is 0 before the first reply, so the first request
     * asks for page 1.
     */
    private int page = 0;
    /**
     * True while a request is in flight, so the repeated onScroll calls cannot start duplicate
     * requests.
     */
    private boolean loading;
    /**
     * Cleared when a reply comes back null or short; after that no further request is made for the
     * life of the screen.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_contact_list);
        ((TextView) findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.kehulianxiren));
        TextView backView = (TextView) findViewById(R.id.top_left_text);
        backView.setText(StringResources.getString(R.string.fanhui));
        backView.setOnClickListener(this);
        TextView searchView = (TextView) findViewById(R.id.top_right_text);
        searchView.setText(StringResources.getString(R.string.sousuo));
        searchView.setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        ListView listView = (ListView) findViewById(R.id.lv_contacts);
        adapter = new ContactAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports the tap to the GrowingIO agent before navigating.
                VdsAgent.onItemClick(this, parent, view, position, id);
                // position indexes contacts directly, which holds because this list has no header
                // or footer views.
                CustomerContactDetailActivity.start(CustomerContactListActivity.this, 0, contacts.get(position).getId());
            }
        });
        listView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row is the last row, e.g. first 20 + 10 visible >=
                // 30 total. The totalItemCount > 0 test keeps an empty list from calling
                // loadNextPage, which also matters before dataSource is assigned further down.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        // The same pair of sources that the repository's no-argument constructor builds.
        dataSource = new CustomerRepository(new CustomerRemoteDataSource(),
                new CustomerRemoteDataSource2(SOSApplication.getAppContext()));
        // First page; later pages are requested only from onScroll.
        loadNextPage();
    }

    /**
     * The request is synchronous, so it runs on the pool; the rows are added on the main thread.
     */
    private void loadNextPage() {
        // Called on the main thread from onCreate and onScroll, and the flags are only written on
        // the main thread, so they need no locking.
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // Computed here and captured by the callbacks. page itself only advances when a reply
        // arrives, so a failure leaves it unchanged and the next scroll retries the same page.
        final int nextPage = page + 1;
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The callback may run on the pool thread, so each branch moves its work to the
                // main thread before touching the fields or the views.
                dataSource.searchContacts("", nextPage, PAGE_SIZE, "name", "asc", new SuccessCallback<List<CustomerSortItem>>() {
                    @Override
                    public void onSuccess(final List<CustomerSortItem> result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                page = nextPage;
                                // A null or short reply ends paging: with PAGE_SIZE 30, a reply of
                                // 30 rows keeps hasMore true, while 12 rows sets it false.
                                hasMore = result != null && result.size() >= PAGE_SIZE;
                                if (result != null) {
                                    contacts.addAll(result);
                                }
                                // Cleared only after page and contacts are updated, so any next
                                // request starts from the new page.
                                loading = false;
                                showContacts();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the in-flight flag is reset; hasMore stays as it was, so
                                // reaching the bottom again retries.
                                loading = false;
                                // Refreshes the empty view, which appears if the very first page
                                // failed.
                                showContacts();
                            }
                        });
                    }
                });
            }
        });
    }

    private void showContacts() {
        adapter.notifyDataSetChanged();
        // The empty text shows only when no row has loaded at all, either because the server
        // returned none or because every request so far failed.
        emptyView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Both title-bar texts share this listener, so the view id picks the action.
        if (v.getId() == R.id.top_left_text) {
            finish();
        } else if (v.getId() == R.id.top_right_text) {
            CustomContactSearchActivity.start(this);
        }
    }

    private class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public CustomerSortItem getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id; the click handler reads contacts by position and
            // does not use it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when the list has no recycled one; recycled rows get both texts
            // overwritten below.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_contact_list, parent, false);
            }
            // Each row shows the contact's name in tv_name and its customer's name in tv_content.
            CustomerSortItem item = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getName());
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.getCustomerName());
            return convertView;
        }
    }
}
