/*
 * Drives a paged, sortable customer list in which the user ticks customers to add to a visit
 * route, and keeps the ticked set in step with the server's saved route. The list view calls the
 * action methods. Each load does its network call on a cached pool thread, then posts the UI
 * update back to the main looper through the handler. The first-load, reload and load-more methods
 * each serve three sources chosen by the sort code: a filtered list query, a latest-viewed list
 * and a location-based nearby search. checkedCodes and visitItems hold the ticked customers,
 * markChecked copies them onto rows, and submitVisits saves visitItems.
 */
package com.talnodex.visit.visitroute.selectcustomer.listmode.selectcustomerlist;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.CompletionCallback;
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
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.util.ArgChecks;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.IdJoiner;
import com.talnodex.util.StringUtils;
import com.talnodex.visit.entity.CustomerVisitItem;
import com.talnodex.visit.remote.DualVisitDataApi;
import com.talnodex.visit.schedule.ScheduleDataManager;
import com.talnodex.visit.visitroute.selectcustomer.SelectCustomerView;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 日程添加客户拜访
 * 列表模式
 */
public class SelectCustomerListPresenter implements FilterResultListener, CustomerListContract.CustomerListActions {
    /**
     * Receives every UI update; calls on it from network callbacks are wrapped in post so they run
     * on the main thread.
     */
    private CustomerListContract.CustomerListView view;
    /**
     * Optional listener for route changes; every use is null-checked, so it may be set late
     * through setSelectCustomerView or not at all.
     */
    private SelectCustomerView selectView;
    /**
     * Source of the list, latest-viewed and nearby queries; protected and final, so subclasses can
     * use it but not replace it.
     */
    protected final CustomerRepository customerRepo;
    /**
     * Points at this presenter itself and is handed to the filter launcher as its result listener.
     */
    private FilterResultListener resultListener;
    private CommonFilterLauncher filterLauncher;
    /**
     * Bound to the main looper, so every Runnable given to post runs on the UI thread whichever
     * pool or callback thread calls post.
     */
    private Handler handler;
    private Fragment fragment;
    /**
     * Null until buildFilters first runs on a pool thread; onAreaClick checks it to decide whether
     * the launcher still needs preparing.
     */
    private ArrayList<FilterData> filterList;

    /**
     * Rows currently shown. Loads either clear it or append to it, and distinctBy reassigns the
     * field to a new list, so an older reference can go stale; the view is handed the current one
     * through setCustomers after each change.
     */
    private List<Customer> customers;

    /**
     * Sort-bar and error state; made through the overridable createStatus in the constructor.
     */
    protected final CustomerListStatus status;

    /**
     * 全部排序类型
     */
    private final List<CustomerSortType> allSortTypes;
    /**
     * 分组排序类型
     */
    private final List<CustomerSortType> sortTypes;
    /**
     * 当前排序类型
     */
    private CustomerSortType currentSortType;
    /**
     * 已保存的排序类型
     */
    private CustomerSortType savedSortType;
    /**
     * 列表筛选对象
     */
    private CustomerQuery query;
    /**
     * 生成筛选项的对象生成器
     */
    private final CustomerFilterBuilder filterBuilder;
    /**
     * 当前页
     */
    private int pageNo;
    /**
     * 每页条数
     */
    private int pageSize;
    /**
     * 设备定位服务提供者
     */
    private final LocationProvider locationProvider;


    /**
     * 已选客户 {@link Customer#getCode()}
     */
    private Set<String> selectedCodes;

    /**
     * 置顶客户 {@link Customer#getCode()}
     */
    private final Set<String> extraCodes;


    /**
     * 选择客户对应的cell的集合
     */
    public Set<String> checkedCodes;

    /**
     * 拜访数据接口
     */
    private final DualVisitDataApi visitApi;

    /**
     * setView runs first and the same argument is later cast to a Fragment. defaultQueryType is
     * read once and shared by query and filterBuilder, so both describe the same customer scope.
     * currentSortType and savedSortType start equal, so returning to the sort tab before any
     * choice restores the default.
     */
    public SelectCustomerListPresenter(CustomerListContract.CustomerListView view) {
        setView(view);
        int queryType = defaultQueryType();
        // Tied to the main looper rather than the constructing thread's looper, so posted tasks
        // land on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.customerRepo = DataSourceFactory.createCustomerRepository(SOSApplication.getAppContext());
        this.visitApi = DataSourceFactory.createVisitRepository(SOSApplication.getAppContext());
        this.resultListener = this;
        // The view is also the fragment the filter launcher works from; an object that is not a
        // Fragment makes this cast throw ClassCastException.
        this.fragment = (Fragment) view;
        this.filterLauncher = new CommonFilterLauncher();
        this.customers = new ArrayList<>();
        this.status = createStatus();
        // allSortTypes fills the expandable sort list and is indexed by onGroupSelected; sortTypes
        // fills the group items and is indexed by onSortItemClick.
        this.allSortTypes = customerRepo.getAllSortTypes();
        this.sortTypes = customerRepo.getSortTypes();
        this.currentSortType = defaultSortType();
        this.savedSortType = currentSortType;
        this.query = new CustomerQuery(queryType);
        this.filterBuilder = new CustomerFilterBuilder(queryType);
        this.locationProvider = new BaiduLocationProvider(SOSApplication.getAppContext());
        this.selectedCodes = new HashSet<>();
        this.extraCodes = new HashSet<>();
        this.checkedCodes = new HashSet<>();
        // visitItems starts empty; it is the list submitVisits later saves.
        this.visitItems = new ArrayList<>();
    }


    private void setView(CustomerListContract.CustomerListView view) {
        this.view = view;
    }

    /**
     * May be called at any time; until then route changes are not forwarded anywhere.
     */
    @Override
    public void setSelectCustomerView(SelectCustomerView selectView) {
        this.selectView = selectView;
    }


    private CustomerListContract.CustomerListView view() {
        return view;
    }

    /**
     * Queues the task on the main looper; used for every view update that follows a network reply.
     */
    private void post(Runnable task) {
        handler.post(task);
    }

    /**
     * 默认排序类型
     *
     * @return 默认排序类型
     */
    protected CustomerSortType defaultSortType() {
        // Called from the constructor, so an override must not depend on a subclass's own fields,
        // which are not yet assigned at that point.
        return CustomerSortType.ACTIVITY;
    }

    /**
     * 默认的数据查询类型
     *
     * @return 默认的数据查询类型 0-我负责的, 1-全部的
     */
    protected int defaultQueryType() {
        // Feeds both CustomerQuery and CustomerFilterBuilder; query.getType() later carries it
        // into the area key, the category and nearby requests, and the type-0-only state event in
        // handleResultCode.
        return 1;
    }

    /**
     * 创建列表页状态对象
     *
     * @return 列表页状态对象
     */
    protected CustomerListStatus createStatus() {
        // The single-argument status starts with item 1 of the sort group (group 0) chosen and the
        // panel in state 1; see CustomerListStatus(int).
        return new CustomerListStatus(1);
    }

    /**
     * Fills the sort bar from the repository's sort types, then on a pool thread prepares the
     * filter screen, merges the schedule's visited codes into selectedCodes and sizes the page
     * from them. It then fires the visit-route request and the first-page request one after the
     * other without waiting between them; each reply is applied on the main thread by its own
     * posted task.
     */
    @Override
    public void loadFirstPage() {
        view().setSortLabels(CustomerSortType.getLabels(allSortTypes));
        view().setGroupLabels(CustomerSortType.getLabels(sortTypes));
        view().setGroupPanelOpen(true);
        view().setCurrentSortLabel(currentSortType.getLabel());
        view().setHintText(currentSortType.getHintText());
        // The group panel highlights the remembered sort position from status, which is 1 for the
        // default status.
        view().setCurrentGroupIndex(status.getSortGroupItemIndex());
        // Cleared on the calling thread before the background work starts, so the reply's addAll
        // begins from an empty list.
        customers.clear();
        ThreadPools.getCachedPool().submit(new Runnable() {

            @Override
            public void run() {
                // Built here so onAreaClick can skip building when the user opens the filter
                // later; the launcher is bound to this fragment with this presenter as listener.
                filterList = filterBuilder.buildFilters();
                filterLauncher.prepare(fragment, resultListener, filterList, "customer_filter");
                // addAll merges rather than replaces, so codes already in the set from an earlier
                // call stay in it.
                selectedCodes.addAll(ScheduleDataManager.getInstance().getVisitedCustomerCodes());
                // Example: 7 visited codes give a page size of 57 through pageSizeFor.
                pageSize = pageSizeFor(selectedCodes.size());
                pageNo = 1;

                //获取已拜访的客户
                visitApi.queryVisitRoutes(new SuccessCallback<List<CustomerVisitItem>>() {
                    @Override
                    public void onSuccess(final List<CustomerVisitItem> item) {
                        // Appends to visitItems; these are the items submitVisits will save unless
                        // the user unticks them.
                        visitItems.addAll(item);
                        // checkedCodes holds the same customer codes as visitItems; markChecked
                        // reads it to tick rows.
                        checkedCodes.addAll(CollectionUtils.mapAll(item, new CollectionUtils.Mapper<CustomerVisitItem, String>() {
                            @Override
                            public String map(CustomerVisitItem customerVisitItem) {
                                return customerVisitItem.getCustomerCode();
                            }
                        }));
                        // selectView is touched only on the main thread, so the update is posted
                        // from the callback thread.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (selectView != null) {
                                    selectView.onCustomersSet(item);
                                }
                            }
                        });

                    }

                    // Failure is ignored: visitItems and checkedCodes keep their previous
                    // contents.
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                    }
                });

                // The joined selected codes go to the server along with the sort code and the JSON
                // filter; pageNo is 1 on this first call.
                customerRepo.queryCustomerList(pageNo, pageSize, currentSortType.getSortType(),
                        IdJoiner.join(selectedCodes),
                        query.toJson(),
                        new CustomerService.QueryCustomerListCallback() {
                            @Override
                            public void onListLoaded(@NonNull QueryCustomerListResult result) {
                                // Advanced on the callback thread before the UI task runs, so a
                                // later loadMore asks for the next page.
                                pageNo++;
                                List<Customer> records = result.getRecords();
                                List<Customer> topList = result.getTopList();
                                List<Customer> extraList = result.getExtraList();
                                // A full page means there may be more. Example: page size 57 and
                                // 57 records give true; 20 records give false and switch load-more
                                // off.
                                final boolean hasMoreRecords = CollectionUtils.sizeOf(records) >= pageSize;
                                // Merging and ordering happen on the callback thread; only the
                                // finished list is handed to the main thread.
                                final List<Customer> list = buildCustomerList(records, extraList, topList);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A successful reply resets the list-type error flag
                                        // (errType 0) before rows are applied.
                                        clearError(0);
                                        if (!CollectionUtils.isEmpty(list)) {
                                            customers.addAll(list);
                                            // Removes rows that share a code, so a customer
                                            // returned both as pinned and as a regular record
                                            // shows once; the field now points to the list
                                            // distinctBy returns.
                                            customers = CollectionUtils.distinctBy(customers, new CollectionUtils.Mapper<Customer, String>() {
                                                @Override
                                                public String map(Customer customer) {
                                                    return customer.getCode();
                                                }
                                            });
                                        }
                                        //标记已拜访的客户
                                        markChecked(customers);
                                        view().hideLoading();
                                        view().setLoadMoreEnabled(hasMoreRecords);
                                        view().setRecordCount(result.getRecordCount());
                                        // The view receives the current field, which distinctBy
                                        // may have just replaced.
                                        view().setCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int code, final String errMsg) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view().hideLoading();
                                        // handleResultCode returns true only for result code 520,
                                        // which puts the view into its error state instead of
                                        // showing a message; any other code shows the message and
                                        // the retry button.
                                        if (!handleResultCode(code, 0)) {
                                            view().showError(errMsg);
                                            view().showRetry();
                                        }
                                    }
                                });
                            }
                        });

            }
        });
    }

    /**
     * Pull-to-refresh entry. On a pool thread it first syncs selectedCodes, which may raise the
     * needReload field; a true argument also raises it and refetches the visit items. If the field
     * ends up raised, it is cleared and the current sort mode reloads on the main thread. The
     * parameter shadows the field, hence the qualified SelectCustomerListPresenter.this.needReload
     * for the field.
     */
    @Override
    public void refresh(boolean needReload) {
        view().setRefreshing(true);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // 先更新已选客户
                syncSelectedCodes();
                if (needReload) {
                    SelectCustomerListPresenter.this.needReload = true;
                    loadVisitItems();
                }

                // The field also carries requests from markDirty, onTextHolderClick and
                // resetFilters, so a refresh with false still reloads after any of those.
                if (SelectCustomerListPresenter.this.needReload) {
                    // Cleared on the pool thread before the reload is posted, so one raised flag
                    // yields one reload.
                    SelectCustomerListPresenter.this.needReload = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The filter indicator is refreshed here because resetFilters may have
                            // emptied the query since the last load.
                            view().setFilterActive(query.hasFilter());
                            reloadCurrent();
                        }
                    });
                }
            }
        });
    }

    /**
     * Only re-reads the visit route; loadVisitItems reloads the list itself, and only when the
     * ticked codes changed.
     */
    @Override
    public void onRefresh() {
        loadVisitItems();
    }

    /**
     * 获取已拜访的客户
     * 更新checkedCodes
     */
    private void loadVisitItems() {
        // Fetches the saved route and, on the main thread, makes it the new visitItems. If the
        // route's code set differs from checkedCodes, checkedCodes takes the new codes, the
        // current mode reloads so markChecked re-ticks rows, and selectView gets the full list.
        // Equal sets leave the rows as they are.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {

                visitApi.queryVisitRoutes(new SuccessCallback<List<CustomerVisitItem>>() {
                    @Override
                    public void onSuccess(final List<CustomerVisitItem> item) {
                        // A set, so duplicates and order do not affect the comparison below.
                        final Set<String> set = CollectionUtils.mapToSet(item, new CollectionUtils.Mapper<CustomerVisitItem, String>() {
                            @Override
                            public String map(CustomerVisitItem customerVisitItem) {
                                return customerVisitItem.getCustomerCode();
                            }
                        });
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // The reply list itself becomes visitItems, so later toggles add
                                // to and remove from it.
                                visitItems = item;
                                if (!CollectionUtils.sameElements(set, checkedCodes)) {
                                    checkedCodes.clear();
                                    checkedCodes.addAll(set);
                                    //重新刷新页面
                                    reloadCurrent();
                                    if (selectView != null) {
                                        selectView.onCustomersSet(item);
                                    }
                                }
                            }
                        });

                    }

                    // Failure changes nothing; the previous visitItems and checkedCodes stay.
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                    }
                });
            }
        });
    }

    /**
     * 是否需要重新加载列表
     */
    private boolean needReload;

    /**
     * 更新已选客户ID
     */
    private void syncSelectedCodes() {
        // Compares the schedule's visited codes with selectedCodes; only on a difference does it
        // copy them in, resize the page and ask for a reload. Example: {a, b} against {a} copies
        // both codes and sets the page size to 52.
        Set<String> curSelectedCodes = ScheduleDataManager.getInstance().getVisitedCustomerCodes();
        if (!CollectionUtils.sameElements(selectedCodes, curSelectedCodes)) {
            selectedCodes.clear();
            selectedCodes.addAll(curSelectedCodes);

            // 已选客户发生变化，需要更新每页条数
            pageSize = pageSizeFor(CollectionUtils.sizeOf(selectedCodes));
            needReload = true;
        }
    }

    /**
     * 生成每页条数，保证每页条数高于已选客户数
     *
     * @param selectedCustomerCount 已选客户数
     * @return 每页条数
     */
    private int pageSizeFor(final int selectedCustomerCount) {
        // Example: 0 selected codes give 50 per page and 12 give 62, so a page always has room
        // beyond the selected codes sent with the request.
        return selectedCustomerCount + 50;
    }


    /**
     * 打开区域筛选
     */
    @Override
    public void onAreaClick() {
        // If the last list load ended in the 520 error, only the load error is shown and no filter
        // screen opens.
        if (status.isErrorDefault()) {
            view().showLoadError();
            return;
        }
        view().setRefreshing(false);
        // filterList is null until loadFirstPage or resetFilters has built it; in that case
        // building and launcher setup run on a pool thread before starting, otherwise the prepared
        // launcher starts at once.
        if (filterList == null) {
            ThreadPools.getCachedPool().submit(new Runnable() {
                @Override
                public void run() {
                    filterList = filterBuilder.buildFilters();
                    // The area chooser key ends in 1 for query type 0 and in 2 for any other type.
                    AreaChooseActivity.start("customer" + (query.getType() == 0 ? "1" : "2"));
                    filterLauncher.prepare(fragment, resultListener, filterList, "customer_filter");
                    filterLauncher.startForResult(65282);
                }
            });

        } else {
            AreaChooseActivity.start("customer" + (query.getType() == 0 ? "1" : "2"));
            filterLauncher.startForResult(65282);
        }
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // Forwards every activity result, whatever its request code, to the filter launcher with 0
        // as the first argument.
        filterLauncher.onResult(0, requestCode, data);
    }


    /**
     * Applying a filter returns the bar to the sort group: an active group item is unticked, the
     * saved sort type comes back, the panel goes to state 1 and the item index to the remembered
     * sort position. The query is rebuilt from the filter map with the old type and template id,
     * and page 1 loads again.
     */
    @Override
    public void onFilterResult(Map data) {
        if (status.getGroupIndex() == 1) {
            view().setGroupItemChecked(status.getItemIndex(), false);
        }
        currentSortType = savedSortType;
        status.setSortGroupStatus(1);
        status.setGroupIndex(0);
        status.setItemIndex(status.getSortGroupItemIndex());
        view().setGroupPanelOpen(true);
        // The query object is replaced; type and template id carry over, and the filter values
        // come from the map.
        query = filterBuilder.buildSearchParams(data, query.getType(), query.getTemplateId());
        view().setFilterActive(query.hasFilter());
        view().setRefreshing(true);
        dispatchLoad(currentSortType, query);
    }

    @Override
    public void onEmptyHolderClick(EmptyHolder holder) {
        // The empty-state tap resets the filters but does not load; the raised needReload makes
        // the next refresh reload.
        resetFilters();
    }

    @Override
    public void onTextHolderClick(TextHolder holder) {
        // Only marks the list stale; the reload happens on the next refresh.
        needReload = true;
    }

    @Override
    public void onRetryClick() {
        // Same reset as the empty state; the list reloads on the next refresh.
        resetFilters();
    }

    @Override
    public void markDirty() {
        // Lets other screens request a reload on the next refresh without starting one now.
        needReload = true;
    }

    /**
     * Clears the query on the calling thread so the next load sends no filter, then rebuilds the
     * filter items and re-prepares the launcher on a pool thread, so onAreaClick opens a launcher
     * built from the reset query.
     */
    private void resetFilters() {
        needReload = true;
        query.reset(); // 重置筛选条件
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // 重新生成筛选条件
                filterList = filterBuilder.buildFilters();
                filterLauncher.prepare(fragment, resultListener, filterList, "customer_filter");
            }
        });
    }

    /**
     * Chooses the source by the sort code: 0 to 3 query the customer list with the filter, 4 loads
     * the latest-viewed list for the query type, 5 searches near the device location; any other
     * code does nothing. These loaders start at page 1; reloadCurrent and loadMore switch on the
     * same codes.
     */
    private void dispatchLoad(CustomerSortType type, CustomerQuery query) {
        switch (type.getCode()) {
            case 0:
            case 1:
            case 2:
            case 3:
                loadCustomersByQuery(type, query);
                break;
            case 4:
                loadByCategory(type, query.getType());
                break;
            case 5:
                loadNearby(type, query.getType());
                break;
        }
    }

    /**
     * Starts the query source at page 1: the old rows are cleared right away on the main thread,
     * then a pool thread re-reads the visited codes and requests the page. The synchronized lock
     * covers only these setup lines; the request and its callbacks run later outside it.
     */
    private synchronized void loadCustomersByQuery(final CustomerSortType type, final CustomerQuery query) {
        view().setHintText(type.getHintText());
        pageNo = 1;
        customers.clear();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // The field is reassigned to the set the manager returns, whereas loadFirstPage
                // adds into the existing set.
                selectedCodes = ScheduleDataManager.getInstance().getVisitedCustomerCodes();
                pageSize = pageSizeFor(CollectionUtils.sizeOf(selectedCodes));
                customerRepo.queryCustomerList(pageNo, pageSize, type.getSortType(),
                        IdJoiner.join(selectedCodes),
                        query.toJson(),
                        new CustomerService.QueryCustomerListCallback() {
                            @Override
                            public void onListLoaded(@NonNull QueryCustomerListResult result) {
                                pageNo++;
                                List<Customer> records = result.getRecords();
                                List<Customer> topList = result.getTopList();
                                List<Customer> extraList = result.getExtraList();
                                // Same full-page test as in loadFirstPage, against the page size
                                // just computed.
                                final boolean hasMoreRecords = CollectionUtils.sizeOf(records) >= pageSize;
                                final List<Customer> list = buildCustomerList(records, extraList, topList);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        clearError(0);
                                        if (!CollectionUtils.isEmpty(list)) {
                                            customers.addAll(list);
                                            customers = CollectionUtils.distinctBy(customers, new CollectionUtils.Mapper<Customer, String>() {
                                                @Override
                                                public String map(Customer customer) {
                                                    return customer.getCode();
                                                }
                                            });
                                        }
                                        //标记已拜访的客户
                                        markChecked(customers);
                                        view().hideLoading();
                                        view().setLoadMoreEnabled(hasMoreRecords);
                                        view().setRecordCount(result.getRecordCount());
                                        view().setCustomers(customers);
                                    }
                                });
                            }

                            // Failure leaves the rows cleared; only code 520 switches the view
                            // into its error state, and other codes show the message and retry.
                            @Override
                            public void onFailure(final int code, final String errMsg) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view().hideLoading();
                                        if (!handleResultCode(code, 0)) {
                                            view().showError(errMsg);
                                            view().showRetry();
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Clears the rows, then starts the location provider with a listener; a fix triggers a nearby
     * query on a pool thread for pageNo with the current page size and the query type as template
     * id. Records get a distance from the fix, are sorted (code 5 orders by distance) and tagged
     * with a view type before being appended.
     */
    private synchronized void loadNearby(final CustomerSortType type, final int templateId) {
        view().setHintText(type.getHintText());
        pageNo = 1;
        customers.clear();
        //noinspection ResultOfMethodCallIgnored
        locationProvider.setListener(new LocationCallback() {
            @Override
            public void onLocationReceived(final LocationPoint point) {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        customerRepo.queryNearby(point.getLatitude(), point.getLongitude(), 3f, pageNo, pageSize,
                                templateId,
                                new SuccessCallback<QueryNearCustomersByPOIResult>() {
                                    @Override
                                    public void onSuccess(final QueryNearCustomersByPOIResult res) {
                                        pageNo++;
                                        // A null reply counts as no records, which also makes
                                        // hasMoreRecords false.
                                        List<Customer> records = null != res ? res.getRecords() : null;
                                        if (!CollectionUtils.isEmpty(records)) {
                                            applyLocation(records, point);
                                            sortCustomers(records, type);
                                            // View types come from currentSortType here rather
                                            // than the type argument; every dispatchLoad caller
                                            // passes currentSortType, so the two agree.
                                            applySortType(records, currentSortType);
                                        }
                                        final boolean hasMoreRecords = CollectionUtils.sizeOf(records) >= pageSize;
                                        final List<Customer> remoteRecords = records;
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                clearError(1);
                                                // Records are appended without removing duplicate
                                                // codes, unlike the query and category paths.
                                                if (!CollectionUtils.isEmpty(remoteRecords)) {
                                                    customers.addAll(remoteRecords);
                                                }
                                                markChecked(customers);
                                                view().hideLoading();
                                                view().notifyDataChanged();
                                                view().setLoadMoreEnabled(hasMoreRecords);
                                                view().setCustomers(customers);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(final int code, final String errMsg) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                view().hideLoading();
                                                if (!handleResultCode(code, 1)) {
                                                    view().showRetry();
                                                    view().showError(errMsg);
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                });
            }

            // A location failure shows the message and retry but leaves the error flags alone,
            // since handleResultCode is not called.
            @Override
            public void onFailure(final int errCode, final String errMsg) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        view().hideLoading();
                        view().showRetry();
                        view().showError(errMsg);
                    }
                });
            }
        }).start();
    }

    /**
     * Loads the latest-viewed customers for the signed-in employee, with the query type as the
     * category string. Load-more is switched off before the request and this method does not
     * switch it back on, so the list is a single batch.
     */
    private synchronized void loadByCategory(final CustomerSortType type, final int category) {
        view().setLoadMoreEnabled(false);
        view().setHintText(type.getHintText());
        pageNo = 1;
        customers.clear();

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                customerRepo.queryLatestViewCustomers(UserInfo.getUserInfo().getEmpCode(),
                        String.valueOf(category),
                        new SuccessCallback<QueryLatestViewCustomerResult>() {
                            @Override
                            public void onSuccess(QueryLatestViewCustomerResult res) {
                                // pageNo is advanced even though this request takes no page
                                // number; loadMoreByCategory sends the same request again.
                                pageNo++;
                                List<Customer> records = null != res ? res.getRecords() : null;
                                if (!CollectionUtils.isEmpty(records)) {
                                    applySortType(records, type);
                                }
                                final List<Customer> remoteRecords = records;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        clearError(2);
                                        if (!CollectionUtils.isEmpty(remoteRecords)) {
                                            customers.addAll(remoteRecords);
                                            customers = CollectionUtils.distinctBy(customers, new CollectionUtils.Mapper<Customer, String>() {
                                                @Override
                                                public String map(Customer customer) {
                                                    return customer.getCode();
                                                }
                                            });
                                        }
                                        markChecked(customers);
                                        view().hideLoading();
                                        view().notifyDataChanged();
                                        view().setCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int code, final String errMsg) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view().hideLoading();
                                        if (!handleResultCode(code, 2)) {
                                            view().showRetry();
                                            view().showError(errMsg);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Refreshes the current mode in place: the reload variants keep the old rows until the reply
     * reaches the main thread, then clear and refill them and hide the skeleton. Codes outside 0
     * to 5 do nothing.
     */
    @Override
    public void reloadCurrent() {
        switch (currentSortType.getCode()) {
            case 0:
            case 1:
            case 2:
            case 3:
                reloadByQuery(currentSortType, query);
                break;
            case 4:
                reloadByCategory(currentSortType, query.getType());
                break;
            case 5:
                reloadNearby(currentSortType, query.getType());
                break;
        }
    }


    /**
     * Hides the list, restarts at page 1 and refetches with freshly read visited codes. Failure
     * shows the list again with an error, but no retry button.
     */
    private synchronized void reloadByQuery(final CustomerSortType type, final CustomerQuery query) {
        view.setListVisible(false);
        pageNo = 1;

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                selectedCodes = ScheduleDataManager.getInstance().getVisitedCustomerCodes();
                pageSize = pageSizeFor(CollectionUtils.sizeOf(selectedCodes));
                customerRepo.queryCustomerList(pageNo, pageSize, type.getSortType(),
                        IdJoiner.join(selectedCodes),
                        query.toJson(),
                        new CustomerService.QueryCustomerListCallback() {
                            @Override
                            public void onListLoaded(@NonNull QueryCustomerListResult result) {
                                pageNo++;
                                List<Customer> records = result.getRecords();
                                List<Customer> topList = result.getTopList();
                                List<Customer> extraList = result.getExtraList();
                                final boolean hasMoreRecords = CollectionUtils.sizeOf(records) >= pageSize;
                                final List<Customer> list = buildCustomerList(records, extraList, topList);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        clearError(0);
                                        // Cleared here rather than up front, so the old rows stay
                                        // in place if the request fails.
                                        customers.clear();
                                        if (!CollectionUtils.isEmpty(list)) {
                                            customers.addAll(list);
                                            customers = CollectionUtils.distinctBy(customers, new CollectionUtils.Mapper<Customer, String>() {
                                                @Override
                                                public String map(Customer customer) {
                                                    return customer.getCode();
                                                }
                                            });
                                        }
                                        //标记已拜访的客户
                                        markChecked(customers);
                                        view().setListVisible(true);
                                        view().hideSkeleton();
                                        view().setLoadMoreEnabled(hasMoreRecords);
                                        view().setRecordCount(result.getRecordCount());
                                        view().setCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int code, String errMsg) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view().setListVisible(true);
                                        view().hideSkeleton();
                                        if (!handleResultCode(code, 0)) {
                                            view().showError(errMsg);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Same latest-viewed request as loadByCategory, but replacing the rows on success; view types
     * follow currentSortType.
     */
    private synchronized void reloadByCategory(final CustomerSortType type, final int category) {
        pageNo = 1;
        view().setLoadMoreEnabled(false);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                customerRepo.queryLatestViewCustomers(UserInfo.getUserInfo().getEmpCode(),
                        String.valueOf(category),
                        new SuccessCallback<QueryLatestViewCustomerResult>() {
                            @Override
                            public void onSuccess(QueryLatestViewCustomerResult res) {
                                pageNo++;
                                List<Customer> records = null != res ? res.getRecords() : null;
                                if (!CollectionUtils.isEmpty(records)) {
                                    applySortType(records, currentSortType);
                                }
                                final List<Customer> remoteRecords = records;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        clearError(2);
                                        customers.clear();
                                        if (!CollectionUtils.isEmpty(remoteRecords)) {
                                            customers.addAll(remoteRecords);
                                            customers = CollectionUtils.distinctBy(customers, new CollectionUtils.Mapper<Customer, String>() {
                                                @Override
                                                public String map(Customer customer) {
                                                    return customer.getCode();
                                                }
                                            });
                                        }
                                        markChecked(customers);
                                        view().setListVisible(true);
                                        view().hideSkeleton();
                                        view().notifyDataChanged();
                                        view().setCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int code, final String errMsg) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view().setListVisible(true);
                                        view().hideSkeleton();
                                        if (!handleResultCode(code, 2)) {
                                            view().showError(errMsg);
                                        }
                                    }
                                });

                            }
                        });
            }
        });
    }

    /**
     * Hides the list and disables load-more while a new location fix is awaited; the nearby result
     * then replaces the rows and re-enables load-more only when the page was full.
     */
    private synchronized void reloadNearby(final CustomerSortType type, final int templateId) {
        view().setListVisible(false);
        view().setLoadMoreEnabled(false);
        pageNo = 1;
        //noinspection ResultOfMethodCallIgnored
        locationProvider.setListener(new LocationCallback() {
            @Override
            public void onLocationReceived(final LocationPoint point) {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        customerRepo.queryNearby(point.getLatitude(), point.getLongitude(), 3f,
                                pageNo, pageSize, templateId,
                                new SuccessCallback<QueryNearCustomersByPOIResult>() {
                                    @Override
                                    public void onSuccess(QueryNearCustomersByPOIResult res) {
                                        pageNo++;
                                        List<Customer> records = null != res ? res.getRecords() : null;
                                        if (!CollectionUtils.isEmpty(records)) {
                                            applyLocation(records, point);
                                            sortCustomers(records, type);
                                            applySortType(records, type);
                                        }
                                        final boolean hasMoreRecords = CollectionUtils.sizeOf(records) >= pageSize;
                                        final List<Customer> remoteRecords = records;
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                clearError(1);
                                                customers.clear();
                                                if (!CollectionUtils.isEmpty(remoteRecords)) {
                                                    customers.addAll(remoteRecords);
                                                }
                                                markChecked(customers);
                                                view().setListVisible(true);
                                                view().setLoadMoreEnabled(hasMoreRecords);
                                                view().hideSkeleton();
                                                view().notifyDataChanged();
                                                view().setCustomers(customers);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(final int code, final String errMsg) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                view().setListVisible(true);
                                                view().hideSkeleton();
                                                if (!handleResultCode(code, 1)) {
                                                    view().showError(errMsg);
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                });
            }

            // A location failure shows the list again with the message and leaves the error flags
            // alone.
            @Override
            public void onFailure(final int errCode, String errMsg) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        view().setListVisible(true);
                        view().hideSkeleton();
                        view().showError(errMsg);

                    }
                });
            }
        }).start();
    }


    /**
     * loadingMore blocks a second load-more while one is in flight; each branch's posted success
     * and failure tasks clear it on the main thread. The branch follows currentSortType, and each
     * continues from the pageNo left by the previous reply.
     */
    @Override
    public void loadMore() {
        if (!loadingMore) {
            loadingMore = true;
            switch (currentSortType.getCode()) {
                case 0:
                case 1:
                case 2:
                case 3:
                    loadMoreByQuery(currentSortType, query);
                    break;
                case 4:
                    loadMoreByCategory(currentSortType, query.getType());
                    break;
                case 5:
                    loadMoreNearby(currentSortType, query.getType());
                    break;
            }
        }
    }

    /**
     * Appends the next page. No selected codes and no visiting or pinned lists are passed, so
     * buildCustomerList sees regular records only; with no filter it also clears extraCodes,
     * leaving selectedCodes as the only keys for the records.
     */
    private synchronized void loadMoreByQuery(final CustomerSortType type, final CustomerQuery query) {

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                customerRepo.queryCustomerList(pageNo, pageSize, type.getSortType(),
                        null,
                        query.toJson(),
                        new CustomerService.QueryCustomerListCallback() {
                            @Override
                            public void onListLoaded(@NonNull QueryCustomerListResult result) {
                                // pageNo rises with each successful load-more; a failure leaves it
                                // unchanged, so the next attempt asks for the same page.
                                pageNo++;
                                List<Customer> records = result.getRecords();
                                final boolean hasMoreRecords = CollectionUtils.sizeOf(records) >= pageSize;
                                final List<Customer> list = buildCustomerList(records, null, null);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        clearError(0);
                                        if (!CollectionUtils.isEmpty(list)) {
                                            customers.addAll(list);
                                            customers = CollectionUtils.distinctBy(customers, new CollectionUtils.Mapper<Customer, String>() {
                                                @Override
                                                public String map(Customer customer) {
                                                    return customer.getCode();
                                                }
                                            });
                                        }
                                        // Cleared before the view update; markChecked then ticks
                                        // the merged rows.
                                        loadingMore = false;
                                        //标记已拜访的客户
                                        markChecked(customers);
                                        view().hideLoadMore();
                                        view().setLoadMoreEnabled(hasMoreRecords);
                                        view().setRecordCount(result.getRecordCount());
                                        view().setCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int code, final String errMsg) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingMore = false;
                                        view().hideLoadMore();
                                        if (!handleResultCode(code, 0)) {
                                            view().showError(errMsg);
                                            view().showRetry();
                                        }
                                    }
                                });

                            }
                        });
            }
        });
    }


    /**
     * Repeats the latest-viewed request, which takes no page number, and merges the reply by code,
     * so rows already shown are not added twice.
     */
    private synchronized void loadMoreByCategory(final CustomerSortType type, final int category) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                customerRepo.queryLatestViewCustomers(UserInfo.getUserInfo().getEmpCode(),
                        String.valueOf(category),
                        new SuccessCallback<QueryLatestViewCustomerResult>() {
                            @Override
                            public void onSuccess(QueryLatestViewCustomerResult res) {
                                pageNo++;
                                List<Customer> records = null != res ? res.getRecords() : null;
                                if (!CollectionUtils.isEmpty(records)) {
                                    applySortType(records, type);
                                }
                                // Compared against the query page size even though this request is
                                // not paged, so load-more stays on only when the reply held at
                                // least that many rows.
                                final boolean hasMoreRecords = CollectionUtils.sizeOf(records) >= pageSize;
                                final List<Customer> remoteRecords = records;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        clearError(2);
                                        if (!CollectionUtils.isEmpty(remoteRecords)) {
                                            customers.addAll(remoteRecords);
                                            customers = CollectionUtils.distinctBy(customers, new CollectionUtils.Mapper<Customer, String>() {
                                                @Override
                                                public String map(Customer customer) {
                                                    return customer.getCode();
                                                }
                                            });
                                        }
                                        markChecked(customers);
                                        loadingMore = false;
                                        view().setLoadMoreEnabled(hasMoreRecords);
                                        view().hideLoadMore();
                                        view().notifyDataChanged();
                                        view().setCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int code, final String errMsg) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingMore = false;
                                        // Failure turns load-more off until a later load enables
                                        // it.
                                        view().setLoadMoreEnabled(false);
                                        view().hideLoadMore();
                                        if (!handleResultCode(code, 2)) {
                                            view().showError(errMsg);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * True from the moment loadMore picks a branch until that branch's reply or failure is handled
     * on the main thread.
     */
    private boolean loadingMore;

    /**
     * Waits for a new location fix and asks for the next page at pageNo; unlike loadNearby, the
     * appended rows are merged by code, and their distances come from this new fix.
     */
    private synchronized void loadMoreNearby(final CustomerSortType type, final int templateId) {
        //noinspection ResultOfMethodCallIgnored
        locationProvider.setListener(new LocationCallback() {
            @Override
            public void onLocationReceived(final LocationPoint point) {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        customerRepo.queryNearby(point.getLatitude(), point.getLongitude(), 3f, pageNo, pageSize, templateId,
                                new SuccessCallback<QueryNearCustomersByPOIResult>() {
                                    @Override
                                    public void onSuccess(QueryNearCustomersByPOIResult res) {
                                        pageNo++;
                                        List<Customer> records = null != res ? res.getRecords() : null;
                                        if (!CollectionUtils.isEmpty(records)) {
                                            applyLocation(records, point);
                                            sortCustomers(records, type);
                                            applySortType(records, type);
                                        }
                                        final boolean hasMoreRecords = CollectionUtils.sizeOf(records) >= pageSize;
                                        final List<Customer> remoteRecords = records;
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                clearError(1);
                                                if (!CollectionUtils.isEmpty(remoteRecords)) {
                                                    customers.addAll(remoteRecords);
                                                    customers = CollectionUtils.distinctBy(customers, new CollectionUtils.Mapper<Customer, String>() {
                                                        @Override
                                                        public String map(Customer customer) {
                                                            return customer.getCode();
                                                        }
                                                    });
                                                }
                                                markChecked(customers);
                                                loadingMore = false;
                                                view().setLoadMoreEnabled(hasMoreRecords);
                                                view().hideLoadMore();
                                                view().notifyDataChanged();
                                                view().setCustomers(customers);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(final int code, final String errMsg) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingMore = false;
                                                view().setLoadMoreEnabled(false);
                                                view().hideLoadMore();
                                                if (!handleResultCode(code, 1)) {
                                                    view().showError(errMsg);
                                                }
                                            }
                                        });

                                    }
                                });
                    }
                });
            }

            @Override
            public void onFailure(int errCode, final String errMsg) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadingMore = false;
                        view().setLoadMoreEnabled(false);
                        view().hideLoadMore();
                        view().showError(errMsg);
                    }
                });
            }
        }).start();
    }

    /**
     * 根据已选客户code标记选中状态
     */
    private void markChecked(List<Customer> customers) {
        // Sets each row's selected flag from checkedCodes, ticking and unticking, so it has to run
        // after checkedCodes changes and after new rows arrive. Null rows are skipped.
        if (null != customers) {
            // sometimes customers may contain empty element
            for (Customer o : customers) {
                if (null != o) {
                    o.setSelected(checkedCodes.contains(o.getCode()));

                }
            }
        }
    }


    /**
     * Route items saved by submitVisits. loadFirstPage appends server items, loadVisitItems
     * replaces the list, and row toggles and select-all add or remove items while changing
     * checkedCodes in step.
     */
    private List<CustomerVisitItem> visitItems;

    /**
     * Saves the visitItems list on a pool thread; success calls onSubmitSuccess and failure shows
     * the message, both on the main thread. Nothing local is cleared afterwards.
     */
    @Override
    public void submitVisits() {

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // visitItems is read when the pool task runs, so a list replaced by loadVisitItems
                // in the meantime is the one saved.
                visitApi.saveVisitRoutes(visitItems, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                view().onSubmitSuccess();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String errMsg) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                view().showError(errMsg);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Cycles the sort panel. Coming back from a group item first unticks it and makes the sort
     * group active at the remembered position. Then state 0 reopens the bar with the saved sort
     * type and reloads, state 1 expands the full sort list into state 2, and state 2 collapses it
     * back to 1.
     */
    @Override
    public void onSortTabClick() {
        if (status.getGroupIndex() != 0) {
            view().setGroupItemChecked(status.getItemIndex(), false);
            view().setGroupPanelOpen(true);
            status.setGroupIndex(0);
            status.setItemIndex(status.getSortGroupItemIndex());
        }
        switch (status.getSortGroupStatus()) {
            case 0:
                status.setSortGroupStatus(1);
                currentSortType = savedSortType;
                view().setFilterActive(query.hasFilter());
                dispatchLoad(currentSortType, query);
                break;
            case 1:
                status.setSortGroupStatus(2);
                view().showGroupPanel();
                break;
            case 2:
                status.setSortGroupStatus(1);
                view().hideGroupPanel();
                break;
        }
    }

    /**
     * position indexes sortTypes, not allSortTypes. Picking one makes group 1 active; if the sort
     * group was active it is closed (state 0) and the filter indicator is cleared. savedSortType
     * is untouched, so a later sort tab click in state 0 restores it.
     */
    @Override
    public void onSortItemClick(int position) {
        if (status.getGroupIndex() == 0) {
            switch (status.getSortGroupStatus()) {
                case 1:
                    view().setGroupPanelOpen(false);
                    break;
                case 2:
                    view().hideGroupPanel();
                    break;
            }
            // State 0 marks the sort group as closed while a group item is in use; onSortTabClick
            // in state 0 brings it back.
            status.setSortGroupStatus(0);
            view().setFilterActive(false);
        } else if (status.getGroupIndex() == 1) {
            view().setGroupItemChecked(status.getItemIndex(), false);
        }
        view().setGroupPanelOpen(false);
        view().setGroupItemChecked(position, true);
        status.setItemIndex(position);
        status.setGroupIndex(1);
        // List.get throws IndexOutOfBoundsException for a position outside the group list.
        currentSortType = sortTypes.get(position);
        view().notifyDataChanged();
        dispatchLoad(currentSortType, query);
    }

    /**
     * Acts only while the sort list is expanded (state 2); position indexes allSortTypes. A new
     * position becomes both the current and the saved sort type and is remembered as
     * sortGroupItemIndex; the same position keeps them. In both cases the panel collapses to state
     * 1 and page 1 reloads.
     */
    @Override
    public void onGroupSelected(int position) {
        if (status.getSortGroupStatus() == 2) {
            if (status.getItemIndex() != position) {
                status.setItemIndex(position);
                status.setSortGroupItemIndex(position);
                currentSortType = CollectionUtils.getAt(allSortTypes, position);
                // Throws if getAt returned null, before a null type could reach getLabel or
                // dispatchLoad.
                ArgChecks.requireNonNull(currentSortType);
                savedSortType = currentSortType;
                view().setCurrentSortLabel(currentSortType.getLabel());
                view().setCurrentGroupIndex(position);
            }
            status.setSortGroupStatus(1);
            view().hideGroupPanel();
            dispatchLoad(currentSortType, query);
        }
    }

    /**
     * Collapses only; the sort type and the rows stay as they are.
     */
    @Override
    public void onCancelSelect() {
        if (status.getSortGroupStatus() == 2) {
            status.setSortGroupStatus(1);
            view().hideGroupPanel();
        }
    }


    @Override
    public void onSearchCancel() {
        // Hides the bar only; the search text stays in the query, so later loads still send it.
        view().setSearchBarVisible(false);
    }

    @Override
    public void onSearchCleared() {
        view().setSearchBarVisible(false);
    }

    @Override
    public void onSearchOpen() {
        view().setSearchBarVisible(true);
    }

    /**
     * Each text change reloads page 1; the text reaches the server through query.toJson for codes
     * 0 to 3, while the category and nearby paths take only the query type.
     */
    @Override
    public void onSearchTextChanged(String newText) {
        // Stored in the shared query object, so it also applies to later reloads and load-more
        // calls in the query modes.
        query.setSearchText(newText);
        view().setRefreshing(true);
        dispatchLoad(currentSortType, query);
    }


    @Override
    public void onCustomerToggled(long id) {

        // The long id is cast to an int index into customers; when getAt returns null the tap does
        // nothing.
        Customer c = CollectionUtils.getAt(customers, (int) id);
        if (c != null) {

            // The new state is the opposite of the row's own flag, which markChecked set from
            // checkedCodes.
            final boolean selected = !c.isSelected();
            c.setSelected(selected);
            final String code = c.getCode();

            // Ticking builds a fresh visit item from the row and tells selectView; checkedCodes
            // and visitItems grow together.
            if (selected) {
                //添加新code
                final CustomerVisitItem item = new CustomerVisitItem(c);
                checkedCodes.add(code);
                visitItems.add(item);

                if (selectView != null) {
                    selectView.onCustomerAdded(item);

                }
            } else {
                //过滤code
                CustomerVisitItem res = CollectionUtils.findFirst(visitItems, code, new CollectionUtils.Matcher2<CustomerVisitItem, String>() {
                    @Override
                    public boolean matches(CustomerVisitItem customerVisitItem, String s) {
                        return code.equals(customerVisitItem.getCustomerCode());
                    }
                });
                // Only the first visit item with this code is removed; if none matches, the method
                // returns here, after the row's flag was already flipped and without refreshing
                // the view.
                if (res == null) {
                    return;
                }
                checkedCodes.remove(code);
                visitItems.remove(res);

                if (selectView != null) {
                    selectView.onCustomerRemoved(res);

                }
            }

            // Hands the same list back so the view redraws the changed tick.
            view().setCustomers(customers);

        }
    }

    @Override
    public void onHeaderShown() {
        view().setHeaderVisible(true);
    }

    @Override
    public void onHeaderHidden() {
        view().setHeaderVisible(false);
    }

    @Override
    public void onRefreshBar() {
        view().showRefreshBar();
    }


    /**
     * Turns one reply into display order. With an active filter only the records are used,
     * unsorted and untagged. Otherwise visiting customers (extraList) come first and are flagged
     * visiting, pinned customers from topList are filtered against selectedCodes and flagged top,
     * these head rows are sorted, and the regular records are filtered against selected plus
     * pinned codes and appended in server order. Every row then gets the view type of
     * currentSortType.
     */
    private List<Customer> buildCustomerList(List<Customer> records, List<Customer> extraList, List<Customer> topList) {
        List<Customer> list = new ArrayList<>();
        if (query.hasFilter()) {
            if (!CollectionUtils.isEmpty(records)) {
                list.addAll(records);
            }
        } else {
            // 正在拜访中的客户
            if (!CollectionUtils.isEmpty(extraList)) {
                list.addAll(extraList);
                CollectionUtils.forEachIndexed(list, new CollectionUtils.IndexedConsumer<Customer>() {
                    @Override
                    public void accept(Customer customer, int index) {
                        //设置拜访状态
                        customer.setVisiting(true);
                    }
                });
            }
            // 置顶客户
            extraCodes.clear();
            // extraCodes is cleared on each unfiltered call, so after a reply without a top list
            // it is empty and adds no keys below.
            if (!CollectionUtils.isEmpty(topList)) {
                extraCodes.addAll(CollectionUtils.mapAll(topList, new CollectionUtils.Mapper<Customer, String>() {
                    @Override
                    public String map(Customer customer) {
                        return customer.getCode();
                    }
                }));
                list.addAll(CollectionUtils.filterByKeys(topList, selectedCodes,
                        new CollectionUtils.Mapper<Customer, String>() {
                            @Override
                            public String map(Customer customer) {
                                return customer.getCode();
                            }
                        }));
                // The whole head list is scanned, so a visiting customer whose code is also pinned
                // gets both flags.
                CollectionUtils.forEachIndexed(list, new CollectionUtils.IndexedConsumer<Customer>() {
                    @Override
                    public void accept(Customer customer, int index) {
                        if (extraCodes.contains(customer.getCode())) {
                            //设置置顶状态
                            customer.setTop(true);
                        }
                    }
                });
            }
            // 按当前类型排序
            if (!CollectionUtils.isEmpty(list)) {
                // The comparator puts visiting before pinned, then orders by the current sort type
                // within each part.
                sortCustomers(list, currentSortType);
            }

            // 普通客户
            Set<String> codes = new HashSet<>();
            // Union of selected and pinned codes used as keys for the regular records.
            codes.addAll(selectedCodes);
            codes.addAll(extraCodes);
            list.addAll(CollectionUtils.filterByKeys(records, codes, new CollectionUtils.Mapper<Customer, String>() {
                @Override
                public String map(Customer customer) {
                    return customer.getCode();
                }
            }));

            // Tags every row, head and regular, with the view type of the current sort.
            applySortType(list, currentSortType);
        }
        return list;
    }

    /**
     * Sorts in place: nulls last, visiting first, pinned next, then by sort code. Code 5 orders by
     * distance ascending; 1 by latest dynamic time, then latest follow time, both newest first; 3
     * and 0 by pinyin name; creation time, newest first, breaks any remaining tie for codes 0 to
     * 3. Any other code leaves such rows equal.
     */
    private void sortCustomers(List<Customer> customers, final CustomerSortType type) {
        Collections.sort(customers, new Comparator<Customer>() {
            @Override
            public int compare(Customer a, Customer b) {
                int r;
                if (a == b) { // shortcut for (a == b), which already includes the cases that a and b are both null
                    r = 0;
                } else if (a == null) { // null last
                    r = 1;
                } else if (b == null) { // null last
                    r = -1;
                } else if (a.isVisiting() && !b.isVisiting()) { // visiting first
                    r = -1;
                } else if (!a.isVisiting() && b.isVisiting()) {
                    r = 1;
                } else if (a.isTop() && !b.isTop()) { // top first
                    r = -1;
                } else if (!a.isTop() && b.isTop()) {
                    r = 1;
                } else {
                    String pinyinA = a.getNamePy();
                    String pinyinB = b.getNamePy();
                    // Missing or unparseable creation times count as 0, so they sort after any
                    // positive time in newest-first order.
                    long createA = StringUtils.parseLongOrDefault(a.getCreateon(), 0L);
                    long createB = StringUtils.parseLongOrDefault(b.getCreateon(), 0L);
                    switch (type.getCode()) {
                        case 5:
                            // Integer subtraction, nearer first. Example: 120 minus 300 is
                            // negative, so the row at 120 comes first.
                            r = a.getDistance() - b.getDistance();
                            break;
                        case 1: {
                            long dynamicA = StringUtils.parseLongOrDefault(a.getLatestDynamicTime(), 0L);
                            long dynamicB = StringUtils.parseLongOrDefault(b.getLatestDynamicTime(), 0L);
                            if (dynamicA != dynamicB) {
                                // Arguments swapped for newest first. Example: dynamicA 100 and
                                // dynamicB 200 give 1, so B sorts ahead of A.
                                r = Long.compare(dynamicB, dynamicA);
                                break;
                            }
                        }
                        // fall through
                        case 3:
                            // Code 1 falls through to here after equal dynamic times; code 3
                            // enters directly and skips the follow-time step.
                            if (type.getCode() != 3) {
                                long followA = StringUtils.parseLongOrDefault(a.getLatestFollowTime(), 0L);
                                long followB = StringUtils.parseLongOrDefault(b.getLatestFollowTime(), 0L);
                                if (followA != followB) {
                                    r = Long.compare(followB, followA);
                                    break;
                                }
                            }
                        // fall through
                        case 0:
                            // Missing pinyin sorts after present pinyin; equal names or two
                            // missing ones fall through to creation time.
                            if (pinyinA == null && pinyinB != null) {
                                r = 1;
                                break;
                            } else if (pinyinA != null && pinyinB == null) {
                                r = -1;
                                break;
                            } else if (pinyinA != null && !pinyinA.equals(pinyinB)) {
                                r = pinyinA.compareTo(pinyinB);
                                break;
                            }
                        // fall through
                        case 2:
                            // Newest creation first; also the last resort for codes 0, 1 and 3
                            // when every earlier key ties.
                            r = Long.compare(createB, createA);
                            break;
                        default:
                            r = 0;
                            break;
                    }
                }
                return r;
            }
        });
    }

    /**
     * Copies the sort code into each row's view type, 0 to 5 one for one; for any other code rows
     * keep their current view type.
     */
    private void applySortType(List<Customer> customers, final CustomerSortType type) {
        CollectionUtils.forEachIndexed(customers, new CollectionUtils.IndexedConsumer<Customer>() {
            @Override
            public void accept(Customer customer, int id) {
                switch (type.getCode()) {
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
                }
            }
        });
    }

    /**
     * Has each row compute its distance from the given fix; it runs before sortCustomers, whose
     * code-5 ordering reads those distances.
     */
    private void applyLocation(List<Customer> customers, final LocationPoint point) {
        CollectionUtils.forEachIndexed(customers, new CollectionUtils.IndexedConsumer<Customer>() {
            @Override
            public void accept(Customer customer, int id) {
                customer.calculateDistance(point.getLatitude(), point.getLongitude());
            }
        });
    }

    /**
     * Ignores the result code and data and only re-reads the visit route, which reloads the list
     * if the ticked codes changed.
     */
    @Override
    public void onAreaResult(int resultCode, Intent data) {
        loadVisitItems();
    }

    /**
     * The box's checked state at call time decides the action. If it is checked, every row is
     * deselected and its visit item is removed. If not, every row not yet selected is selected and
     * gets a new visit item.
     */
    @Override
    public void onSelectAllChanged(CheckBox selectAll) {

        if (selectAll.isChecked()) {
            //去掉全部已拜访的客户code
            for (Customer c : customers) {
                final String code = c.getCode();
                c.setSelected(false);

                //过滤code
                CustomerVisitItem res = CollectionUtils.findFirst(visitItems, code, new CollectionUtils.Matcher2<CustomerVisitItem, String>() {
                    @Override
                    public boolean matches(CustomerVisitItem customerVisitItem, String s) {
                        return code.equals(customerVisitItem.getCustomerCode());
                    }
                });
                // A row with no matching visit item is unticked here but any code of its in
                // checkedCodes stays, since removal happens only after a match.
                if (res == null) {
                    continue;
                }
                // Code and visit item leave together only when a match was found.
                checkedCodes.remove(code);
                visitItems.remove(res);
                if (selectView != null) {
                    selectView.onCustomerRemoved(res);
                }

            }
        } else {
            //加入全部code
            for (Customer c : customers) {
                final String code = c.getCode();
                // Already ticked rows are skipped so they do not get a second visit item.
                if (c.isSelected()) {
                    continue;
                }
                c.setSelected(true);
                //添加新code
                final CustomerVisitItem item = new CustomerVisitItem(c);
                // This adds a new visit item for every row that is not already selected.
                checkedCodes.add(code);
                visitItems.add(item);
                if (selectView != null) {
                    selectView.onCustomerAdded(item);

                }
            }
        }
        // One redraw after the whole loop rather than one per row.
        view().setCustomers(customers);

    }


    /**
     * @param errType 0-列表, 1-附近, 2-分类
     */
    private boolean handleResultCode(int resultCode, int errType) {
        // Only result code 520 counts as an error; any other code, including 200 from clearError,
        // clears the flag for the given errType.
        boolean error = resultCode == 520;
        // errType picks which flag is stored; only errorDefault is read, by onAreaClick.
        if (errType == 0) {
            status.setErrorDefault(error);
        } else if (errType == 2) {
            status.setErrorCategory(error);
        } else if (errType == 1) {
            status.setErrorNearby(error);
        }
        // The view's error state follows the latest reply from any source.
        view().setErrorState(error);

        // For query type 0 every call posts a state event under the own-list key, -902 on error
        // and 200 otherwise. Any error also posts -902 under the general list key, whatever the
        // type.
        if (query.getType() == 0) {
            EventBus.getDefault().post(new ServerStateEvent("M_CUSTOMER_LIST_MY", error ? -902 : 200));
        }
        if (error) {
            EventBus.getDefault().post(new ServerStateEvent("M_CUSTOMER_LIST", -902));
        }
        return error;
    }

    /**
     * Passing 200 resets the flag and the view error state and returns false.
     */
    private boolean clearError(int errType) {
        return handleResultCode(200, errType);
    }

    /**
     * Tracks the two-group sort bar and load errors. groupIndex 0 is the sort group (the
     * allSortTypes panel) and 1 the group items (sortTypes); itemIndex is the chosen position in
     * the active group, and sortGroupItemIndex keeps the sort-group position so it can be restored
     * when the bar returns to group 0.
     */
    public static class CustomerListStatus {

        /**
         * Source-retained and without members, so it marks the setSortGroupStatus parameter but
         * does not restrict its values.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ItemStatus {
        }

        /**
         * 排序分组状态：0-关闭，1-打开，2-展开
         */
        private int sortGroupStatus;
        private int groupIndex;
        private int itemIndex;
        private int sortGroupItemIndex;

        /**
         * Only errorDefault has a getter; errorNearby and errorCategory are written by
         * handleResultCode but not read here.
         */
        private boolean errorDefault;
        private boolean errorNearby;
        private boolean errorCategory;

        /**
         * Example: new CustomerListStatus(1) gives groupIndex 0, itemIndex 1, sortGroupStatus 1
         * and, because the group is 0, sortGroupItemIndex 1.
         */
        public CustomerListStatus(int index) {
            this(0, index, 1);
        }

        public CustomerListStatus(int groupIndex, int itemIndex, int sortGroupStatus) {
            this.groupIndex = groupIndex;
            this.itemIndex = itemIndex;
            this.sortGroupStatus = sortGroupStatus;
            // For a starting group other than 0, sortGroupItemIndex keeps its default of 0.
            if (groupIndex == 0) {
                sortGroupItemIndex = itemIndex;
            }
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

        public void setSortGroupStatus(@ItemStatus int status) {
            sortGroupStatus = status;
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

        public boolean isErrorDefault() {
            return errorDefault;
        }

        public void setErrorDefault(boolean errorDefault) {
            this.errorDefault = errorDefault;
        }

        public void setErrorNearby(boolean errorNearby) {
            this.errorNearby = errorNearby;
        }

        public void setErrorCategory(boolean errorCategory) {
            this.errorCategory = errorCategory;
        }

        /**
         * The error flags are left out of the text.
         */
        @Override
        public String toString() {
            return "CustomerListStatus{" +
                    "sortGroupStatus=" + sortGroupStatus +
                    ", groupIndex=" + groupIndex +
                    ", itemIndex=" + itemIndex +
                    ", sortGroupItemIndex=" + sortGroupItemIndex +
                    '}';
        }
    }
}
