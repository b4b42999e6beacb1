/*
 * Loads customers near a fixed point in pages, orders each page by distance from that point, and
 * feeds one shared list to the view. start, refresh and retry all request page 1 and replace the
 * list; they differ only in which progress indicator they show and clear. loadMore requests the
 * page held in pageIndex and appends the results. Each reply computes and sorts distances inside
 * the repository callback, then changes the list and the view inside a Runnable handed to post2.
 * After construction, pageIndex and customers change only there. Failures and accepted page loads
 * pass through handleResultCode, which drives the server-state view and the EventBus
 * notifications.
 */
package com.talnodex.customer.map.page.mappoint.nearbycustomer;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.entity.QueryNearCustomersByPOIResult;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.detailutil.CustomerDetailUtils;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NearbyCustomerPresenter extends BasePresenter<NearbyCustomerContract.View2> implements NearbyCustomerContract.Presenter {
    private final CustomerRepository dataSource;

    private final double latitude;
    private final double longitude;
    private final int customerType;
    /**
     * Next page number for loadMore. It is 0 until a page-1 load succeeds, then 2, and it grows by
     * one for each accepted loadMore reply.
     */
    private int pageIndex;
    /**
     * Records asked for per request. It is also the hasMore threshold, so a full page of 30 keeps
     * load-more enabled.
     */
    private int pageSize;

    /**
     * The same list instance is passed to showCustomers on every update, and it is cleared and
     * refilled in place rather than reassigned.
     */
    private final List<Customer> customers;

    /**
     * The view is attached first so that getView works in later calls. The location and
     * customerType are fixed for the presenter's life, and paging starts at index 0 with 30 per
     * page.
     */
    public NearbyCustomerPresenter(NearbyCustomerContract.View2 view, double latitude, double longitude, int customerType) {
        attachView(view);
        this.latitude = latitude;
        this.longitude = longitude;
        this.customerType = customerType;
        this.dataSource = new CustomerRepository();
        this.pageIndex = 0;
        this.pageSize = 30;
        this.customers = new ArrayList<>();
    }

    @Override
    public void start() {
        // The loading view is shown before the background request, and both the success and
        // failure paths hide it again.
        getView().showLoading();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // Longitude is passed before latitude, followed by the fixed 3f, page 1, pageSize
                // and customerType. refresh and retry use the same call shape, while loadMore
                // passes its captured page instead.
                dataSource.queryNearCustomersByPOI(longitude, latitude, 3f, 1, pageSize, customerType, new SuccessCallback<QueryNearCustomersByPOIResult>() {
                    @Override
                    public void onSuccess(final QueryNearCustomersByPOIResult result) {
                        final List<Customer> records = result.getRecords();
                        if (!CollectionUtils.isEmpty(records)) {
                            // Distances are filled in before sortByDistance runs on the same
                            // records, and both steps are skipped when the record list is empty.
                            CustomerDetailUtils.calculateDistances(records, latitude, longitude);
                            CustomerDetailUtils.sortByDistance(records);
                        }
                        // For example, 30 records with pageSize 30 gives true and keeps load-more
                        // on, while 12 records gives false.
                        final boolean hasMore = CollectionUtils.size(records) >= pageSize;

                        post2(new Runnable() {
                            @Override
                            public void run() {
                                customers.clear();
                                // Page 1 is now loaded, so the next loadMore asks for page 2.
                                pageIndex = 2;
                                // Reports a normal code 200, which hides the server-state view
                                // and, when customerType is 0, posts a 200 state event.
                                notifyListUpdated();
                                if (!CollectionUtils.isEmpty(records)) {
                                    customers.addAll(records);
                                }
                                getView().hideLoading();
                                getView().setLoadMoreEnabled(hasMore);
                                getView().showCustomers(customers);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, final String message) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoading();

                                // handleResultCode returns true only for code 520, and then the
                                // server-state view takes the place of the empty view and toast.
                                // Any other code shows the empty view plus the server message.
                                if (!handleResultCode(code)) {
                                    getView().showEmpty();
                                    getView().showToast(message);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void refresh() {
        // Unlike start, no loading view is shown here, and the view's refresh indicator is stopped
        // on either outcome.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.queryNearCustomersByPOI(longitude, latitude, 3f, 1, pageSize, customerType, new SuccessCallback<QueryNearCustomersByPOIResult>() {
                    @Override
                    public void onSuccess(final QueryNearCustomersByPOIResult result) {
                        final List<Customer> records = result.getRecords();
                        if (!CollectionUtils.isEmpty(records)) {
                            CustomerDetailUtils.calculateDistances(records, latitude, longitude);
                            CustomerDetailUtils.sortByDistance(records);
                        }
                        final boolean hasMore = CollectionUtils.size(records) >= pageSize;

                        post2(new Runnable() {
                            @Override
                            public void run() {
                                customers.clear();
                                notifyListUpdated();
                                if (!CollectionUtils.isEmpty(records)) {
                                    customers.addAll(records);
                                }
                                // Reset to 2 just as in start, so paging resumes after the fresh
                                // page 1.
                                pageIndex = 2;
                                getView().stopRefreshing();
                                getView().setLoadMoreEnabled(hasMore);
                                getView().showCustomers(customers);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, final String message) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().stopRefreshing();

                                if (!handleResultCode(code)) {
                                    getView().showEmpty();
                                    getView().showToast(message);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void loadMore() {
        // The page is captured before the request so that the reply can be checked against
        // pageIndex, which may move while the request runs.
        final int page = pageIndex;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.queryNearCustomersByPOI(longitude, latitude, 3f, page, pageSize, customerType, new SuccessCallback<QueryNearCustomersByPOIResult>() {
                    @Override
                    public void onSuccess(final QueryNearCustomersByPOIResult result) {
                        final List<Customer> records = result.getRecords();
                        if (!CollectionUtils.isEmpty(records)) {
                            CustomerDetailUtils.calculateDistances(records, latitude, longitude);
                            CustomerDetailUtils.sortByDistance(records);
                        }
                        final boolean hasMore = CollectionUtils.size(records) >= pageSize;

                        post2(new Runnable() {
                            @Override
                            public void run() {
                                // A reply for a page other than the next one is left out.
                                if (page != pageIndex) {
                                    // The footer is hidden even when the data is dropped, so it
                                    // does not stay visible.
                                    getView().hideLoadMoreFooter();
                                    return;
                                }
                                // Example: with pageIndex 2, a reply for page 2 is accepted and
                                // pageIndex becomes 3, so a second reply also for page 2 then
                                // fails the check above.
                                pageIndex = page + 1;
                                notifyListUpdated();
                                if (!CollectionUtils.isEmpty(records)) {
                                    customers.addAll(records);
                                }
                                getView().setLoadMoreEnabled(hasMore);
                                getView().hideLoadMoreFooter();
                                getView().showCustomers(customers);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, final String message) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoadMoreFooter();

                                // A failed loadMore keeps the records already listed and shows no
                                // empty view. pageIndex is unchanged, so the next loadMore asks
                                // for the same page again.
                                if (!handleResultCode(code)) {
                                    getView().showToast(message);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void retry() {
        // retry uses the server-state refreshing indicator instead of the loading view or the
        // refresh indicator, and clears it on either outcome.
        getView().setServerStateRefreshing(true);

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.queryNearCustomersByPOI(longitude, latitude, 3f, 1, pageSize, customerType, new SuccessCallback<QueryNearCustomersByPOIResult>() {
                    @Override
                    public void onSuccess(final QueryNearCustomersByPOIResult result) {
                        final List<Customer> records = result.getRecords();
                        if (!CollectionUtils.isEmpty(records)) {
                            CustomerDetailUtils.calculateDistances(records, latitude, longitude);
                            CustomerDetailUtils.sortByDistance(records);
                        }
                        final boolean hasMore = CollectionUtils.size(records) >= pageSize;

                        post2(new Runnable() {
                            @Override
                            public void run() {
                                customers.clear();
                                notifyListUpdated();
                                if (!CollectionUtils.isEmpty(records)) {
                                    customers.addAll(records);
                                }
                                pageIndex = 2;
                                getView().setServerStateRefreshing(false);
                                getView().setLoadMoreEnabled(hasMore);
                                getView().showCustomers(customers);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, final String message) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().setServerStateRefreshing(false);

                                if (!handleResultCode(code)) {
                                    getView().showEmpty();
                                    getView().showToast(message);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onCustomerClick(int position) {
        // position must be a valid index into customers, and that customer's code is what the
        // detail screen receives.
        Customer customer = customers.get(position);
        getView().openCustomerDetail(customer.getCode());
    }

    /**
     * Runs handleResultCode with 200 to reset the server state after a successful load. With 200
     * the return value is always false, and callers ignore it.
     */
    private boolean notifyListUpdated() {
        return handleResultCode(200);
    }

    /**
     * Only code 520 counts as a server error. The method toggles the server-state view and posts
     * an M_CUSTOMER_LIST_MY event whenever customerType is 0, carrying -902 on error and 200
     * otherwise. On error it also posts an M_CUSTOMER_LIST event with -902. The returned flag
     * tells callers whether the server-state view has replaced their own empty view and toast.
     */
    private boolean handleResultCode(int code) {
        boolean serverError = code == 520;

        getView().showServerState(serverError);

        if (this.customerType == 0) {
            EventBus.getDefault().post(new ServerStateEvent("M_CUSTOMER_LIST_MY", serverError ? -902 : 200));
        }
        if (serverError) {
            EventBus.getDefault().post(new ServerStateEvent("M_CUSTOMER_LIST", -902));
        }

        return serverError;
    }

    @Override
    public void reload() {
        // Restarts through start, so reload shows the full loading view rather than the refresh
        // indicator.
        start();
    }
}
