/*
 * Drives a customer list screen. It turns sort, filter and lifecycle events from the view into
 * repository requests, merges and orders the returned customers, and pushes them back to the view.
 * Each request runs on a cached thread pool, and each result is posted to the main looper before
 * the shared customers list or the view is touched. The sort type's code selects one of three
 * sources: the paged list (0–3), latest viewed (4) or nearby by location (5). Four entry points
 * (dispatchLoad, refresh, loadMore, reload) route by those same codes and differ in when they
 * clear the list and which progress indicator they drive. CustomerListPageStatus holds the tab,
 * item and popup selection plus a downgrade flag per source, and handleErrorCode rewrites those
 * flags and posts server-state events after each response.
 */
package com.talnodex.customer.list;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.basechoose.ui.AreaChooseActivity;
import com.talnodex.commonfilters.filter.FilterData;
import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.commonfilters.ui.FilterResultListener;
import com.talnodex.customer.data.holder.EmptyHolder;
import com.talnodex.customer.data.holder.TextHolder;
import com.talnodex.customer.data.manager.CustomerFilterBuilder;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.entity.CustomerQuery;
import com.talnodex.customer.data.entity.CustomerSortType;
import com.talnodex.customer.data.entity.QueryCustomerListResult;
import com.talnodex.customer.data.entity.QueryLatestViewCustomerResult;
import com.talnodex.customer.data.entity.QueryNearCustomersByPOIResult;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.data.source.CustomerService;
import com.talnodex.data.UserInfo;
import com.talnodex.device.location.LocationCallback;
import com.talnodex.device.location.LocationPoint;
import com.talnodex.device.location.LocationProvider;
import com.talnodex.device.location.baidu.BaiduLocationProvider;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.serverstate.ServerStateEvent2;
import com.talnodex.util.ArgChecks;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.IdJoiner;
import com.talnodex.util.StringUtils;
import com.talnodex.visit.schedule.ScheduleDataManager;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstract: subclasses supply the source type, default sort, page status and initial-tab handling.
 * It implements FilterResultListener so the filter launcher, prepared with this object as
 * listener, can hand selections back through onFilterResult, and CustomerListContract.View2 for
 * the screen's callbacks.
 */
public abstract class CustomerListPresenter implements FilterResultListener, CustomerListContract.View2 {
    protected final CustomerRepository repository;

    /**
     * Created once by createPageStatus during construction. Every click handler reads the
     * selection state here, and handleErrorCode writes the per-source downgrade flags that
     * openFilter and onSortGroupClick check.
     */
    protected final CustomerListPageStatus pageStatus;
    /**
     * Entries shown in the sort-group popup, fetched once from the repository.
     * onSortGroupItemClick indexes into this list with the position the view reports.
     */
    private final List<CustomerSortType> sortGroupList;
    /**
     * Entries shown as separate sort items. onSortItemClick reads it with List.get, so the index
     * must lie within this list or an IndexOutOfBoundsException is thrown.
     */
    private final List<CustomerSortType> sortItemList;
    /**
     * One provider shared by the three nearby paths. Each of them replaces the listener and then
     * calls start, so only the listener set last receives the next fix.
     */
    private final LocationProvider locationFetcher;
    /**
     * Bound to the source type. It builds the filter definitions shown by the launcher and turns a
     * filter result map into a CustomerQuery.
     */
    private final CustomerFilterBuilder customerCache;
    /**
     * Codes of the top customers from the most recent mergeCustomers call. It is cleared and
     * refilled on each merge, and its codes are kept out of the appended tail of ordinary records.
     */
    private final Set<String> pinnedIds;
    /**
     * Receives every UI call. It is assigned before anything else in the constructor.
     */
    private CustomerListContract.Presenter view;
    /**
     * Holds the same object as this. Anonymous runnables pass it to filterManager.prepare because
     * this inside them would mean the runnable.
     */
    private CustomerListPresenter self;
    private Fragment fragment;
    private CommonFilterLauncher filterManager;
    /**
     * Null until the first background build finishes. openFilter builds it on demand while it is
     * still null.
     */
    private ArrayList<FilterData> filterItems;
    /**
     * List handed to setCustomers, touched only inside main-thread runnables. Success callbacks
     * may replace the field with the list CollectionUtils.mapList returns, so a reference taken
     * earlier does not see later appends.
     */
    private List<Customer> customers;
    /**
     * Next page to request. First loads, refresh and reload reset it to 1, and each successful
     * response increments it, including latest-viewed responses whose request carries no page
     * number.
     */
    private int pageNo;
    /**
     * Always the visited-customer count plus 20 (see calcPageSize). It is recomputed whenever the
     * visited set is read, and showSort compares each response against it.
     */
    private int pageSize;
    /**
     * Decides which source the load methods call and which view type customers get. It is replaced
     * by sort-item clicks and restored to defaultSort when the screen returns to the sort group.
     */
    private CustomerSortType currentSort;
    /**
     * The last choice made in the sort-group popup. onFilterResult and onSortGroupClick restore it
     * after a sort item was active.
     */
    private CustomerSortType defaultSort;
    /**
     * Customer codes from ScheduleDataManager. They are sent joined to the list query and used by
     * mergeCustomers to leave already-visited customers out of the tail.
     */
    private Set<String> visitCustomerIds;
    /**
     * The current filter conditions. Its type picks the filter cache key and whether the personal
     * server-state event is posted. onFilterResult replaces it and reloadFilters resets it.
     */
    private CustomerQuery currentQuery;
    /**
     * Deferred-refresh flag. Several callbacks set it, and onPageResume consumes it by refreshing
     * once.
     */
    private boolean needReload;
    /**
     * Guard against overlapping next-page loads. loadMore sets it before routing, and each
     * callback of the paged loaders clears it on the main thread, failures included.
     */
    private boolean loading;

    /**
     * rawView must also be a Fragment, or the cast below throws ClassCastException. getSourceType,
     * createPageStatus and createDefaultSort are called here, before any subclass field
     * initializers have run, so their implementations must not rely on subclass instance state.
     */
    public CustomerListPresenter(CustomerRepository repository, CustomerListContract.Presenter rawView) {
        setView(rawView);

        // Read once and shared by CustomerQuery and CustomerFilterBuilder, so the query and the
        // filter definitions describe the same source.
        int sourceType = getSourceType();
        this.repository = repository;
        this.self = this;

        this.fragment = (Fragment) rawView;
        this.filterManager = new CommonFilterLauncher();
        this.customers = new ArrayList<>();
        this.pageStatus = createPageStatus();
        // Both sort lists are fixed for the presenter's lifetime. The labels set in loadInitial
        // and the indexes used by the click handlers refer to these same lists.
        this.sortGroupList = repository.getSortGroups();
        this.sortItemList = repository.getSortItems();
        this.currentSort = createDefaultSort();
        // Starts out identical to currentSort, so returning to the sort group before any popup
        // choice restores the subclass default.
        this.defaultSort = this.currentSort;
        this.currentQuery = new CustomerQuery(sourceType);
        this.customerCache = new CustomerFilterBuilder(sourceType);
        this.locationFetcher = new BaiduLocationProvider(SOSApplication.getAppContext());
        this.visitCustomerIds = new HashSet<>();
        this.pinnedIds = new HashSet<>();
        this.needReload = false;
        this.loading = false;
    }

    private void setView(CustomerListContract.Presenter view) {
        this.view = view;
    }

    private CustomerListContract.Presenter getView() {
        return view;
    }

    /**
     * A new Handler on the main looper is made per call, and posted runnables run in posting order
     * on the UI thread. Repository and location callbacks arrive on whatever thread those
     * components use, so each view update and each change to customers is routed through here.
     */
    private void postToMainThread(Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    /**
     * First display of the screen. The labels, refreshing state and highlighted entry are set
     * synchronously. Filter building, reading the visited set and the page-1 request all happen on
     * a pool thread.
     */
    @Override
    public void loadInitial() {
        getView().setSortNames(CustomerSortType.getLabels(sortGroupList));
        getView().setFilterNames(CustomerSortType.getLabels(sortItemList));
        getView().setRefreshing(true);
        getView().onFilterNameChanged(currentSort.getLabel());
        getView().onSearchQuery(currentSort.getHintText());
        // Highlights the sort-group entry recorded by the page status, which equals the start item
        // index when the status was built with group index 0.
        getView().onItemClick(pageStatus.getSortGroupItemIndex());

        // Emptied before the background request so the first page is not appended after rows left
        // from an earlier display.
        customers.clear();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // Building the filters and preparing the launcher here lets openFilter skip both
                // steps later, as long as this finishes first.
                filterItems = customerCache.buildFilters();
                filterManager.prepare(fragment, self, filterItems, "customer_filter");
                // 初始化访问的客户列表
                Set<String> visitedCodes = ScheduleDataManager.getInstance().getVisitedCustomerCodes();
                // Locks the same monitor as the synchronized loaders, so the visited set and the
                // page size derived from it change together.
                synchronized (CustomerListPresenter.this) {
                    visitCustomerIds.addAll(visitedCodes);
                    // For example, 5 visited customers give a page size of 25, so the first page
                    // has room for all of them plus 20 others.
                    pageSize = calcPageSize(visitCustomerIds.size());
                }
                pageNo = 1;
                // Requests page 1 with the current sort's server-side sort type, the visited codes
                // joined into one string and the query as JSON.
                repository.loadCustomerList(pageNo, pageSize, currentSort.getSortType(),
                        IdJoiner.join(visitCustomerIds), currentQuery.toJson(),
                        new CustomerService.QueryCustomerListCallback() {
                            @Override
                            public void onListLoaded(@NonNull final QueryCustomerListResult queryCustomerListResult) {
                                // Incremented on the callback thread before the main-thread post,
                                // so a following loadMore asks for page 2.
                                pageNo++;
                                final List<Customer> records = queryCustomerListResult.getRecords();
                                final List<Customer> topList = queryCustomerListResult.getTopList();
                                final List<Customer> extraList = queryCustomerListResult.getExtraList();
                                // A full page suggests more may follow, so the sort bar is shown.
                                // With a page size of 25, 25 records show it and 12 hide it. A
                                // null record list counts as size 0.
                                final boolean showSort = CollectionUtils.size(records) >= pageSize;
                                // Merged off the main thread. This sets visiting, top and
                                // view-type flags on the customer objects and refills pinnedIds,
                                // but does not touch customers.
                                final List<Customer> merged = mergeCustomers(records, extraList, topList);
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A success means the list source is not downgraded.
                                        // finishLoad(0) clears that flag, hides the server-state
                                        // banner and, for query type 0, posts a 200 event.
                                        finishLoad(0);
                                        if (!CollectionUtils.isEmpty(merged)) {
                                            customers.addAll(merged);
                                            // Replaces the field with the list mapList returns,
                                            // keyed by customer code.
                                            customers = CollectionUtils.mapList(customers, new CollectionUtils.Mapper<Customer, String>() {
                                                @Override
                                                public String map(Customer input) {
                                                    return input.getCode();
                                                }
                                            });
                                        }
                                        getView().start();
                                        getView().setSortVisible(showSort);
                                        getView().onIndexSelected(queryCustomerListResult.getRecordCount());
                                        // The total record count from the server, not the number
                                        // of rows received, goes both to the index selection and
                                        // to the subclass tab hook.
                                        setInitialTab(queryCustomerListResult.getRecordCount());
                                        getView().setCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int i, final String s) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().start();
                                        // handleErrorCode returns true only for code 520, when the
                                        // banner has already been shown. Any other failure shows
                                        // the server message and resets to the first-page state.
                                        if (!handleErrorCode(i, 0)) {
                                            getView().onSearchKeyword(s);
                                            getView().loadFirstPage();
                                        }
                                    }
                                });
                            }
                        }
                );

            }
        });
    }

    /**
     * Shows the index bar again, then re-reads the visited codes off the UI thread. It refreshes
     * only when that set changed or another callback had already set needReload.
     */
    @Override
    public void onPageResume() {
        getView().setIndexBarVisible(true);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                Set<String> codes = ScheduleDataManager.getInstance().getVisitedCustomerCodes();
                synchronized (CustomerListPresenter.this) {
                    // If the set differs, the field takes the returned set itself rather than
                    // merging it in the way loadInitial does, and the page size follows the new
                    // count.
                    if (!CollectionUtils.equalsSet(visitCustomerIds, codes)) {
                        visitCustomerIds = codes;
                        pageSize = calcPageSize(CollectionUtils.size(visitCustomerIds));
                        needReload = true;
                    }
                }
                // Read outside the lock, so a true value set earlier by onCustomerChanged,
                // onCustomerUpdated or reloadFilters also triggers the refresh even when the
                // visited set is unchanged.
                if (needReload) {
                    needReload = false;
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The filter indicator is restored from the query before refreshing,
                            // because reloadFilters may have reset the query since the last
                            // display.
                            getView().setFilterChecked(currentQuery.hasFilter());
                            refresh();
                        }
                    });
                }
            }
        });
    }

    /**
     * Only posts ServerStateEvent2 with value 2 on the default EventBus. No presenter state
     * changes here.
     */
    @Override
    public void refreshServerState() {
        EventBus.getDefault().post(new ServerStateEvent2(2));
    }

    /**
     * Adds a fixed 20 to the visited count: 0 visited gives 20, and 7 visited gives 27.
     */
    private int calcPageSize(int size) {
        return size + 20;
    }

    /**
     * While the list source is downgraded, the sort click path runs in place of the custom filter
     * screen. Otherwise the index bar is hidden and the filter activity is launched with request
     * code 601.
     */
    @Override
    public void openFilter() {
        if (pageStatus.isListDowngraded()) {
            // 如果是降级状态，不显示自定义查询
            getView().onSortClick();
        } else {
            getView().setIndexBarVisible(false);
            // Null while loadInitial's background build has not finished. In that case the filters
            // are built and the launcher prepared on a pool thread before launching.
            if (filterItems == null) {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        filterItems = customerCache.buildFilters();
                        // Query type 0 gives the cache key "customer1" and any other type gives
                        // "customer2", so each type keeps its own area-selection cache.
                        AreaChooseActivity.setCacheKey("customer" + (currentQuery.getType() == 0 ? "1" : "2"));
                        filterManager.prepare(fragment, self, filterItems, "customer_filter");
                        filterManager.startForResult(601);
                    }
                });
            } else {
                AreaChooseActivity.setCacheKey("customer" + (currentQuery.getType() == 0 ? "1" : "2"));
                filterManager.startForResult(601);
            }
        }
    }

    /**
     * Passes the activity result, with a fixed first argument of 0, to the launcher that was
     * prepared with this presenter as its listener.
     */
    @Override
    public void onFilterActivityResult(int i, Intent intent) {
        filterManager.onResult(0, i, intent);
    }

    /**
     * Applying a filter always puts the screen back into sort-group mode with defaultSort,
     * unchecking any active sort item first. Then it rebuilds the query and reloads from page 1
     * with an empty list.
     */
    @Override
    public void onFilterResult(Map map) {
        if (pageStatus.getGroupIndex() == 1) {
            getView().setItemChecked(pageStatus.getItemIndex(), false);
        }
        currentSort = defaultSort;
        pageStatus.setSortGroupStatus(1);
        pageStatus.setGroupIndex(0);
        pageStatus.setItemIndex(pageStatus.getSortGroupItemIndex());
        getView().setRefreshing(true);
        // The new query keeps the previous type and template id and takes its conditions from the
        // result map.
        currentQuery = customerCache.buildSearchParams(map, currentQuery.getType(), currentQuery.getTemplateId());
        getView().setFilterChecked(currentQuery.hasFilter());
        getView().setIndexBarVisible(true);
        dispatchLoad(currentSort, currentQuery);
    }

    /**
     * Called once from the constructor. The returned status must not be null, since handlers read
     * it without checks.
     */
    protected abstract CustomerListPageStatus createPageStatus();

    /**
     * Called on the main thread after each successful paged-list load (first, refresh, next page
     * and reload) with the server's total record count. Nearby and latest-viewed loads never call
     * it.
     */
    protected abstract void setInitialTab(int recordCount);

    /**
     * A template change rebuilds the filter definitions and clears the query. The refresh itself
     * waits for the next onPageResume.
     */
    @Override
    public void onTemplateChanged(EmptyHolder empty) {
        reloadFilters();
    }

    /**
     * Only marks the list stale. onPageResume performs the refresh.
     */
    @Override
    public void onCustomerChanged(TextHolder text) {
        needReload = true;
    }

    /**
     * Called once from the constructor. The result becomes both currentSort and defaultSort, and
     * loadInitial dereferences it at once, so it must not be null.
     */
    protected abstract CustomerSortType createDefaultSort();

    /**
     * Called once from the constructor. The value seeds both the query and the filter builder.
     */
    protected abstract int getSourceType();

    @Override
    public void onTemplateUpdated() {
        reloadFilters();
    }

    @Override
    public void onCustomerUpdated() {
        needReload = true;
    }

    /**
     * Sets needReload and resets the query synchronously. The filter definitions are rebuilt and
     * the launcher re-prepared on a pool thread, so a filter opened in the meantime may still show
     * the previous definitions.
     */
    private void reloadFilters() {
        needReload = true;
        currentQuery.reset();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                filterItems = customerCache.buildFilters();
                filterManager.prepare(fragment, self, filterItems, "customer_filter");
            }
        });
    }

    /**
     * First-load routing. Codes 0–3 use the paged list, 4 uses latest viewed and 5 uses nearby.
     * Any other code does nothing, which leaves the view in whatever loading state the caller set.
     */
    private void dispatchLoad(CustomerSortType sortType, CustomerQuery query) {
        switch (sortType.getCode()) {
            case 0:
            case 1:
            case 2:
            case 3:
                loadSortGroup(sortType, query);
                break;
            case 4:
                loadByGroupCode(sortType, query.getType());
                break;
            case 5:
                loadNearby(sortType, query.getType());
                break;
            default:
                break;
        }
    }

    /**
     * The lock covers only resetting state and submitting the task. The pool task runs after the
     * lock is released. The list is emptied right away, so the view shows no rows until the
     * response arrives.
     */
    private synchronized void loadSortGroup(final CustomerSortType sortType, final CustomerQuery query) {
        getView().onSearchQuery(sortType.getHintText());
        pageNo = 1;
        customers.clear();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // Re-reads the visited set on each load, so customers visited since the last load
                // are requested and pulled to the top.
                visitCustomerIds = ScheduleDataManager.getInstance().getVisitedCustomerCodes();
                pageSize = calcPageSize(CollectionUtils.size(visitCustomerIds));
                // The server gets sortType's sort code. mergeCustomers orders by the currentSort
                // field, which is the same object here because every caller passes currentSort.
                repository.loadCustomerList(pageNo, pageSize, sortType.getSortType(),
                        IdJoiner.join(visitCustomerIds), query.toJson(),
                        new CustomerService.QueryCustomerListCallback() {
                            @Override
                            public void onListLoaded(@NonNull final QueryCustomerListResult queryCustomerListResult) {
                                pageNo++;
                                final List<Customer> records = queryCustomerListResult.getRecords();
                                final List<Customer> topList = queryCustomerListResult.getTopList();
                                final List<Customer> extraList = queryCustomerListResult.getExtraList();
                                final boolean showSort = CollectionUtils.size(records) >= pageSize;
                                final List<Customer> merged = mergeCustomers(records, extraList, topList);
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishLoad(0);
                                        if (!CollectionUtils.isEmpty(merged)) {
                                            customers.addAll(merged);
                                            customers = CollectionUtils.mapList(customers, new CollectionUtils.Mapper<Customer, String>() {
                                                @Override
                                                public String map(Customer input) {
                                                    return input.getCode();
                                                }
                                            });
                                        }
                                        getView().start();
                                        getView().setSortVisible(showSort);
                                        getView().onIndexSelected(queryCustomerListResult.getRecordCount());
                                        setInitialTab(queryCustomerListResult.getRecordCount());
                                        getView().setCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int i, final String s) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().start();
                                        if (!handleErrorCode(i, 0)) {
                                            getView().onSearchKeyword(s);
                                            getView().loadFirstPage();
                                        }
                                    }
                                });
                            }
                        }
                );
            }
        });
    }

    /**
     * Registers a one-shot style listener on the shared location provider and starts it. The
     * search runs only once a fix arrives, using whatever pageSize the last visited-set read
     * produced.
     */
    private synchronized void loadNearby(final CustomerSortType sortType, final int type) {
        getView().onSearchQuery(sortType.getHintText());
        pageNo = 1;
        customers.clear();
        locationFetcher.setListener(new LocationCallback() {
            @Override
            public void onLocationReceived(final LocationPoint locationPoint) {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        // Latitude comes before longitude here, and a fixed radius of 3.0F is
                        // passed as is. The page number is read when the pool task runs, not when
                        // the load began.
                        repository.searchNearbyCustomers(locationPoint.getLatitude(), locationPoint.getLongitude(),
                                3.0F, pageNo, pageSize, type, new SuccessCallback<QueryNearCustomersByPOIResult>() {
                                    @Override
                                    public void onSuccess(QueryNearCustomersByPOIResult response) {
                                        pageNo++;
                                        List<Customer> records = null;
                                        if (response != null) {
                                            records = response.getRecords();
                                            if (!CollectionUtils.isEmpty(records)) {
                                                // Distances are computed from the fix before
                                                // sorting, since the code-5 comparator orders by
                                                // distance. The view type is taken from currentSort
                                                // as it stands when the response arrives.
                                                attachLocation(records, locationPoint);
                                                sortCustomers(records, sortType);
                                                applySortType(records, currentSort);
                                            }
                                        }
                                        final List<Customer> finalRecords = records;
                                        // When the response is null, finalRecords stays null, and
                                        // size 0 hides the sort bar.
                                        final boolean showSort = CollectionUtils.size(finalRecords) >= pageSize;
                                        postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                finishLoad(1);
                                                if (!CollectionUtils.isEmpty(finalRecords)) {
                                                    customers.addAll(finalRecords);
                                                }
                                                getView().start();
                                                getView().onRefresh();
                                                getView().setSortVisible(showSort);
                                                getView().setCustomers(customers);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(final int i, final String s) {
                                        postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                getView().start();
                                                if (!handleErrorCode(i, 1)) {
                                                    getView().loadFirstPage();
                                                    getView().onSearchKeyword(s);
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, final String message) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().start();
                        getView().loadFirstPage();
                        getView().onSearchKeyword(message);
                    }
                });
            }
        }).start();
    }

    /**
     * Hides the sort bar up front and asks for the current employee's latest-viewed customers,
     * with the query type sent as a string and no page number or size.
     */
    private synchronized void loadByGroupCode(final CustomerSortType sortType, final int type) {
        getView().setSortVisible(false);
        getView().onSearchQuery(sortType.getHintText());
        pageNo = 1;
        customers.clear();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.loadLatestViewCustomers(UserInfo.getUserInfo().getEmpCode(), String.valueOf(type),
                        new SuccessCallback<QueryLatestViewCustomerResult>() {
                            @Override
                            public void onSuccess(QueryLatestViewCustomerResult response) {
                                pageNo++;
                                List<Customer> records = null;
                                if (response != null) {
                                    records = response.getRecords();
                                    if (!CollectionUtils.isEmpty(records)) {
                                        // Only the view type is set here. The rows keep the order
                                        // the server returned.
                                        applySortType(records, sortType);
                                    }
                                }
                                final List<Customer> finalRecords = records;
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Clears the latest-viewed downgrade flag and hides the
                                        // banner, since the request succeeded.
                                        finishLoad(2);
                                        if (!CollectionUtils.isEmpty(finalRecords)) {
                                            customers.addAll(finalRecords);
                                            customers = CollectionUtils.mapList(customers, new CollectionUtils.Mapper<Customer, String>() {
                                                @Override
                                                public String map(Customer input) {
                                                    return input.getCode();
                                                }
                                            });
                                        }
                                        getView().start();
                                        getView().onRefresh();
                                        getView().setCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int i, final String s) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().start();
                                        if (!handleErrorCode(i, 2)) {
                                            getView().loadFirstPage();
                                            getView().onSearchKeyword(s);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Pull-to-refresh uses the same code routing as dispatchLoad but keeps the current rows until
     * a response replaces them.
     */
    @Override
    public void refresh() {
        switch (currentSort.getCode()) {
            case 0:
            case 1:
            case 2:
            case 3:
                reloadSortGroup(currentSort, currentQuery);
                break;
            case 4:
                reloadByGroupCode(currentSort, currentQuery.getType());
                break;
            case 5:
                reloadNearby(currentSort, currentQuery.getType());
                break;
            default:
                break;
        }
    }

    /**
     * Load-more is disabled while pageNo is reset to 1, so a scroll cannot ask for a next page
     * against the reset counter. Both outcomes enable it again.
     */
    private synchronized void reloadSortGroup(final CustomerSortType sortType, final CustomerQuery query) {
        getView().setLoadMoreEnabled(false);
        pageNo = 1;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                visitCustomerIds = ScheduleDataManager.getInstance().getVisitedCustomerCodes();
                pageSize = calcPageSize(CollectionUtils.size(visitCustomerIds));
                repository.loadCustomerList(pageNo, pageSize, sortType.getSortType(),
                        IdJoiner.join(visitCustomerIds), query.toJson(),
                        new CustomerService.QueryCustomerListCallback() {
                            @Override
                            public void onListLoaded(@NonNull final QueryCustomerListResult queryCustomerListResult) {
                                pageNo++;
                                final List<Customer> records = queryCustomerListResult.getRecords();
                                final List<Customer> topList = queryCustomerListResult.getTopList();
                                final List<Customer> extraList = queryCustomerListResult.getExtraList();
                                final boolean showSort = CollectionUtils.size(records) >= pageSize;
                                final List<Customer> merged = mergeCustomers(records, extraList, topList);
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishLoad(0);
                                        // Cleared inside the main-thread runnable, so the old rows
                                        // stay visible until the replacement arrives. A failure
                                        // leaves them in place.
                                        customers.clear();
                                        if (!CollectionUtils.isEmpty(merged)) {
                                            customers.addAll(merged);
                                            customers = CollectionUtils.mapList(customers, new CollectionUtils.Mapper<Customer, String>() {
                                                @Override
                                                public String map(Customer input) {
                                                    return input.getCode();
                                                }
                                            });
                                        }
                                        getView().setLoadMoreEnabled(true);
                                        // Called on success and on failure alike, whether or not
                                        // any rows arrived.
                                        getView().showEmptyView();
                                        getView().setSortVisible(showSort);
                                        getView().onIndexSelected(queryCustomerListResult.getRecordCount());
                                        setInitialTab(queryCustomerListResult.getRecordCount());
                                        getView().setCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int i, final String s) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().setLoadMoreEnabled(true);
                                        getView().showEmptyView();
                                        if (!handleErrorCode(i, 0)) {
                                            getView().onSearchKeyword(s);
                                        }
                                    }
                                });
                            }
                        }
                );
            }
        });
    }

    /**
     * Unlike the other two refresh paths, this one does not disable load-more at the start, but it
     * enables it again in both outcomes.
     */
    private synchronized void reloadByGroupCode(final CustomerSortType sortType, final int type) {
        pageNo = 1;
        getView().setSortVisible(false);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.loadLatestViewCustomers(UserInfo.getUserInfo().getEmpCode(), String.valueOf(type),
                        new SuccessCallback<QueryLatestViewCustomerResult>() {
                            @Override
                            public void onSuccess(QueryLatestViewCustomerResult response) {
                                pageNo++;
                                List<Customer> records = null;
                                if (response != null) {
                                    records = response.getRecords();
                                    if (!CollectionUtils.isEmpty(records)) {
                                        // The style comes from the currentSort field as it stands
                                        // when the response arrives, not from the sortType
                                        // argument.
                                        applySortType(records, currentSort);
                                    }
                                }
                                final List<Customer> finalRecords = records;
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishLoad(2);
                                        customers.clear();
                                        if (!CollectionUtils.isEmpty(finalRecords)) {
                                            customers.addAll(finalRecords);
                                            customers = CollectionUtils.mapList(customers, new CollectionUtils.Mapper<Customer, String>() {
                                                @Override
                                                public String map(Customer input) {
                                                    return input.getCode();
                                                }
                                            });
                                        }
                                        getView().setLoadMoreEnabled(true);
                                        getView().showEmptyView();
                                        getView().onRefresh();
                                        getView().setCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int i, final String s) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().setLoadMoreEnabled(true);
                                        getView().showEmptyView();
                                        if (!handleErrorCode(i, 2)) {
                                            getView().onSearchKeyword(s);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Same sequence as loadNearby, except the list is cleared only on success and load-more is
     * paused until a response or a location failure.
     */
    private synchronized void reloadNearby(final CustomerSortType sortType, final int type) {
        getView().setLoadMoreEnabled(false);
        getView().setSortVisible(false);
        pageNo = 1;
        locationFetcher.setListener(new LocationCallback() {
            @Override
            public void onLocationReceived(final LocationPoint locationPoint) {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        repository.searchNearbyCustomers(locationPoint.getLatitude(), locationPoint.getLongitude(),
                                3.0F, pageNo, pageSize, type, new SuccessCallback<QueryNearCustomersByPOIResult>() {
                                    @Override
                                    public void onSuccess(QueryNearCustomersByPOIResult response) {
                                        pageNo++;
                                        List<Customer> records = null;
                                        if (response != null) {
                                            records = response.getRecords();
                                            if (!CollectionUtils.isEmpty(records)) {
                                                attachLocation(records, locationPoint);
                                                sortCustomers(records, sortType);
                                                // Here the view type comes from the sortType
                                                // argument, which refresh passes as currentSort.
                                                applySortType(records, sortType);
                                            }
                                        }
                                        final List<Customer> finalRecords = records;
                                        final boolean showSort = CollectionUtils.size(finalRecords) >= pageSize;
                                        postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                finishLoad(1);
                                                customers.clear();
                                                if (!CollectionUtils.isEmpty(finalRecords)) {
                                                    customers.addAll(finalRecords);
                                                }
                                                getView().setLoadMoreEnabled(true);
                                                getView().setSortVisible(showSort);
                                                getView().showEmptyView();
                                                getView().onRefresh();
                                                getView().setCustomers(customers);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(final int i, final String s) {
                                        postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                getView().setLoadMoreEnabled(true);
                                                getView().showEmptyView();
                                                if (!handleErrorCode(i, 1)) {
                                                    getView().onSearchKeyword(s);
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, final String message) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().setLoadMoreEnabled(true);
                        getView().showEmptyView();
                        getView().onSearchKeyword(message);
                    }
                });
            }
        }).start();
    }

    /**
     * The loading flag makes a second call a no-op until the first completes. For example, two
     * scroll events before page 2 returns send a single request.
     */
    @Override
    public void loadMore() {
        if (!loading) {
            loading = true;
            switch (currentSort.getCode()) {
                case 0:
                case 1:
                case 2:
                case 3:
                    loadUnfiltered(currentSort, currentQuery);
                    break;
                case 4:
                    loadDetailedSortGroup(currentSort, currentQuery.getType());
                    break;
                case 5:
                    loadNearbyPaged(currentSort, currentQuery.getType());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requests the next page with no visited codes, and mergeCustomers receives no visited or top
     * lists. Without a filter, no visiting or top block forms, pinnedIds is emptied, and records
     * whose code is in visitCustomerIds are filtered out. For example, with visited {A}, page-2
     * records [A, E, F] would append [E, F].
     */
    private synchronized void loadUnfiltered(final CustomerSortType sortType, final CustomerQuery query) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.loadCustomerList(pageNo, pageSize, sortType.getSortType(),
                        null, query.toJson(), new CustomerService.QueryCustomerListCallback() {
                            @Override
                            public void onListLoaded(@NonNull final QueryCustomerListResult queryCustomerListResult) {
                                pageNo++;
                                final List<Customer> records = queryCustomerListResult.getRecords();
                                final boolean showSort = CollectionUtils.size(records) >= pageSize;
                                // Because pinnedIds is cleared inside this merge, pages after the
                                // first no longer filter out customers that were pinned on page 1.
                                final List<Customer> merged = mergeCustomers(records, null, null);
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishLoad(0);
                                        if (!CollectionUtils.isEmpty(merged)) {
                                            customers.addAll(merged);
                                            customers = CollectionUtils.mapList(customers, new CollectionUtils.Mapper<Customer, String>() {
                                                @Override
                                                public String map(Customer input) {
                                                    return input.getCode();
                                                }
                                            });
                                        }
                                        // Cleared on the main thread before the view is updated,
                                        // so the next loadMore can proceed.
                                        loading = false;
                                        getView().loadNextPage();
                                        getView().setSortVisible(showSort);
                                        getView().onIndexSelected(queryCustomerListResult.getRecordCount());
                                        setInitialTab(queryCustomerListResult.getRecordCount());
                                        getView().setCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int i, final String s) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loading = false;
                                        getView().loadNextPage();
                                        if (!handleErrorCode(i, 0)) {
                                            getView().onSearchKeyword(s);
                                            getView().loadFirstPage();
                                        }
                                    }
                                });
                            }
                        }
                );
            }
        });
    }

    /**
     * Sends the same latest-viewed request as the first load, with no page arguments, and appends
     * its rows after the existing list before the mapList step.
     */
    private synchronized void loadDetailedSortGroup(final CustomerSortType sortType, final int type) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.loadLatestViewCustomers(UserInfo.getUserInfo().getEmpCode(), String.valueOf(type),
                        new SuccessCallback<QueryLatestViewCustomerResult>() {
                            @Override
                            public void onSuccess(QueryLatestViewCustomerResult response) {
                                pageNo++;
                                List<Customer> records = null;
                                if (response != null) {
                                    records = response.getRecords();
                                    if (!CollectionUtils.isEmpty(records)) {
                                        applySortType(records, sortType);
                                    }
                                }
                                final List<Customer> finalRecords = records;
                                // Compares against the list page size even though this request
                                // sends none.
                                final boolean showSort = CollectionUtils.size(finalRecords) >= pageSize;
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishLoad(2);
                                        if (!CollectionUtils.isEmpty(finalRecords)) {
                                            customers.addAll(finalRecords);
                                            customers = CollectionUtils.mapList(customers, new CollectionUtils.Mapper<Customer, String>() {
                                                @Override
                                                public String map(Customer input) {
                                                    return input.getCode();
                                                }
                                            });
                                        }
                                        loading = false;
                                        getView().setSortVisible(showSort);
                                        getView().loadNextPage();
                                        getView().onRefresh();
                                        getView().setCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int i, final String s) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loading = false;
                                        getView().setSortVisible(false);
                                        getView().loadNextPage();
                                        if (!handleErrorCode(i, 2)) {
                                            getView().onSearchKeyword(s);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Uses pageNo as left by the previous success. Unlike the first nearby load, the appended rows
     * also pass through mapList.
     */
    private synchronized void loadNearbyPaged(final CustomerSortType sortType, final int type) {
        locationFetcher.setListener(new LocationCallback() {
            @Override
            public void onLocationReceived(final LocationPoint locationPoint) {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        repository.searchNearbyCustomers(locationPoint.getLatitude(), locationPoint.getLongitude(),
                                3.0F, pageNo, pageSize, type, new SuccessCallback<QueryNearCustomersByPOIResult>() {
                                    @Override
                                    public void onSuccess(QueryNearCustomersByPOIResult response) {
                                        pageNo++;
                                        List<Customer> records = null;
                                        if (response != null) {
                                            records = response.getRecords();
                                            if (!CollectionUtils.isEmpty(records)) {
                                                attachLocation(records, locationPoint);
                                                sortCustomers(records, sortType);
                                                applySortType(records, sortType);
                                            }
                                        }
                                        final List<Customer> finalRecords = records;
                                        final boolean showSort = CollectionUtils.size(finalRecords) >= pageSize;
                                        postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                finishLoad(1);
                                                if (!CollectionUtils.isEmpty(finalRecords)) {
                                                    customers.addAll(finalRecords);
                                                    customers = CollectionUtils.mapList(customers, new CollectionUtils.Mapper<Customer, String>() {
                                                        @Override
                                                        public String map(Customer input) {
                                                            return input.getCode();
                                                        }
                                                    });
                                                }
                                                loading = false;
                                                getView().setSortVisible(showSort);
                                                getView().loadNextPage();
                                                getView().onRefresh();
                                                getView().setCustomers(customers);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(final int i, final String s) {
                                        postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loading = false;
                                                getView().setSortVisible(false);
                                                getView().loadNextPage();
                                                if (!handleErrorCode(i, 1)) {
                                                    getView().onSearchKeyword(s);
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, final String message) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is also reset when no location fix could be obtained. Otherwise
                        // every later loadMore would be ignored.
                        loading = false;
                        getView().setSortVisible(false);
                        getView().loadNextPage();
                        getView().onSearchKeyword(message);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onFilterButtonClick() {
        // Only forwards the button press to the view's filter click handling.
        getView().onFilterClick();
    }

    /**
     * In sortGroupStatus, 0 means a sort item is active, 1 means the sort group is active with its
     * popup closed, and 2 means the popup is open. A click first moves the selection from a sort
     * item back to the group, then acts on the status.
     */
    @Override
    public void onSortGroupClick() {
        // Leaving sort-item mode unchecks the item, shows refreshing and points the item index
        // back at the remembered group entry.
        if (pageStatus.getGroupIndex() != 0) {
            getView().setItemChecked(pageStatus.getItemIndex(), false);
            getView().setRefreshing(true);
            pageStatus.setGroupIndex(0);
            pageStatus.setItemIndex(pageStatus.getSortGroupItemIndex());
        }
        switch (pageStatus.getSortGroupStatus()) {
            // Coming from sort-item mode, the group's remembered default sort is restored and the
            // list reloaded from page 1 with the current filter.
            case 0:
                pageStatus.setSortGroupStatus(1);
                currentSort = defaultSort;
                getView().setFilterChecked(currentQuery.hasFilter());
                dispatchLoad(currentSort, currentQuery);
                break;
            case 1:
                // While the list source is downgraded, the popup stays closed and the view's sort
                // click handling runs instead.
                if (pageStatus.isListDowngraded()) {
                    // 如果是降级状态，不展开排序列表
                    getView().onSortClick();
                    break;
                }
                pageStatus.setSortGroupStatus(2);
                getView().showSortPopup();
                break;
            case 2:
                pageStatus.setSortGroupStatus(1);
                getView().hideSortPopup();
                break;
            default:
                break;
        }
    }

    /**
     * Switches to a separate sort item. It closes or deactivates the sort group when that was
     * active, or unchecks the previously checked item, then checks the new one and reloads with
     * it.
     */
    @Override
    public void onSortItemClick(int index) {
        if (pageStatus.getGroupIndex() == 0) {
            // 如果展开的是排序项，关闭排序
            switch (pageStatus.getSortGroupStatus()) {
                case 1:
                    getView().setRefreshing(false);
                    break;
                case 2:
                    getView().hideSortPopup();
                    break;
                default:
                    break;
            }
            // Status 0 marks sort-item mode, so the next group click reloads with defaultSort
            // instead of toggling the popup.
            pageStatus.setSortGroupStatus(0);
            getView().setFilterChecked(false);
        } else if (pageStatus.getGroupIndex() == 1) {
            // 如果展开的是筛选项，将该选项的选中状态去掉
            getView().setItemChecked(pageStatus.getItemIndex(), false);
        }
        getView().setRefreshing(false);
        getView().setItemChecked(index, true);
        pageStatus.setItemIndex(index);
        pageStatus.setGroupIndex(1);
        // List.get throws IndexOutOfBoundsException when the view reports an index outside
        // sortItemList.
        currentSort = sortItemList.get(index);
        getView().onRefresh();
        // dispatchLoad empties the list and starts again from page 1 with the unchanged filter
        // query.
        dispatchLoad(currentSort, currentQuery);
    }

    /**
     * Acts only while the popup is open. Clicks arriving in any other status are ignored.
     */
    @Override
    public void onSortGroupItemClick(int i) {
        if (pageStatus.getSortGroupStatus() == 2) {
            // Choosing the entry that is already selected changes no selection state, but the
            // popup still closes and the list still reloads.
            if (pageStatus.getItemIndex() != i) {
                pageStatus.setItemIndex(i);
                pageStatus.setSortGroupItemIndex(i);
                currentSort = CollectionUtils.getAt(sortGroupList, i);
                // Stops the flow when no sort type was found at position i in sortGroupList.
                ArgChecks.requireNonNull(currentSort);
                // Remembering the choice as defaultSort makes later returns to the group, such as
                // after a filter or a sort item, use it.
                defaultSort = currentSort;
                getView().onFilterNameChanged(currentSort.getLabel());
                getView().onItemClick(i);
            }
            pageStatus.setSortGroupStatus(1);
            getView().hideSortPopup();
            dispatchLoad(currentSort, currentQuery);
        }
    }

    /**
     * Keeps the status in step when the popup closes through something other than a group click.
     * Without this, the next group click would read status 2 and only try to hide it.
     */
    @Override
    public void onSortPopupDismiss() {
        if (pageStatus.getSortGroupStatus() == 2) {
            pageStatus.setSortGroupStatus(1);
            getView().hideSortPopup();
        }
    }

    @Override
    public void hideQuickTop() {
        getView().setQuickTopVisible(false);
    }

    @Override
    public void onScrolledToTop() {
        getView().setQuickTopVisible(false);
    }

    @Override
    public void showQuickTop() {
        getView().setQuickTopVisible(true);
    }

    /**
     * The key is truncated to int and used as a position in customers. If getAt yields no
     * customer, nothing happens. Otherwise the title becomes that customer's code.
     */
    @Override
    public void onCustomerSelected(long key) {
        Customer customer = CollectionUtils.getAt(customers, (int) key);
        if (customer != null) {
            getView().setTitle(customer.getCode());
        }
    }

    @Override
    public void onSearch(String s) {

    }

    @Override
    public void showFilter() {
        getView().setFilterVisible(true);
    }

    @Override
    public void hideFilter() {
        getView().setFilterVisible(false);
    }

    @Override
    public void clearFilter() {
        getView().clearFilter();
    }

    /**
     * Builds one display list from the main records, the visited customers and the top customers.
     * Example without a filter: visitCustomerIds {A}, visited [A], top [A, B], records [A, B, C,
     * D]. The head becomes A (visiting and top) then B (top). Sorting keeps A first because
     * visiting outranks top. C and D are then appended, giving [A, B, C, D]. It reads
     * currentQuery, currentSort and visitCustomerIds and refills pinnedIds.
     */
    private List<Customer> mergeCustomers(final List<Customer> resultList,
                                          final List<Customer> visitedCustomers,
                                          final List<Customer> topCustomers) {
        List<Customer> merged = new ArrayList<>();
        // With an active filter, the visiting and top sections are skipped. The result is just the
        // server records in server order, styled for the current sort.
        if (currentQuery.hasFilter()) {
            if (!CollectionUtils.isEmpty(resultList)) {
                merged.addAll(resultList);
            }
            applySortType(merged, currentSort);
            return merged;
        }
        // 拜访中的客户总是排在前面
        if (!CollectionUtils.isEmpty(visitedCustomers)) {
            merged.addAll(visitedCustomers);
            // Every entry at this point came from the visited list, so each is flagged as
            // visiting.
            CollectionUtils.forEachIndexed(merged, new CollectionUtils.IndexedConsumer<Customer>() {
                @Override
                public void accept(Customer customer, int index) {
                    customer.setVisiting(true);
                }
            });
        }
        // 置顶客户总是排在拜访客户之后，未拜访客户之前
        pinnedIds.clear();
        if (!CollectionUtils.isEmpty(topCustomers)) {
            pinnedIds.addAll(CollectionUtils.mapAll(topCustomers, new CollectionUtils.Mapper<Customer, String>() {
                @Override
                public String map(Customer customer) {
                    return customer.getCode();
                }
            }));
            // 排除已在拜访列表中的置顶客户
            merged.addAll(CollectionUtils.filterByKeys(topCustomers, visitCustomerIds,
                    new CollectionUtils.Mapper<Customer, String>() {
                        @Override
                        public String map(Customer customer) {
                            return customer.getCode();
                        }
                    }));
            // Runs over the whole head, so a visiting customer whose code is also pinned gets the
            // top flag as well.
            CollectionUtils.forEachIndexed(merged, new CollectionUtils.IndexedConsumer<Customer>() {
                @Override
                public void accept(Customer customer, int index) {
                    if (pinnedIds.contains(customer.getCode())) {
                        customer.setTop(true);
                    }
                }
            });
        }
        // 拜访客户和置顶客户按照选中的排序规则排序
        if (!CollectionUtils.isEmpty(merged)) {
            // Only the head is sorted: visiting before top, then by the rules of the current sort
            // code. The appended tail keeps server order.
            sortCustomers(merged, currentSort);
        }
        // 将已经进过前两个队列的客户排除出去，剩下的追加在后面
        Set<String> keys = new HashSet<>();
        keys.addAll(visitCustomerIds);
        keys.addAll(pinnedIds);
        merged.addAll(CollectionUtils.filterByKeys(resultList, keys,
                new CollectionUtils.Mapper<Customer, String>() {
                    @Override
                    public String map(Customer customer) {
                        return customer.getCode();
                    }
                }));
        // 按照选中的排序类型设置显示样式
        applySortType(merged, currentSort);
        return merged;
    }

    /**
     * The comparator puts nulls last, visiting before non-visiting, top before non-top, then uses
     * per-code rules with newest creation time as the final tie-break. Collections.sort is stable,
     * so pairs that compare as 0 keep their incoming order.
     */
    private void sortCustomers(List<Customer> customers, final CustomerSortType sortType) {
        Collections.sort(customers, new Comparator<Customer>() {
            @Override
            public int compare(Customer c1, Customer c2) {
                if (c1 == c2) {
                    return 0;
                } else if (c1 == null) {
                    return 1;
                } else if (c2 == null) {
                    return -1;
                } else if (c1.isVisiting() && !c2.isVisiting()) {
                    return -1;
                } else if (!c1.isVisiting() && c2.isVisiting()) {
                    return 1;
                } else if (c1.isTop() && !c2.isTop()) {
                    return -1;
                } else if (!c1.isTop() && c2.isTop()) {
                    return 1;
                } else {
                    String firstName = c1.getNamePy();
                    String secondName = c2.getNamePy();
                    // Creation times are parsed as longs with 0 as the fallback, so values that
                    // are missing or not numeric sort as the oldest.
                    long createTime1 = StringUtils.parseLongOrDefault(c1.getCreateon(), 0L);
                    long createTime2 = StringUtils.parseLongOrDefault(c2.getCreateon(), 0L);
                    int code = sortType.getCode();
                    switch (code) {
                        // Code 1 puts the latest dynamic time first: c1 at 500 and c2 at 900
                        // returns positive, so c2 comes first. When both are equal, control falls
                        // through into the case 3 block.
                        case 1:
                            long latestDynamic1 = StringUtils.parseLongOrDefault(c1.getLatestDynamicTime(), 0L);
                            long latestDynamic2 = StringUtils.parseLongOrDefault(c2.getLatestDynamicTime(), 0L);
                            if (latestDynamic1 != latestDynamic2) {
                                return Long.compare(latestDynamic2, latestDynamic1);
                            }
                        // Reached directly for code 3, where this check skips the follow-time
                        // step, or by fall-through from code 1 with equal dynamic times. In the
                        // second case the earlier follow time comes first: 100 before 400.
                        case 3:
                            if (code != 3) {
                                long latestFollow1 = StringUtils.parseLongOrDefault(c1.getLatestFollowTime(), 0L);
                                long latestFollow2 = StringUtils.parseLongOrDefault(c2.getLatestFollowTime(), 0L);
                                if (latestFollow1 != latestFollow2) {
                                    return Long.compare(latestFollow1, latestFollow2);
                                }
                            }
                        // Reached for code 0 or by fall-through. Names are compared by pinyin in
                        // ascending order, a null name sorts after any non-null one, and equal or
                        // both-null names go on to creation time.
                        case 0:
                            if (firstName == null && secondName != null) {
                                return 1;
                            } else if (firstName != null && secondName == null) {
                                return -1;
                            } else if (firstName != null && !firstName.equals(secondName)) {
                                return firstName.compareTo(secondName);
                            }
                            break;
                        // Code 2 skips straight to creation time, newest first.
                        case 2:
                            break;
                        case 5:
                            // Code 5 orders by ascending distance through subtraction: 300 against
                            // 1200 gives -900, so the nearer c1 comes first. There is no
                            // creation-time tie-break.
                            return c1.getDistance() - c2.getDistance();
                        default:
                            // Code 4 and any unknown code treat the pair as equal, so the stable
                            // sort keeps server order.
                            return 0;
                    }
                    // Newest first: c1 created at 200 and c2 at 100 gives Long.compare(100, 200) =
                    // -1, so c1 comes first.
                    return Long.compare(createTime2, createTime1);
                }
            }
        });
    }

    /**
     * Sets each customer's view type to the sort code for codes 0 to 5. Any other code leaves
     * every view type unchanged.
     */
    private void applySortType(List<Customer> customers, final CustomerSortType sortType) {
        CollectionUtils.forEachIndexed(customers, new CollectionUtils.IndexedConsumer<Customer>() {
            @Override
            public void accept(Customer customer, int index) {
                switch (sortType.getCode()) {
                    case 0:
                        customer.setViewType(0);
                        break;
                    case 1:
                        customer.setViewType(1);
                        break;
                    case 2:
                        customer.setViewType(2);
                        break;
                    case 3:
                        customer.setViewType(3);
                        break;
                    case 4:
                        customer.setViewType(4);
                        break;
                    case 5:
                        customer.setViewType(5);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * calculateDistance takes longitude first and latitude second, the reverse of the order passed
     * to searchNearbyCustomers.
     */
    private void attachLocation(List<Customer> customers, final LocationPoint locationPoint) {
        CollectionUtils.forEachIndexed(customers, new CollectionUtils.IndexedConsumer<Customer>() {
            @Override
            public void accept(Customer customer, int index) {
                customer.calculateDistance(locationPoint.getLongitude(), locationPoint.getLatitude());
            }
        });
    }

    /**
     * Same code routing as refresh and dispatchLoad, but it drives the progress overlay instead of
     * the refresh or first-load indicators, and replaces the list only on success.
     */
    @Override
    public void reload() {
        switch (currentSort.getCode()) {
            case 0:
            case 1:
            case 2:
            case 3:
                loadByCodeFromServer(currentSort, currentQuery);
                break;
            case 4:
                loadByCodeWithFilter(currentSort, currentQuery.getType());
                break;
            case 5:
                loadNearbyWithFilter(currentSort, currentQuery.getType());
                break;
            default:
                break;
        }
    }

    /**
     * Shows progress, resets to page 1 and re-reads the visited set before requesting. The rows
     * already shown stay until a response arrives.
     */
    private synchronized void loadByCodeFromServer(final CustomerSortType sortType, final CustomerQuery query) {
        getView().setProgressVisible(true);
        pageNo = 1;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                visitCustomerIds = ScheduleDataManager.getInstance().getVisitedCustomerCodes();
                pageSize = calcPageSize(CollectionUtils.size(visitCustomerIds));
                repository.loadCustomerList(pageNo, pageSize, sortType.getSortType(),
                        IdJoiner.join(visitCustomerIds), query.toJson(),
                        new CustomerService.QueryCustomerListCallback() {
                            @Override
                            public void onListLoaded(@NonNull final QueryCustomerListResult queryCustomerListResult) {
                                pageNo++;
                                final List<Customer> records = queryCustomerListResult.getRecords();
                                final List<Customer> topList = queryCustomerListResult.getTopList();
                                final List<Customer> extraList = queryCustomerListResult.getExtraList();
                                final boolean showSort = CollectionUtils.size(records) >= pageSize;
                                final List<Customer> merged = mergeCustomers(records, extraList, topList);
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishLoad(0);
                                        // Emptied only on success, inside the main-thread
                                        // runnable. A failure hides the progress and keeps the
                                        // existing rows.
                                        customers.clear();
                                        if (!CollectionUtils.isEmpty(merged)) {
                                            customers.addAll(merged);
                                            customers = CollectionUtils.mapList(customers, new CollectionUtils.Mapper<Customer, String>() {
                                                @Override
                                                public String map(Customer input) {
                                                    return input.getCode();
                                                }
                                            });
                                        }
                                        getView().setProgressVisible(false);
                                        getView().setSortVisible(showSort);
                                        getView().onIndexSelected(queryCustomerListResult.getRecordCount());
                                        setInitialTab(queryCustomerListResult.getRecordCount());
                                        getView().setCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int i, final String s) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().setProgressVisible(false);
                                        if (!handleErrorCode(i, 0)) {
                                            getView().onSearchKeyword(s);
                                        }
                                    }
                                });
                            }
                        }
                );
            }
        });
    }

    /**
     * Reloads latest-viewed customers with the progress overlay, hiding the sort bar because this
     * source never shows it after a reload.
     */
    private synchronized void loadByCodeWithFilter(final CustomerSortType sortType, final int type) {
        pageNo = 1;
        getView().setSortVisible(false);
        getView().setProgressVisible(true);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.loadLatestViewCustomers(UserInfo.getUserInfo().getEmpCode(), String.valueOf(type),
                        new SuccessCallback<QueryLatestViewCustomerResult>() {
                            @Override
                            public void onSuccess(QueryLatestViewCustomerResult response) {
                                pageNo++;
                                List<Customer> records = null;
                                if (response != null) {
                                    records = response.getRecords();
                                    if (!CollectionUtils.isEmpty(records)) {
                                        applySortType(records, currentSort);
                                    }
                                }
                                final List<Customer> finalRecords = records;
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishLoad(2);
                                        customers.clear();
                                        if (!CollectionUtils.isEmpty(finalRecords)) {
                                            customers.addAll(finalRecords);
                                            customers = CollectionUtils.mapList(customers, new CollectionUtils.Mapper<Customer, String>() {
                                                @Override
                                                public String map(Customer input) {
                                                    return input.getCode();
                                                }
                                            });
                                        }
                                        getView().setProgressVisible(false);
                                        getView().onRefresh();
                                        getView().setCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int i, final String s) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().setProgressVisible(false);
                                        if (!handleErrorCode(i, 2)) {
                                            getView().onSearchKeyword(s);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Reloads nearby customers behind the progress overlay. A location failure only hides the
     * progress and shows the provider's message.
     */
    private synchronized void loadNearbyWithFilter(final CustomerSortType sortType, final int type) {
        getView().setProgressVisible(true);
        getView().setSortVisible(false);
        pageNo = 1;
        locationFetcher.setListener(new LocationCallback() {
            @Override
            public void onLocationReceived(final LocationPoint locationPoint) {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        repository.searchNearbyCustomers(locationPoint.getLatitude(), locationPoint.getLongitude(),
                                3.0F, pageNo, pageSize, type, new SuccessCallback<QueryNearCustomersByPOIResult>() {
                                    @Override
                                    public void onSuccess(QueryNearCustomersByPOIResult response) {
                                        pageNo++;
                                        List<Customer> records = null;
                                        if (response != null) {
                                            records = response.getRecords();
                                            if (!CollectionUtils.isEmpty(records)) {
                                                attachLocation(records, locationPoint);
                                                sortCustomers(records, sortType);
                                                applySortType(records, sortType);
                                            }
                                        }
                                        final List<Customer> finalRecords = records;
                                        final boolean showSort = CollectionUtils.size(finalRecords) >= pageSize;
                                        postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                finishLoad(1);
                                                customers.clear();
                                                if (!CollectionUtils.isEmpty(finalRecords)) {
                                                    customers.addAll(finalRecords);
                                                }
                                                getView().setProgressVisible(false);
                                                getView().setSortVisible(showSort);
                                                getView().onRefresh();
                                                getView().setCustomers(customers);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(final int i, final String s) {
                                        postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                getView().setProgressVisible(false);
                                                if (!handleErrorCode(i, 1)) {
                                                    getView().onSearchKeyword(s);
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, final String message) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().setProgressVisible(false);
                        getView().onSearchKeyword(message);
                    }
                });
            }
        }).start();
    }

    /**
     * Passes 200, which never equals 520, so it always returns false. Its effect is to clear the
     * given source's downgrade flag, hide the banner and, for query type 0, post a 200 event.
     */
    private boolean finishLoad(int origin) {
        return handleErrorCode(200, origin);
    }

    // origin: 0 列表，1 附近，2 最近查看
    private boolean handleErrorCode(int code, int origin) {
        boolean downgrade = code == 520;
        if (origin == 0) {
            pageStatus.setListDowngraded(downgrade);
        } else if (origin == 2) {
            pageStatus.setLastViewDowngraded(downgrade);
        } else if (origin == 1) {
            pageStatus.setNearDowngraded(downgrade);
        }
        getView().setServerStateVisible(downgrade);
        // 发出服务器状态事件
        if (currentQuery.getType() == 0) {
            EventBus.getDefault().post(new ServerStateEvent("M_CUSTOMER_LIST_MY", downgrade ? -902 : 200));
        }
        // 如果这一次网络请求的状态是降级状态，发出降级事件
        if (downgrade) {
            EventBus.getDefault().post(new ServerStateEvent("M_CUSTOMER_LIST", -902));
        }
        return downgrade;
    }

    /**
     * Clears all three flags before refreshing, so openFilter and onSortGroupClick stop diverting
     * at once. The refresh's response then sets its own source's flag again, and the personal key
     * is reported as 200 right away.
     */
    @Override
    public void onDowngradeRetry() {
        pageStatus.resetDowngrades();
        refresh();
        // 重置服务器状态
        EventBus.getDefault().post(new ServerStateEvent("M_CUSTOMER_LIST_MY", 200));
    }

    /**
     * Mutable selection and downgrade state with no synchronization of its own. The presenter's
     * handlers read and write it, and so does handleErrorCode from main-thread runnables.
     */
    public static class CustomerListPageStatus {
        /**
         * Source retention means the annotation is discarded at compile time and never reaches the
         * class files.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ItemStatus {
        }
        /**
         * 0 while the sort group is the active selection, 1 while a separate sort item is.
         */
        private int groupIndex;
        private int itemIndex;
        /**
         * 0 when a sort item is active, 1 when the group is active with its popup closed, 2 while
         * the popup is open.
         */
        private int sortGroupStatus;
        private boolean hasFilter;
        /**
         * The position of the last chosen sort-group entry. It restores itemIndex whenever the
         * selection moves back to the group.
         */
        private int sortGroupItemIndex;
        private boolean listDowngraded;
        private boolean nearDowngraded;
        private boolean lastViewDowngraded;

        /**
         * Starts on the sort group with the popup closed and no filter. For example, new
         * CustomerListPageStatus(2) gives group 0, item 2, status 1 and a remembered group entry
         * of 2.
         */
        public CustomerListPageStatus(int itemIndex) {
            this(0, itemIndex, 1, false);
        }

        public CustomerListPageStatus(int groupIndex, int itemIndex, int sortGroupStatus, boolean hasFilter) {
            this.groupIndex = groupIndex;
            this.itemIndex = itemIndex;
            this.sortGroupStatus = sortGroupStatus;
            this.hasFilter = hasFilter;
            // With any group index other than 0, the remembered group entry keeps its default of
            // 0.
            if (groupIndex == 0) {
                this.sortGroupItemIndex = itemIndex;
            }
            this.listDowngraded = false;
            this.nearDowngraded = false;
            this.lastViewDowngraded = false;
        }

        public int getGroupIndex() {
            return groupIndex;
        }

        public void setGroupIndex(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        public int getSortGroupStatus() {
            return sortGroupStatus;
        }

        public void setSortGroupStatus(int sortGroupStatus) {
            this.sortGroupStatus = sortGroupStatus;
        }

        public int getItemIndex() {
            return itemIndex;
        }

        public void setItemIndex(int itemIndex) {
            this.itemIndex = itemIndex;
        }

        public int getSortGroupItemIndex() {
            return sortGroupItemIndex;
        }

        public void setSortGroupItemIndex(int sortGroupItemIndex) {
            this.sortGroupItemIndex = sortGroupItemIndex;
        }

        public boolean isListDowngraded() {
            return listDowngraded;
        }

        public void setListDowngraded(boolean listDowngraded) {
            this.listDowngraded = listDowngraded;
        }

        public void setNearDowngraded(boolean nearDowngraded) {
            this.nearDowngraded = nearDowngraded;
        }

        public void setLastViewDowngraded(boolean lastViewDowngraded) {
            this.lastViewDowngraded = lastViewDowngraded;
        }

        /**
         * Clears the list, nearby and latest-viewed flags together so the next responses decide
         * each one again.
         */
        public void resetDowngrades() {
            this.listDowngraded = false;
            this.nearDowngraded = false;
            this.lastViewDowngraded = false;
        }

        /**
         * Prints every field, including the flags that have no getters, for logging the page
         * state.
         */
        @Override
        public String toString() {
            return "CustomerListPageStatus{" +
                    "sortGroupStatus=" + sortGroupStatus +
                    ", groupIndex=" + groupIndex +
                    ", itemIndex=" + itemIndex +
                    ", sortGroupItemIndex=" + sortGroupItemIndex +
                    ", hasFilter=" + hasFilter +
                    ", isListDowngrade=" + listDowngraded +
                    ", isNearDowngrade=" + nearDowngraded +
                    ", isLastViewDowngrade=" + lastViewDowngraded +
                    "}";
        }
    }
}
