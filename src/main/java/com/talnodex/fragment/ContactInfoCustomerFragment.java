/*
 * Shows the customers of one employee, given by empCode, as a paged list with pull-to-refresh,
 * load-more, a total count, an empty view and a back-to-top button. Loading runs
 * repository.loadEmployeeCustomers on a cached pool thread with pages of 20. The callbacks post
 * numbered messages through handler, and handleMessage applies them: 108 sets the count, 106
 * replaces the list, 107 appends a page and 109 rolls back a failed page. Refresh, load-more,
 * activity results and server-state events all share pageIndex, and each resets or advances it
 * before loading. Without access for empCode, the fragment shows the failure layout and sets none
 * of this up.
 */
package com.talnodex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.manager.CustomerAuthority;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.entity.QueryCustomerListResult;
import com.talnodex.customer.data.source.CustomerRemoteDataSource;
import com.talnodex.customer.data.source.CustomerRemoteDataSource2;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.customer.list.CustomerListAdapter;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;
import com.talnodex.widget.ptrListview.VerticalOffsetHost;
import com.talnodex.widget.ptrListview.VerticalOffsetListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ContactInfoCustomerFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, LoadMoreListView.OnMoreRefreshListener, PtrFrameLayout.OnRefreshListener {
    /**
     * Set from getActivity() in onActivityCreated and used only to find views in the host's tree.
     */
    private Activity activity3;

    private String empCode;
    private RelativeLayout noDataView;

    private PtrClassicDefaultFrameLayout ptrLayout;
    private ClassicLoadMoreListView listView;
    private LinearLayout countLayout;
    private TextView countText;
    private CustomerListAdapter adapter;
    private LinearLayout toTopButton;
    private List<Customer> customers = new ArrayList<>();
    /**
     * One-based page number sent to the repository.
     */
    private int pageIndex = 1;
    private ServerUpdatingView updatingView;
    private CustomerRepository repository;

    /**
     * Fixed in onCreate; it decides both the inflated layout and whether any views or loading are
     * set up.
     */
    private boolean hasPermission;
    /**
     * Counts calls to loadCustomers, not load-more requests; onEventMainThread reads it.
     */
    private int requestCount;

    /**
     * Count message 108 is always posted before list message 106. A null or empty result, or a
     * failure, posts a zero count and an empty list, so 106 still completes the refresh indicator.
     */
    private SuccessCallback<QueryCustomerListResult> firstPageCallback = new SuccessCallback<QueryCustomerListResult>() {
        @Override
        public void onSuccess(QueryCustomerListResult result) {
            if (result != null && !CollectionUtils.isEmpty(result.getRecords())) {
                handler.obtainMessage(108, result.getRecordCount()).sendToTarget();
                handler.obtainMessage(106, result.getRecords()).sendToTarget();
            } else {
                handler.obtainMessage(108, 0).sendToTarget();
                handler.obtainMessage(106, new ArrayList<Customer>()).sendToTarget();
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            handler.obtainMessage(108, 0).sendToTarget();
            handler.obtainMessage(106, new ArrayList<Customer>()).sendToTarget();
        }
    };


    /**
     * Pages are posted as 107, an empty page as an empty list. A failed page posts 109.
     */
    private SuccessCallback<QueryCustomerListResult> nextPageCallback = new SuccessCallback<QueryCustomerListResult>() {
        @Override
        public void onSuccess(QueryCustomerListResult result) {
            if (result != null && !CollectionUtils.isEmpty(result.getRecords())) {
                handler.obtainMessage(107, result.getRecords()).sendToTarget();
            } else {
                handler.obtainMessage(107, new ArrayList<Customer>()).sendToTarget();
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            handler.obtainMessage(109).sendToTarget();
        }
    };
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 106:
                ptrLayout.refreshComplete();
                // Replaces rather than appends: customers is the list the adapter was built with,
                // so it is changed in place and then announced.
                List<Customer> list106 = (List<Customer>) msg.obj;
                customers.clear();
                customers.addAll(list106);
                adapter.notifyDataSetChanged();
                updateLoadMoreState(list106.size());
                break;
            case 107:
                ptrLayout.setPullRefreshEnable(true);
                List<Customer> list107 = (List<Customer>) msg.obj;
                customers.addAll(list107);
                adapter.notifyDataSetChanged();
                updateLoadMoreState(list107.size());
                break;
            case 108:
                // The boxed count comes from getRecordCount() or the literal 0; a total of 0 hides
                // the count row instead of showing a zero.
                int totalSize = (int) msg.obj;
                if (totalSize == 0) {
                    countLayout.setVisibility(View.GONE);
                } else {
                    countLayout.setVisibility(View.VISIBLE);
                    countText.setText("共" + totalSize + "家客户");
                }
                break;
            // 109 undoes a failed load-more: the page index steps back and pull refresh is on again.
            case 109:
                // Stepping back means the next load-more asks for the same page again, since
                // onLoadMore increments first.
                pageIndex = pageIndex - 1;
                ptrLayout.setPullRefreshEnable(true);
                listView.setHasMore(true);
                break;
        }
    }

    private void updateLoadMoreState(int resultcount) {
        // A page shorter than 20 is the last. Example: 45 customers arrive as 20, 20 and 5, and
        // the 5 turns load-more off; with exactly 40, the second page keeps it on and the third,
        // empty page turns it off.
        if (resultcount < 20) {
            listView.setHasMore(false);
        } else {
            listView.setHasMore(true);
        }
        // Checked after every page, so the empty view appears only when no rows are held at all,
        // not when a later page comes back empty.
        if (adapter.getCount() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }

    }

    /**
     * empCode travels in the arguments Bundle, so onCreate reads it back after recreation as well.
     */
    public static ContactInfoCustomerFragment newInstance(String empCode) {
        ContactInfoCustomerFragment fragment = new ContactInfoCustomerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("empCode", empCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            empCode = bundle.getString("empCode");
        }
        // Runs even when no arguments were given, in which case empCode is null when checked.
        hasPermission = new CustomerAuthority().canAccess(empCode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The offset listener can fire before initViews has run, hence the null check on ptrLayout
        // inside it.
        if (activity instanceof VerticalOffsetHost && !activity.isFinishing()) {
            ((VerticalOffsetHost) activity).setOnVerticalOffsetListener(new VerticalOffsetListener() {
                @Override
                public void onVerticalOffsetChanged(int verticalOffset) {
                    if (ptrLayout != null) {
                        ptrLayout.setVerticalOffset(verticalOffset);
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The failure layout gets no further setup, since onActivityCreated skips all work when
        // hasPermission is false.
        return hasPermission ? inflater.inflate(R.layout.fragment_contactinfo_customer, container, false)
                : inflater.inflate(R.layout.layout_fragment_authorize_failure, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (hasPermission) {
            activity3 = getActivity();
            // Views must exist before initAdapter, which attaches the adapter to listView and
            // starts the first load.
            initViews();
            initAdapter();

            // A pull-refresh is started 200 ms later, after the list is wired; initAdapter has
            // already issued the first load.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrLayout.autoRefresh();
                }
            }, 200);
        }
    }

    private void initAdapter() {
        adapter = new CustomerListAdapter(getActivity(), customers);
        listView.setAdapter(adapter);
        repository = new CustomerRepository(new CustomerRemoteDataSource(), new CustomerRemoteDataSource2(getActivity()));
        loadCustomers();
    }

    private void loadCustomers() {
        // Incremented on the calling thread before the pool task runs, so the count includes
        // requests still in flight.
        requestCount++;
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // pageIndex is read when the task runs, not when it is queued; results go to
                // firstPageCallback, which replaces the list.
                repository.loadEmployeeCustomers(pageIndex, 20, empCode, firstPageCallback);
            }
        });
    }

    private void initViews() {
        // Views are found through the host activity rather than this fragment's own view, so these
        // ids must resolve to this fragment's views within the activity's whole tree.
        updatingView = (ServerUpdatingView) activity3.findViewById(R.id.server_updating_view);
        toTopButton = (LinearLayout) activity3.findViewById(R.id.tv_totop);
        toTopButton.setVisibility(View.GONE);
        toTopButton.setOnClickListener(this);

        // 下拉刷新
        ptrLayout = (PtrClassicDefaultFrameLayout) activity3.findViewById(R.id.listview_ptr);
        ptrLayout.setOnRefreshListener(this);
        ptrLayout.setNested(true);

        // 列表
        listView = (ClassicLoadMoreListView) activity3.findViewById(R.id.listview_contactinfo_customer);
        listView.setOnMoreRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Passes the code of the customer at the tapped adapter position, with the
                // fragment's attached activity as context.
                CustomerDetailActivity.openIfExistsOrWarn(activity, adapter.getCustomer(position).getCode());
            }
        });
        listView.setOnScrollListener(this);

        noDataView = (RelativeLayout) activity3.findViewById(R.id.nodata);
        countLayout = (LinearLayout) activity3.findViewById(R.id.ll_count);
        countText = (TextView) activity3.findViewById(R.id.tv_count);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The button shows whenever the first row is scrolled out of view and hides once row 0 is
        // back at the top.
        if (firstVisibleItem == 0) {
            toTopButton.setVisibility(View.GONE);
        } else {
            toTopButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.tv_totop) {
            scrollToTop();
        }
    }

    @Override
    public void onLoadMore() {
        // Pull refresh stays off while a next page loads, so a refresh cannot reset pageIndex
        // mid-load. A 107 or 109 message turns it back on.
        ptrLayout.setPullRefreshEnable(false);
        pageIndex = pageIndex + 1;
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                repository.loadEmployeeCustomers(pageIndex, 20, empCode, nextPageCallback);
            }
        });

    }

    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onScrollIdle() {

    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        // Refresh always restarts from page 1 and replaces the list through message 106.
        pageIndex = 1;
        loadCustomers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 2449 carry update, address and code extras; a requested refresh
        // wins over an address change.
        if (2449 == requestCode && data != null) {
            boolean needRefresh = data.getBooleanExtra("update", false);
            String newAddress = data.getStringExtra("address");
            String code = data.getStringExtra("code");
            if (needRefresh) {
                pageIndex = 1;
                loadCustomers();
            } else if (!TextUtils.isEmpty(newAddress)) {
                updateCustomerAddress(code, newAddress);
            }
        }
    }

    private void updateCustomerAddress(String code, String newAddress) {
        // Only the first customer with a matching code is considered, and its address changes only
        // when its address type is empty or "0". The adapter is notified even when nothing
        // changed, and a null code matches no customer.
        for (Customer item : customers) {
            if (item.getCode().equals(code)) {
                if (TextUtils.isEmpty(item.getAddressType()) || "0".equals(item.getAddressType())) {
                    item.setAddress(newAddress);
                }
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    public void onEventMainThread(ServerStateEvent message) {
        // EventBus calls this on the main thread for each posted ServerStateEvent; only the
        // M_CONTACT_CUSTOMER module is handled, and nothing happens before initViews has found
        // updatingView.
        if (TextUtils.equals("M_CONTACT_CUSTOMER", message.getModule())) {
            if (updatingView == null) {
                return;
            }
            // Status -902 shows the updating view. Status 200 hides it and reloads page 1, except
            // while only the initial load has been issued; then it returns early and leaves the
            // view as it is.
            if (message.getStatus() == -902) {
                updatingView.setVisibility(View.VISIBLE);
            } else if (message.getStatus() == 200) {
                if (requestCount == 1) {
                    return;
                }
                updatingView.setVisibility(View.GONE);
                pageIndex = 1;
                loadCustomers();
            }
        }
    }

}
