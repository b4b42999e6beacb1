/*
 * Drives a customer's work record screen: it builds the filter panel, loads the customer's
 * schedule summary and pages through that customer's activity records, pushing each result to the
 * view. Startup runs showEmpty, then loadFilterItems, loadCustomerSummary and loadFirstPage, each
 * step starting the next from its posted callback. hideRefreshing runs a refresh variant of the
 * same chain that replaces the list instead of appending to it. Building and network work is
 * submitted to the cached thread pool, and view updates are routed through post2. The fields
 * records, pageIndex and query are shared by all three page loaders, so every page request reads
 * the current filter and the current page counter.
 */
package com.talnodex.customer.detail.workrecord;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.basechoose.ui.AreaChooseActivity;
import com.talnodex.commonfilters.filter.FilterData;
import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.commonfilters.ui.FilterResultListener;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.entity.CustomerSchedule;
import com.talnodex.customer.data.entity.CustomerWork;
import com.talnodex.customer.data.source.CustomerRemoteDataSource;
import com.talnodex.customer.data.source.CustomerRemoteDataSource2;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.layout.CollapsibleLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The view passed in must also be a Fragment, since the constructor casts it for use with the
 * filter launcher.
 */
public class WorkRecordPresenter extends BasePresenter<WorkRecordContract.DetailView> implements WorkRecordContract.PresenterView {

    private final CustomerRepository repository;
    private final String customerId;
    private final WorkRecordFilterBuilder queryBuilder;
    private final Fragment fragment;
    private CommonFilterLauncher filterManager;

    /**
     * Next page number to request. It is reset to 0 by the first-page loaders and incremented
     * after each successful page.
     */
    private int pageIndex; // start with 0
    private int pageSize;  // default: 30

    private boolean loadingMore; //let same page not call twice preferably
    /**
     * Every record shown so far; the positions passed to showCount and showItemMenu index into
     * this list.
     */
    private List<CustomerWork> records;
    /**
     * Current filter. It is replaced as a whole on every filter result and read by every page
     * request.
     */
    private CustomerWorkRecordFilter query;
    private CustomerDetail customer;
    /**
     * Last loaded schedule summary, kept so showLoading can show its item again.
     */
    private CustomerSchedule workSummary;
    private ArrayList<FilterData> filterItems;

    /**
     * Receives the panel result, rebuilds query from it and decides whether a full refresh is
     * needed.
     */
    private FilterResultListener filterListener = new FilterResultListener() {
        @Override
        public void onFilterResult(Map map) {
            // The old filter is saved before the rebuild so the check below can still see it.
            CustomerWorkRecordFilter temp = query;
            query = queryBuilder.buildQuery(map);
            getView().setEnabled(query.hasCondition());
            getView().setLoading(true);
            // Skips the reload when both the old and the new filter have no condition, since the
            // list already shows unfiltered records; otherwise hideRefreshing refetches the
            // summary and the first page.
            if (query.hasCondition() || temp.hasCondition()) {
                hideRefreshing();
            }
        }
    };

    /**
     * Builds the repository from both remote data sources and sets the default paging state: page
     * 0, 30 per page, not loading more.
     */
    public WorkRecordPresenter(WorkRecordContract.DetailView view, String customerId, CustomerDetail customer) {
        attachView(view);
        this.customerId = customerId;
        this.customer = customer;
        this.repository = new CustomerRepository(new CustomerRemoteDataSource(), new CustomerRemoteDataSource2(SOSApplication.getAppContext()));

        pageIndex = 0;
        pageSize = 30;//default
        loadingMore = false;//default
        records = new ArrayList<>();
        query = new CustomerWorkRecordFilter();
        queryBuilder = new WorkRecordFilterBuilder();
        filterManager = new CommonFilterLauncher();
        fragment = (Fragment) view;
    }

    @Override
    public void showEmpty() {
        // Starts the startup chain: filter items, then summary, then the first page.
        loadFilterItems();
    }

    private void loadFilterItems() {
        getView().showLoading2();
        // Filter items are built and the launcher is prepared off the calling thread. hideLoading2
        // and the next step run only after that finishes, through post2.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                filterItems = new ArrayList<FilterData>(queryBuilder.buildFilterItems());
                filterManager.prepare(fragment, filterListener, filterItems, "customer_work_record_filter");
                post2(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideLoading2();
                        // The summary load begins only once the filter launcher is prepared, which
                        // keeps the chain strictly in order.
                        loadCustomerSummary();
                    }
                });
            }
        });
    }

    /**
     * Loads the schedule summary, then continues to loadFirstPage whether the summary succeeded or
     * failed, so records load even without a summary.
     */
    private void loadCustomerSummary() {
        getView().showLoading2();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.loadCustomerSchedule(customerId, new SuccessCallback<CustomerSchedule>() {
                    @Override
                    public void onSuccess(final CustomerSchedule schedule) {
                        // Stored from the callback so showLoading can show its item later.
                        workSummary = schedule;
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showSchedule(schedule);
                                loadFirstPage();
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, String errorMsg) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                // A failure code of 520 calls hideError, and any other code calls
                                // showFilter, before moving on to the records.
                                if (code == 520) {
                                    getView().hideError();
                                } else {
                                    getView().showFilter();
                                }
                                loadFirstPage();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Resets the page counter and fetches page 0 with the current query. Results are appended to
     * records without clearing it; reloadFirstPage is the variant that replaces them.
     */
    public void loadFirstPage() {
        pageIndex = 0;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.queryCustomerActivities(customerId, pageIndex, pageSize, query.getTimeType(), query.getStartTime(),
                        query.getEndTime(), query.getScheduleTypes(), query.getEmpCodes(), query.getDeptCodes(), new SuccessCallback<List<CustomerWork>>() {
                            @Override
                            public void onSuccess(final List<CustomerWork> list) {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        int size = CollectionUtils.size(list);
                                        records.addAll(list);
                                        pageIndex++;
                                        getView().hideLoading2();
                                        // Only this page's list goes to showRecords here, while
                                        // reloadFirstPage and showRefreshing pass the full records
                                        // list.
                                        getView().showRecords(list, query.hasCondition());
                                        // A full page means more may follow: with pageSize 30,
                                        // receiving 30 rows turns loading more on, and receiving
                                        // 12 turns it off.
                                        getView().setRefreshing(size >= pageSize);
                                        // The list area is visible when a filter is active, so an
                                        // empty filtered result stays on screen, or when any
                                        // records exist.
                                        getView().setVisible(query.hasCondition() || !CollectionUtils.isEmpty(records));
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int code, String errorMsg) {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().hideLoading2();
                                        // Code 520 shows the error state; any other failure ends
                                        // loading through onLoadEnd.
                                        if (code == 520) {
                                            getView().showError();
                                        } else {
                                            getView().onLoadEnd();
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    @Override
    public void hideRefreshing() {
        refreshCustomerSummary();
    }

    /**
     * Works like loadCustomerSummary, but it ends in reloadFirstPage, and on a failure code other
     * than 520 it does not call showFilter.
     */
    private void refreshCustomerSummary() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.loadCustomerSchedule(customerId, new SuccessCallback<CustomerSchedule>() {
                    @Override
                    public void onSuccess(final CustomerSchedule schedule) {
                        workSummary = schedule;
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showSchedule(schedule);
                                reloadFirstPage();
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, String errorMsg) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                if (code == 520) {
                                    getView().hideError();
                                }
                                reloadFirstPage();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Resets to page 0 and replaces records with the fetched page instead of appending, so a
     * refresh or a new filter never mixes with old rows.
     */
    private void reloadFirstPage() {
        pageIndex = 0;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.queryCustomerActivities(customerId, pageIndex, pageSize, query.getTimeType(), query.getStartTime(),
                        query.getEndTime(), query.getScheduleTypes(), query.getEmpCodes(), query.getDeptCodes(), new SuccessCallback<List<CustomerWork>>() {
                            @Override
                            public void onSuccess(final List<CustomerWork> list) {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The counter moves to 1, so the next showRefreshing asks
                                        // for the second page.
                                        pageIndex++;
                                        int size = CollectionUtils.size(list);
                                        records.clear();
                                        records.addAll(list);
                                        getView().showRecords(records, query.hasCondition());
                                        getView().showEmptyView();
                                        getView().setRefreshing(size >= pageSize);
                                        getView().setVisible(query.hasCondition() || !CollectionUtils.isEmpty(records));
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int code, String errorMsg) {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure the old records stay in place; only the empty
                                        // view is shown, plus the error state for code 520.
                                        getView().showEmptyView();
                                        if (code == 520) {
                                            getView().showError();
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    @Override
    public void showRefreshing() {
        if (loadingMore) { // use this to let the same page to be called less twice
            return;
        }
        loadingMore = true;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.queryCustomerActivities(customerId, pageIndex, pageSize, query.getTimeType(), query.getStartTime(),
                        query.getEndTime(), query.getScheduleTypes(), query.getEmpCodes(), query.getDeptCodes(), new SuccessCallback<List<CustomerWork>>() {
                            @Override
                            public void onSuccess(final List<CustomerWork> list) {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        int size = CollectionUtils.size(list);
                                        // Cleared inside the posted callback, so the guard holds
                                        // until this page's result has been handed to the view.
                                        loadingMore = false;
                                        pageIndex++;
                                        records.addAll(list);
                                        getView().onLoadStart();
                                        getView().showRecords(records, query.hasCondition());
                                        getView().setRefreshing(size >= pageSize);
                                        getView().setVisible(query.hasCondition() || CollectionUtils.isEmpty(records));
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int code, String errorMsg) {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cleared on failure too, or no further page could be
                                        // requested. pageIndex stays unchanged, so the next call
                                        // asks for the same page again.
                                        loadingMore = false;
                                        getView().onLoadStart();
                                        if (code == 520) {
                                            getView().showError();
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    @Override
    public void showRetry() {
        // Turns loading on and marks the view enabled only when the current query has a condition.
        getView().setLoading(true);
        getView().setEnabled(query.hasCondition());
    }

    @Override
    public void showLoading() {
        // workSummary stays null until a summary load succeeds, so nothing is shown before that.
        if(workSummary != null && workSummary.getItem() != null){
            getView().showScheduleEntity(workSummary.getItem());
        }
    }

    /**
     * Sets the AreaChooseActivity source to customer_work_record, then launches the filter panel
     * that loadFilterItems prepared, with request code 4097.
     */
    @Override
    public void hideLoading() {
        getView().setLoading(false);
        AreaChooseActivity.setSource("customer_work_record");
        filterManager.startForResult(4097);
    }

    @Override
    public void hideRetry() {
        getView().showCustomerName(customerId, customer);
    }

    @Override
    public void onActivityResultHandled(int requestCode, Intent data) {
        // Forwards activity results to the launcher, the same object filterListener was handed to
        // in loadFilterItems.
        filterManager.onResult(0, requestCode, data);
    }

    @Override
    public void showCount(int index) {
        // index must be a valid position in records, which holds every record loaded so far.
        CustomerWork work = records.get(index);
        getView().showRecord(work);
    }

    @Override
    public void showItemMenu(View view, CollapsibleLinearLayout header, int position) {
        CustomerWork work = records.get(position);
        // Marks the record as not collapsed in the model before asking the view to toggle the
        // header.
        work.setCollapsed(false);
        getView().toggleDetail(header, view);
    }

    @Override
    public void toggleSection(CollapsibleLinearLayout header, View anchor) {
        getView().showAnchor(anchor);
        getView().hideFilter();
    }

    @Override
    public void showServerState(ServerStateEvent state) {
        int code = state.getCode();
        String scope = state.getModule();
        // Only a code of 200 for the module all leads to a full refresh; other server state events
        // are ignored.
        if (code == 200 && "all".equals(scope)) {
            getView().showError();
            getView().hideError();
            hideRefreshing();
        }
    }

    @Override
    public void showCustomer(CustomerDetail customer) {
        this.customer = customer;
        // Swaps in the new customer and reloads the first page without refreshing the schedule
        // summary.
        reloadFirstPage();
    }

    @Override
    public void onRefresh() {
        Log.i("CustomerWorkRelated", "onViewDestroy");
        // Logs, then delegates to refresh2 inherited from BasePresenter.
        refresh2();
    }

    @Override
    public void showAttachments(List<CustomerWork.WorkItem> list, int flag) {
        // Turns the attachment items into their URLs in the same order and passes them with flag
        // to showOptions; an empty list shows nothing.
        if(!CollectionUtils.isEmpty(list)){
            List<String> images = new ArrayList<>();
            for(CustomerWork.WorkItem item : list){
               images.add(item.getUrl());
            }
            getView().showOptions(images, flag);
        }
    }


}
