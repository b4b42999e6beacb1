/*
 * Fetches work records on a background pool and passes each outcome back through post2 before
 * touching the view or the list. onContactUpdated sets the contact code and starts the first load.
 * The filter screen is prepared once in onStart and opened by onFilterClick, and its result comes
 * back through onFilterResult. filterListener then replaces query and reloads from the first page.
 * loadGeneration lets a page fetched for an older load be dropped.
 */
package com.talnodex.customer.contacts.detail.workrecord;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.basechoose.ui.AreaChooseActivity;
import com.talnodex.commonfilters.filter.FilterData;
import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.commonfilters.ui.FilterResultListener;
import com.talnodex.customer.data.entity.CustomerContactDetail;
import com.talnodex.customer.data.entity.CustomerWork;
import com.talnodex.customer.data.source.CustomerRemoteDataSource;
import com.talnodex.customer.detail.workrecord.CustomerWorkRecordFilter;
import com.talnodex.customer.detail.workrecord.WorkRecordFilterBuilder;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.layout.CollapsibleLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The work records of one contact, 30 to a page, under the filter chosen on the filter screen.
 * Records load once the contact is known.
 */
public class CustomerContactWorkRecordPresenter extends BasePresenter<CustomerContactWorkRecordContract.View2>
        implements CustomerContactWorkRecordContract.Presenter {

    private static final int PAGE_SIZE = 30;
    private static final int REQUEST_FILTER = 4097;

    private final CustomerRemoteDataSource dataSource;
    private final Fragment fragment;
    private final WorkRecordFilterBuilder queryBuilder;
    private final CommonFilterLauncher filterLauncher;
    private final List<CustomerWork> records;
    private CustomerWorkRecordFilter query;
    private String contactCode;
    /**
     * The next zero-based page to request: loadRecords fetches page 0 and sets it to 1, and each
     * accepted loadMore page adds one, giving requests for page 1, then page 2.
     */
    private int pageIndex;
    /**
     * Stays true until the page callback returns, so a second loadMore during a fetch does
     * nothing.
     */
    private boolean loadingMore;
    /**
     * Every loadRecords call increments this, and loadMore captures it. For example, if loadMore
     * captures 3 and a filter result then raises it to 4, the older page is discarded and only the
     * footer is hidden.
     */
    private int loadGeneration;
    /**
     * Keeps prepare from running again on each later onStart.
     */
    private boolean filterPrepared;

    /**
     * Replaces the whole query with one built from the returned map, then reloads from page 0.
     */
    private final FilterResultListener filterListener = new FilterResultListener() {
        @Override
        public void onFilterResult(Map map) {
            query = queryBuilder.buildQuery(map);
            loadRecords();
        }
    };

    /**
     * The view must be a Fragment; the filter screen is started from it.
     */
    public CustomerContactWorkRecordPresenter(CustomerContactWorkRecordContract.View2 view) {
        attachView(view);
        view.setPresenter(this);
        fragment = (Fragment) view;
        dataSource = new CustomerRemoteDataSource();
        queryBuilder = new WorkRecordFilterBuilder();
        filterLauncher = new CommonFilterLauncher();
        records = new ArrayList<>();
        // Loads made before any filter result use the default fields of an empty
        // CustomerWorkRecordFilter.
        query = new CustomerWorkRecordFilter();
    }

    @Override
    public void onStart() {
        if (!filterPrepared) {
            filterPrepared = true;
            filterLauncher.prepare(fragment, filterListener, new ArrayList<FilterData>(queryBuilder.buildFilterItems()),
                    "customer_contact_work_record_filter");
        }
    }

    @Override
    public void onStop() {
        refresh2();
    }

    @Override
    public void loadRecords() {
        // Bumped even when there is no contact, so a pending loadMore result is also discarded.
        loadGeneration++;
        if (contactCode == null) {
            getView().stopRefresh();
            return;
        }
        // The full loading state is shown only for an empty list; otherwise the current records
        // stay visible while refreshing.
        if (records.isEmpty()) {
            getView().showLoading();
        }
        query(0, new SuccessCallback<List<CustomerWork>>() {
            @Override
            public void onSuccess(final List<CustomerWork> list) {
                post2(new Runnable() {
                    @Override
                    public void run() {
                        // The records are replaced only on success; on failure the old list stays
                        // and a network error is shown.
                        pageIndex = 1;
                        records.clear();
                        if (list != null) {
                            records.addAll(list);
                        }
                        // A full page means there may be more: 30 gives true, 29 gives false. An
                        // exact final page of 30 leaves load-more on, and the next request simply
                        // returns fewer.
                        boolean hasMore = CollectionUtils.size(list) >= PAGE_SIZE;
                        getView().stopRefresh();
                        getView().showRecords(records, hasMore);
                        getView().setLoadMoreEnabled(hasMore);
                    }
                });
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                post2(new Runnable() {
                    @Override
                    public void run() {
                        getView().stopRefresh();
                        getView().showNetError();
                    }
                });
            }
        });
    }

    @Override
    public void loadMore() {
        if (loadingMore || contactCode == null) {
            return;
        }
        loadingMore = true;
        final int generation = loadGeneration;
        query(pageIndex, new SuccessCallback<List<CustomerWork>>() {
            @Override
            public void onSuccess(final List<CustomerWork> list) {
                post2(new Runnable() {
                    @Override
                    public void run() {
                        loadingMore = false;
                        if (generation != loadGeneration) {
                            getView().hideLoadMore();
                            return;
                        }
                        pageIndex++;
                        if (list != null) {
                            records.addAll(list);
                        }
                        boolean hasMore = CollectionUtils.size(list) >= PAGE_SIZE;
                        getView().showRecords(records, hasMore);
                        getView().setLoadMoreEnabled(hasMore);
                        if (!hasMore) {
                            getView().hideLoadMore();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                post2(new Runnable() {
                    @Override
                    public void run() {
                        // pageIndex is left unchanged, so a retry asks for the same page.
                        loadingMore = false;
                        getView().hideLoadMore();
                    }
                });
            }
        });
    }

    private void query(final int page, final SuccessCallback<List<CustomerWork>> callback) {
        // Captures the current contact code and filter reference before submitting, so a later
        // reassignment of either field does not change this request.
        final String code = contactCode;
        final CustomerWorkRecordFilter filter = query;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.queryContactActivities(code, page, PAGE_SIZE, filter.getTimeType(), filter.getStartTime(),
                        filter.getEndTime(), filter.getScheduleTypes(), filter.getEmpCodes(), filter.getDeptCodes(), callback);
            }
        });
    }

    @Override
    public void onFilterClick() {
        AreaChooseActivity.setSource("customer_work_record");
        filterLauncher.startForResult(REQUEST_FILTER);
    }

    @Override
    public void onFilterResult(int resultCode, Intent data) {
        // The fixed REQUEST_FILTER is passed, so the view should call this only with the result of
        // the filter request.
        filterLauncher.onResult(REQUEST_FILTER, resultCode, data);
    }

    @Override
    public void onServerStateChanged(ServerStateEvent event) {
        if (event.getCode() == 200) {
            loadRecords();
        }
    }

    @Override
    public void onItemClick(int position) {
        // position indexes records directly, so it must match the list last shown.
        getView().openWorkDetail(records.get(position));
    }

    @Override
    public void onSeeMoreClick(View view, CollapsibleLinearLayout contentLayout, int position) {
        records.get(position).setCollapsed(false);
        contentLayout.toggle();
    }

    @Override
    public void onCollapseChanged(CollapsibleLinearLayout contentLayout, View rootView) {
        getView().hideView(rootView);
        getView().refreshList();
    }

    @Override
    public void onImageClick(List<CustomerWork.WorkItem> images, int position) {
        // A null or empty image list does nothing; position is passed through as the starting
        // image.
        if (!CollectionUtils.isEmpty(images)) {
            List<String> urls = new ArrayList<>();
            for (CustomerWork.WorkItem item : images) {
                urls.add(item.getUrl());
            }
            getView().showImagePreview(urls, position);
        }
    }

    @Override
    public void onContactUpdated(CustomerContactDetail contact) {
        // A null contact clears the code, so loadRecords only stops the refresh and leaves the
        // current list in place.
        contactCode = contact == null ? null : contact.getContactId();
        loadRecords();
    }
}
