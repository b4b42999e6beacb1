/*
 * Runs a keyword search over customers for a visit route and keeps each result's check mark in
 * step with the customers already chosen. onResume loads the saved route items, refills
 * selectedCodes and reports them to the SelectCustomerView; search, onRefresh and onLoadMore page
 * through repository results 20 at a time. Repository calls run on a cached thread pool, and each
 * callback goes through post2 before touching results, selectedCodes or the view. selectCustomer
 * flips one record and reports the addition or removal to the SelectCustomerView.
 */
package com.talnodex.visit.visitroute.selectcustomer.search.list;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.entity.CustomerRecord;
import com.talnodex.customer.data.entity.QueryCustomerListFuzzilyResult;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.entity.CustomerVisitItem;
import com.talnodex.visit.remote.DualVisitDataApi;
import com.talnodex.visit.visitroute.selectcustomer.SelectCustomerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 按关键字搜索客户并勾选加入拜访线路；已选客户从本地保存的拜访客户中读取，勾选变化通知 SelectCustomerView
 */
public class SelectCustomerListPresenter extends BasePresenter<SelectCustomerListContract.ListView> {

    /**
     * Also the test for more pages: a page returning exactly this many records leaves load-more
     * enabled.
     */
    private static final int PAGE_SIZE = 20;

    private final CustomerRepository customerRepository;
    private final DualVisitDataApi visitRepository;
    /**
     * Accumulates records across pages; page 1 replaces it, later pages append.
     */
    private final List<CustomerRecord> results = new ArrayList<>();
    /**
     * Customer codes currently chosen; every record's selected flag is recomputed from this set.
     */
    private final Set<String> selectedCodes = new HashSet<>();
    private SelectCustomerView selectView;
    private String keyword;
    /**
     * Next page to request; a successful load of page 1 sets it to 2, so the following onLoadMore
     * fetches page 2.
     */
    private int pageNo = 1;

    public SelectCustomerListPresenter(SelectCustomerListContract.ListView view) {
        attachView(view);
        customerRepository = DataSourceFactory.createCustomerRepository(SOSApplication.getAppContext());
        visitRepository = DataSourceFactory.createVisitRepository(SOSApplication.getAppContext());
    }

    /**
     * Sets the route screen that receives selection changes, separate from the list view attached
     * in the constructor.
     */
    public void setView(SelectCustomerView view) {
        this.selectView = view;
    }

    public void onResume() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                visitRepository.queryVisitRoutes(new SuccessCallback<List<CustomerVisitItem>>() {
                    @Override
                    public void onSuccess(final List<CustomerVisitItem> items) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                // Replaced wholesale by the saved route, so codes chosen here but
                                // not saved are dropped.
                                selectedCodes.clear();
                                if (items != null) {
                                    for (CustomerVisitItem item : items) {
                                        selectedCodes.add(item.getCustomerCode());
                                    }
                                }
                                if (selectView != null) {
                                    // A null reply is passed on as an empty list.
                                    selectView.onCustomersSet(items != null ? items : new ArrayList<CustomerVisitItem>());
                                }
                                // Existing results are re-marked against the new set; they are
                                // redrawn only if there are any.
                                markSelected(results);
                                if (!results.isEmpty()) {
                                    getView().showResults(results);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String msg) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showToast(msg);
                            }
                        });
                    }
                });
            }
        });
    }

    public void onKeywordChanged(String keyword) {
        // Storing the empty keyword makes a later onRefresh stop at once; a non-empty keyword only
        // shows the delete icon and is stored by search.
        if (TextUtils.isEmpty(keyword)) {
            this.keyword = keyword;
            getView().hideDeleteIcon();
            results.clear();
            getView().showResults(results);
        } else {
            getView().showDeleteIcon();
        }
    }

    public void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            getView().showToast(StringResources.getString(R.string.qingshuruguanjianzi));
            return;
        }
        this.keyword = keyword;
        getView().showLoading();
        loadPage(1);
    }

    public void onRefresh() {
        if (TextUtils.isEmpty(keyword)) {
            getView().stopRefresh();
            return;
        }
        // Repeats the last searched keyword from page 1.
        loadPage(1);
    }

    public void onLoadMore() {
        // No keyword check here, unlike onRefresh.
        loadPage(pageNo);
    }

    public void onDeleteClicked() {
        getView().clearKeyword();
    }

    public void onBackClicked() {
        getView().closePage();
    }

    public void selectCustomer(int index) {
        CustomerRecord record = CollectionUtils.get(results, index);
        // A null record, as for an index outside results, changes nothing.
        if (record == null) {
            return;
        }
        record.setSelected(!record.isSelected());
        // Built before the branch so the same item goes to whichever callback fires.
        CustomerVisitItem item = new CustomerVisitItem(record);
        if (record.isSelected()) {
            selectedCodes.add(record.getCode());
            if (selectView != null) {
                selectView.onCustomerAdded(item);
            }
        } else {
            selectedCodes.remove(record.getCode());
            if (selectView != null) {
                selectView.onCustomerRemoved(item);
            }
        }
        getView().showResults(results);
    }

    private void loadPage(final int page) {
        // Captured now, so a keyword change while the request runs does not alter what this
        // request searches for.
        final String text = keyword;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                customerRepository.searchCustomers(page, PAGE_SIZE, text, new SuccessCallback<QueryCustomerListFuzzilyResult>() {
                    @Override
                    public void onSuccess(final QueryCustomerListFuzzilyResult result) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                List<CustomerRecord> records = result == null ? null : result.getCustomerRecords();
                                // Page 1 clears old results only once its reply arrives, so the
                                // old list stays visible during the request.
                                if (page == 1) {
                                    results.clear();
                                }
                                if (records != null) {
                                    markSelected(records);
                                    results.addAll(records);
                                }
                                // Advanced even when the page came back empty.
                                pageNo = page + 1;
                                finishLoading(page);
                                // For example, 20 records keeps load-more on, while 13 or a null
                                // list turns it off.
                                getView().setLoadMoreEnabled(CollectionUtils.sizeOf(records) >= PAGE_SIZE);
                                if (results.isEmpty()) {
                                    getView().showEmptyView();
                                } else {
                                    getView().showResults(results);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String msg) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                // A failure leaves results and pageNo as they were, so load-more
                                // retries the same page.
                                finishLoading(page);
                                getView().showToast(msg);
                            }
                        });
                    }
                });
            }
        });
    }

    private void finishLoading(int page) {
        getView().dismissLoading();
        // Page 1 loads come from search or pull-to-refresh, any other page from load-more, so the
        // matching indicator is stopped.
        if (page == 1) {
            getView().stopRefresh();
        } else {
            getView().stopLoadMore();
        }
    }

    /**
     * Sets the flag both ways, clearing it on records whose code is no longer chosen.
     */
    private void markSelected(List<CustomerRecord> records) {
        for (CustomerRecord record : records) {
            record.setSelected(selectedCodes.contains(record.getCode()));
        }
    }
}
