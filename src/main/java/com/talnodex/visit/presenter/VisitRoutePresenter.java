/*
 * Loads one employee's route for a date and hands it to the view. It keeps the customer list for
 * click lookups and the whole route detail for opening and sharing. Most other methods forward to
 * view navigation with empCode and date. Deleting posts an event on the default EventBus and then
 * reloads; any non-null event received in onEvent also triggers a reload.
 */
package com.talnodex.visit.presenter;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.mgm.R;
import com.talnodex.messages.EventBusObject;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.contract.VisitRouteContract;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.remote.DualVisitDataApi;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class VisitRoutePresenter extends BasePresenter<VisitRouteContract.VisitRouteView> implements VisitRouteContract.VisitRoutePresenterApi {

    private String empCode;
    private final String date;
    private final DualVisitDataApi repository;
    /**
     * Null until the first successful load; openDetail and shareRoute do nothing before then.
     */
    private VisitRouteDetail routeDetail;

    /**
     * Written on the request callback thread and read in onCustomerClick, so both sides lock on
     * this list.
     */
    private final List<VisitRouteDetail.Customer> customers;
    private boolean hasRoute;

    public VisitRoutePresenter(VisitRouteContract.VisitRouteView view, String empCode, String date) {
        super();
        attachView(view);
        repository = DataSourceFactory.createVisitRepository(SOSApplication.getAppContext());
        this.empCode = empCode;
        this.date = date;

        customers = new ArrayList<>();
        hasRoute = false;
    }

    @Override
    public void load() {
        fetchRoute(empCode, date);
    }

    private void fetchRoute(final String empCode, final String date) {
        // Cleared before the request so clicks during loading don't use the previous route's
        // customers.
        getView().showLoading();
        synchronized (customers) {
            customers.clear();
        }
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.queryRouteDetail(empCode, date, new SuccessCallback<VisitRouteDetail>() {
                    @Override
                    public void onSuccess(final VisitRouteDetail detail) {
                        // Assigned on the callback thread, outside the customers lock.
                        routeDetail = detail;
                        synchronized (customers) {
                            customers.clear();
                            customers.addAll(detail.getCustomers());
                            // Copies the route's visit order way onto every customer while still
                            // holding the lock.
                            CollectionUtils.forEachIndexed(customers, new CollectionUtils.IndexedConsumer<VisitRouteDetail.Customer>() {
                                @Override
                                public void accept(VisitRouteDetail.Customer item, int index) {
                                    item.setVisitOrderWay(detail.getVisitOrderWay());
                                }
                            });
                        }

                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoading();
                                getView().showRoute(detail);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String errMsg) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoading();
                                getView().showError(errMsg);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void reload() {
        // Delegates to the view instead of fetching here.
        getView().reloadRoute();
    }

    @Override
    public void showEmpty() {
        getView().showEmptyRoute();
    }

    @Override
    public void editRoute() {
        getView().openEditor(empCode, date);
    }

    @Override
    public void openDetail() {
        if (routeDetail != null) {
            getView().openDetail(routeDetail);
        }
    }

    @Override
    public void selectCustomers() {
        getView().openCustomerSelector(empCode, date);
    }

    @Override
    public void shareRoute() {
        if (routeDetail != null) {
            getView().shareRoute(routeDetail);
        }
    }

    @Override
    public void addCustomer() {
        getView().openAddCustomer();
    }

    @Override
    public void onCustomerClick(int index) {
        VisitRouteDetail.Customer customer;
        synchronized (customers) {
            // Only the lookup is done under the lock; the view call runs outside it.
            customer = CollectionUtils.get(customers, index);
        }
        if (customer != null) {
            final String customerCode = customer.getCode();
            if (!TextUtils.isEmpty(customerCode)) {
                getView().showCustomerDetail(customerCode);
            }
        }
    }

    @Override
    public void delete() {
        getView().showLoading();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // Deletion is keyed by empCode only; date is not passed.
                repository.deleteVisit(empCode, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        // The event is posted from the callback, before the success message and
                        // reload are posted to the view.
                        EventBusObject object = new EventBusObject();
                        object.setType(1015);
                        EventBus.getDefault().post(object);

                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showMessage(StringResources.getString(R.string.shanchuchenggong));
                                getView().reloadRoute();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showMessage(StringResources.getString(R.string.shanchushibai));
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onEvent(EventBusObject event) {
        // Reloads for any non-null event, whatever its type.
        if (null != event) {
            getView().reloadRoute();
        }
    }
}
