/*
 * Loads an employee's route for a date on a background pool, keeps only the marked customers, and
 * shows them as a list and as map markers with one customer focused. The selection lives in
 * selectedIndex (-1 for none) and is shared by list paging, marker clicks and opening details.
 * Pager positions are treated as repeating copies of the customer list: position / size is stored
 * in pageSize and position % size gives the index, so toGlobalIndex maps back. Call load after
 * construction; view updates after the request are deferred through post2.
 */
package com.talnodex.visit.presenter;

import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.contract.VisitRouteDetailContract;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.remote.DualVisitDataApi;

import java.util.ArrayList;
import java.util.List;

public class VisitCustomerPresenter extends BasePresenter<VisitRouteDetailContract.VisitCustomerView> implements VisitRouteDetailContract.VisitCustomerPresenterApi {


    private final DualVisitDataApi repository;
    private final String empCode;
    private final String date;
    /**
     * Marked customers from the last load. It is cleared and refilled in place, so the reference
     * given to showCustomers stays the same object.
     */
    private List<VisitRouteDetail.Customer> customers;
    /**
     * Index into customers of the focused customer, or -1 when none is focused.
     */
    private int selectedIndex;
    /**
     * Despite its name, this holds the pager copy number and not an item count. With the initial
     * 1000 and 4 customers, index 0 maps to global position 4000.
     */
    private int pageSize;

    public VisitCustomerPresenter(final VisitRouteDetailContract.VisitCustomerView view, String empCode, String date) {
        super();
        attachView(view);
        this.empCode = empCode;
        this.date = date;

        repository = DataSourceFactory.createVisitRepository(SOSApplication.getAppContext());
        customers = new ArrayList<>();
        selectedIndex = -1;
        pageSize = 1000;
    }

    @Override
    public void load() {
        fetchRoute();
    }

    private void fetchRoute() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.queryRouteDetail(empCode, date, new SuccessCallback<VisitRouteDetail>() {
                    @Override
                    public void onSuccess(final VisitRouteDetail detail) {
                        // Marked customers go into a new list for display; unmarked ones are
                        // counted further down and reported through updateNoLocationCount.
                        final List<VisitRouteDetail.Customer> loaded = new ArrayList<>(CollectionUtils.filter(detail.getCustomers(), new CollectionUtils.Predicate<VisitRouteDetail.Customer>() {
                            @Override
                            public boolean test(VisitRouteDetail.Customer customer) {
                                return customer.isMarked();
                            }
                        }));

                        // The first marked customer becomes the selection when there is any;
                        // otherwise nothing is selected.
                        if (CollectionUtils.size(loaded) > 0) {
                            selectedIndex = 0;
                        } else {
                            selectedIndex = -1;
                        }

                        // Copies the route's visit order way onto every loaded customer.
                        CollectionUtils.forEachIndexed(loaded, new CollectionUtils.IndexedConsumer<VisitRouteDetail.Customer>() {
                            @Override
                            public void accept(VisitRouteDetail.Customer item, int index) {
                                item.setVisitOrderWay(detail.getVisitOrderWay());
                            }
                        });

                        final List<VisitRouteDetail.Customer> unmarked = CollectionUtils.filter(detail.getCustomers(), new CollectionUtils.Predicate<VisitRouteDetail.Customer>() {
                            @Override
                            public boolean test(VisitRouteDetail.Customer customer) {
                                return !customer.isMarked();
                            }
                        });

                        // The focus flag is set before the list reaches the view, so the first
                        // customer is drawn focused.
                        VisitRouteDetail.Customer customer = CollectionUtils.get(loaded, selectedIndex);
                        if (customer != null) {
                            customer.setFocus(true);
                        }

                        final int unmarkedCount = CollectionUtils.size(unmarked);

                        post2(new Runnable() {
                            @Override
                            public void run() {
                                // The contents are replaced and then shown; the scroll target uses
                                // whatever pageSize the pager last set.
                                customers.clear();
                                customers.addAll(loaded);
                                getView().showCustomers(customers);
                                getView().scrollToCustomer(toGlobalIndex(selectedIndex, pageSize));
                                getView().showMarkers(customers);
                                getView().updateNoLocationCount(unmarkedCount);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String errMsg) {
                        // On failure only a toast is shown; customers and the selection keep their
                        // previous values.
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showToast(errMsg);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void stopLoading() {
        getView().hideLoading();
    }

    @Override
    public void openCustomerDetail() {
        // Does nothing when no customer is selected or the selected customer has an empty code.
        VisitRouteDetail.Customer customer = CollectionUtils.get(customers, selectedIndex);
        if (customer != null) {
            final String customerCode = customer.getCode();
            if (!TextUtils.isEmpty(customerCode)) {
                getView().openCustomerDetail(customerCode);
            }
        }
    }

    @Override
    public void onMapStatusChange(MapMarkerItem<VisitRouteDetail.Customer> marker, float zoom) {

    }

    @Override
    public void onMarkerClick(MapMarkerItem marker) {
        if (marker != null) {
            Object tag = marker.getTag();
            if (tag != null && tag instanceof VisitRouteDetail.Customer) {
                VisitRouteDetail.Customer customer = (VisitRouteDetail.Customer) tag;
                if (!CollectionUtils.isEmpty(customers)) {
                    // The index comes from Customer equality and is computed here; the selection
                    // change and scroll then run through post2.
                    final int index = customers.indexOf(customer);
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            selectCustomer(index);
                            getView().scrollToCustomer(toGlobalIndex(selectedIndex, pageSize));
                        }
                    });
                }
            }
        }
    }

    /**
     * Does nothing if i is already selected. Otherwise it clears the focus on the previous
     * customer and tells the view, then focuses the new one. If there is no customer at i,
     * selectedIndex becomes -1.
     */
    private void selectCustomer(int i) {
        if (selectedIndex != i) {
            if (selectedIndex >= 0) {
                VisitRouteDetail.Customer customer = CollectionUtils.get(customers, selectedIndex);
                if (customer != null) {
                    customer.setFocus(false);
                    getView().unfocusCustomer(customer);
                }
            }
            VisitRouteDetail.Customer customer = CollectionUtils.get(customers, i);
            if (customer != null) {
                customer.setFocus(true);
                getView().unfocusCustomer(customer);
                getView().focusCustomer(customer);
                selectedIndex = i;
            } else {
                selectedIndex = -1;
            }
        }
    }


    @Override
    public void onPageSelected(int position) {
        // Example with 4 customers: position 4002 gives pageSize 1000 and index 2.
        pageSize = pageNumber(position);
        int i = indexInPage(position);
        if (selectedIndex != i) {
            selectCustomer(i);
        }
    }

    /**
     * customers must be non-empty here, because its size is the divisor; the same holds for
     * pageNumber.
     */
    private int indexInPage(int globalIndex) {
        return globalIndex % CollectionUtils.size(customers);
    }

    private int pageNumber(int globalIndex) {
        return globalIndex / CollectionUtils.size(customers);
    }

    /**
     * Inverse of the two helpers above: 4 customers * 1000 + 2 = 4002.
     */
    private int toGlobalIndex(int index, int pageNumber) {
        return CollectionUtils.size(customers) * pageNumber + index;
    }

    @Override
    public void startLoading() {
        getView().showLoading();
    }
}
