/*
 * Feeds the customer picker from the remote repository, turning each Customer into a ProjectItem
 * whose id is the numeric customer code and whose name is the customer name. loadFirstPage,
 * loadNextPage and searchCustomers share pageIndex: the first page and a search reset it to 1, and
 * the next page raises it. The two loaders build their list right after getCustomerPage returns,
 * so the list holds only the customers the callback delivered by then. searchCustomers instead
 * makes its request on a pooled thread and pushes its list to the adapter on the UI thread.
 */
package com.talnodex.deprecated._customernew.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.source.CustomerRemoteDataSource;
import com.talnodex.customer.data.source.CustomerRemoteDataSource2;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.dao.SearchInfo;
import com.talnodex.log.Logger;
import com.talnodex.util.CollectionUtils;
import com.talnodex.work.model.ProjectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络加载客户
 *
 */
public class CustomerSelectFromNetActivity extends CustomerSelectActivity {

    /**
     * Log tag for every failure callback below.
     */
    private static final String TAG = CustomerSelectFromNetActivity.class.getSimpleName();


    /**
     * Created in onCreate, so none of the loaders may run before onCreate.
     */
    private CustomerRepository repository;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the repository already exists if the superclass's
        // setup calls one of the loaders.
        repository = new CustomerRepository(new CustomerRemoteDataSource(), new CustomerRemoteDataSource2(SOSApplication.getAppContext()));
        super.onCreate(savedInstanceState);
    }

    /**
     * 1-based page number of the last request; the first page is 1.
     */
    private int pageIndex = 1;

    @Override
    public List<ProjectItem> loadFirstPage(int size) {
        pageIndex = 1;

        // Filled by the callback; whatever it holds when getCustomerPage returns is what gets
        // converted below.
        final List<SearchInfo> results = new ArrayList<>();

        repository.getCustomerPage(pageIndex, size, getSearchKeyword(), new SuccessCallback<List<Customer>>() {
            @Override
            public void onSuccess(List<Customer> customers) {

                // A null or empty page adds nothing, so the method then returns an empty list.
                if (!CollectionUtils.isEmpty(customers)) {
                    for (Customer customer : customers) {
                        SearchInfo info = new SearchInfo();
                        info.setName(customer.getName());
                        info.setCode(customer.getCode());
                        results.add(info);
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Logger.error(TAG, errorMsg);
            }
        });

        List<ProjectItem> all = new ArrayList<>();
        for (SearchInfo result : results) {
            ProjectItem item = new ProjectItem();
            String code = result.getCode();
            // A missing code, or the literal text "null", becomes 0, so such a customer gets
            // project id 0; e.g. code "1024" gives id 1024, while any other non-numeric code makes
            // Long.parseLong throw NumberFormatException.
            if (code == null || TextUtils.equals(code, "null")) {
                code = "0";
            }
            item.setProjectId(Long.parseLong(code));
            item.setProjectName(result.getName());
            all.add(item);
        }

        return all;
    }

    @Override
    public List<ProjectItem> loadNextPage(int size) {
        // Raised before the request, and lowered again if the request fails.
        pageIndex++;
        // Same conversion as loadFirstPage; the list holds only what the callback added before the
        // request call returned.
        final List<SearchInfo> results = new ArrayList<>();

        repository.getCustomerPage(pageIndex, size, getSearchKeyword(), new SuccessCallback<List<Customer>>() {
            @Override
            public void onSuccess(List<Customer> customers) {

                if (!CollectionUtils.isEmpty(customers)) {
                    for (Customer customer : customers) {
                        SearchInfo info = new SearchInfo();
                        info.setName(customer.getName());
                        info.setCode(customer.getCode());
                        results.add(info);
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                pageIndex--;
                Logger.error(TAG, errorMsg);
            }
        });

        List<ProjectItem> all = new ArrayList<>();
        for (SearchInfo result : results) {
            ProjectItem item = new ProjectItem();
            String code = result.getCode();
            if (code == null || TextUtils.equals(code, "null")) {
                code = "0";
            }
            item.setProjectId(Long.parseLong(code));
            item.setProjectName(result.getName());
            all.add(item);
        }

        return all;
    }

    @Override
    public void searchCustomers(final String keyword) {
        // A new keyword starts over at page 1, so a later loadNextPage asks for page 2.
        pageIndex = 1;
        final List<SearchInfo> results = new ArrayList<>();

        // The request runs on a pooled thread; only the adapter and view changes below go back to
        // the UI thread.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // Page size is fixed at 20 here, unlike the size the caller passes to the other
                // loaders.
                repository.getCustomerPage(pageIndex, 20, keyword, new SuccessCallback<List<Customer>>() {
                    @Override
                    public void onSuccess(List<Customer> customers) {
                        // A null page leaves the list and views untouched, while an empty page
                        // still clears the adapter and shows the empty view.
                        if (customers != null) {
                            for (Customer customer : customers) {
                                SearchInfo info = new SearchInfo();
                                info.setName(customer.getName());
                                info.setCode(customer.getCode());
                                results.add(info);
                            }

                            final List<ProjectItem> all = new ArrayList<>();
                            for (SearchInfo result : results) {
                                ProjectItem item = new ProjectItem();
                                String code = result.getCode();
                                if (code == null || TextUtils.equals(code, "null")) {
                                    code = "0";
                                }
                                item.setProjectId(Long.parseLong(code));
                                item.setProjectName(result.getName());
                                all.add(item);
                            }

                            CustomerSelectFromNetActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.setData(all);

                                    // Swap the list for the empty view when the search matched
                                    // nothing.
                                    if (all.size() == 0) {
                                        listView.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        listView.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                    }

                                    // Load-more stays on only when this page had customers, so an
                                    // empty search turns paging off.
                                    setLoadMoreEnabled(CollectionUtils.isNotEmpty(results));
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {

                        // On failure only the error is logged; the list keeps its previous
                        // contents.
                        Logger.error(TAG, errorMsg);
                    }
                });
            }
        });
    }


}
