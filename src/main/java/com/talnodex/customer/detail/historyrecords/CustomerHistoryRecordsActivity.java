/*
 * Shows a customer's history log as a paged list that loads more records on scroll. The customer
 * code comes from the launching intent's "code" extra, and initData builds the adapter and
 * repository and then requests page 1. Each request runs on a cached thread pool, and the result
 * is handed back to the UI thread, where records are appended to the adapter. onLoadMore derives
 * the next page from the adapter's count, and a short, empty or failed page switches load-more
 * off. Pull-to-refresh is disabled.
 */
package com.talnodex.customer.detail.historyrecords;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CustomerHistoryRecordsActivity extends BaseActivity implements
        View.OnClickListener, LoadMoreListView.OnMoreRefreshListener {

    /**
     * Serves both as the page size sent to the repository and as the threshold below which a page
     * counts as the last one.
     */
    private static final int PAGE_SIZE = 30;

    private TextView titleText;
    private TextView leftText;
    private TextView rightText;
    private PtrClassicDefaultFrameLayout ptrLayout;
    private ClassicLoadMoreListView listView;

    private String customerCode;

    /**
     * pageSize is fixed at PAGE_SIZE; pageIndex is 1-based and is read by the background task when
     * it runs.
     */
    private int pageSize;
    private int pageIndex;
    private CustomerHistoryRecordsAdapter adapter;

    private CustomerRepository dataSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
    }

    /**
     * Uses listView, so initViews must already have set the views before this runs.
     */
    public void initData() {
        customerCode = getIntent().getStringExtra("code");

        adapter = new CustomerHistoryRecordsAdapter(context);
        listView.setAdapter(adapter);

        dataSource = DataSourceFactory.createCustomerRepository(SOSApplication.getAppContext());

        pageSize = PAGE_SIZE;
        pageIndex = 1;
        loadHistoryRecords();
    }

    private void loadHistoryRecords() {
        // The repository call runs off the UI thread, and its callback is not assumed to be on the
        // UI thread, so every view change below is posted with runOnUiThread.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.getHistoryLogs(customerCode, pageSize, pageIndex,
                        new SuccessCallback<List<HistoryLog>>() {
                            @Override
                            public void onSuccess(List<HistoryLog> historyLogs) {
                                List<HistoryLog> records = historyLogs;
                                // A null result is treated as an empty page, which also ends
                                // paging because 0 is below PAGE_SIZE.
                                if (records == null) {
                                    records = new ArrayList<HistoryLog>();
                                }
                                final List<HistoryLog> finalRecords = records;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.addRecords(finalRecords);
                                        adapter.notifyDataSetChanged();
                                        // A page with fewer than 30 records is taken as the last
                                        // one; for example, 12 records stop further load-more
                                        // calls.
                                        if (finalRecords.size() < PAGE_SIZE) {
                                            listView.setHasMore(false);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorType, String errorMsg) {
                                // On failure nothing is shown to the user; paging stops and the
                                // rows already loaded stay.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listView.setHasMore(false);
                                    }
                                });
                            }
                        });
            }
        });
    }

    @Override
    public void initViews() {
        leftText = (TextView) findViewById(R.id.top_left_text);
        rightText = (TextView) findViewById(R.id.top_right_text);
        titleText = (TextView) findViewById(R.id.top_activity_name);
        ptrLayout = (PtrClassicDefaultFrameLayout) findViewById(R.id.listview_ptr);
        listView = (ClassicLoadMoreListView) findViewById(R.id.listview);

        setupViews();
    }

    private void setupViews() {
        titleText.setText(StringResources.getString(R.string.lishijilu));
        leftText.setOnClickListener(this);
        rightText.setVisibility(View.GONE);

        ptrLayout.setPullRefreshEnable(false);
        listView.setOnMoreRefreshListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_customer_history_records;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.top_left_text) {
            finish();
        }
    }

    @Override
    public void onLoadMore() {
        // next page follows from the number of records already loaded
        int count = adapter.getCount();
        // For example, 60 loaded records give page 60/30+1 = 3, and 45 records give 45/30+1 = 2 by
        // integer division.
        if (count > 0) {
            pageIndex = count / PAGE_SIZE + 1;
        } else {
            pageIndex = 1;
        }
        loadHistoryRecords();
    }

    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onScrollIdle() {

    }
}
