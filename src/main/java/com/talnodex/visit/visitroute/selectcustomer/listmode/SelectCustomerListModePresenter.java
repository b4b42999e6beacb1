/*
 * Keeps the customers picked in list mode and saves them before each navigation the view asks for.
 * The fragment's callbacks, relayed by the activity, replace, add to or remove from the selection,
 * and each change pushes the new count to the view. Map mode, the selected list and confirm each
 * run service.saveVisitRoutes on a cached thread pool, then pass either the view's next step or a
 * failure toast to post2. A RESULT_OK from the selected-list screen is sent on again on the
 * default EventBus.
 */
package com.talnodex.visit.visitroute.selectcustomer.listmode;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.messages.EventBusObject;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.entity.CustomerVisitItem;
import com.talnodex.visit.remote.DualVisitDataApi;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class SelectCustomerListModePresenter extends BasePresenter<ListModeContract.ListModeView> implements
        ListModeContract.ListModePresenter {

    private final DualVisitDataApi service;
    /**
     * The current selection. addCustomer replaces this reference with the result of distinctBy, so
     * no other code should keep hold of the old list.
     */
    private List<CustomerVisitItem> selectedCustomers;

    public SelectCustomerListModePresenter(ListModeContract.ListModeView view) {
        // The view is attached before anything else so that getView() works in every later call.
        this.attachView(view);
        service = DataSourceFactory.createVisitRepository(SOSApplication.getAppContext());
        selectedCustomers = new ArrayList<>();
    }

    @Override
    public void cancel() {
        // Cancel saves nothing; the view just closes.
        getView().close();
    }

    @Override
    public void openMapMode() {
        // The save runs on a pool thread, and the callback results go through post2 rather than
        // straight to the view.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                service.saveVisitRoutes(selectedCustomers, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                // On success the view either opens map mode or returns a result,
                                // depending on its operation type.
                                getView().finishWithMapMode();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String message) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showToast(message);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void openSelectedList() {
        // Same save-then-act sequence as openMapMode: the selection is saved before the selected
        // list screen opens.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                service.saveVisitRoutes(selectedCustomers, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().openSelectedList();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String message) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showToast(message);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void confirm() {
        // Taken as a copy on the calling thread, so customers added or removed while the save runs
        // do not change the list being saved.
        final List<CustomerVisitItem> customersToSave = new ArrayList<>(selectedCustomers);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                service.saveVisitRoutes(customersToSave, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().finishWithNewLine();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String message) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showToast(message);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void setCustomers(List<CustomerVisitItem> customers) {
        // Replaces the whole selection with the given list; its items are copied into the existing
        // list rather than the caller's list being kept.
        selectedCustomers.clear();
        selectedCustomers.addAll(customers);
        getView().showSelectedCount(CollectionUtils.size(selectedCustomers));
    }

    @Override
    public void addCustomer(CustomerVisitItem visitPlan) {
        selectedCustomers.add(visitPlan);
        // The list passes through distinctBy keyed on customer code, and the list it returns
        // replaces the field.
        selectedCustomers = CollectionUtils.distinctBy(selectedCustomers, new CollectionUtils.Mapper<CustomerVisitItem, String>() {
            @Override
            public String map(CustomerVisitItem visitPlan) {
                return visitPlan.getCustomerCode();
            }
        });
        getView().showSelectedCount(CollectionUtils.size(selectedCustomers));
    }

    @Override
    public void removeCustomer(CustomerVisitItem visitPlan) {
        // Removal matches by CustomerVisitItem equality, not by customer code. A plan that isn't in the
        // list only causes the count to be shown again.
        selectedCustomers.remove(visitPlan);
        getView().showSelectedCount(CollectionUtils.size(selectedCustomers));
    }

    @Override
    public void handleActivityResult(int resultCode, Intent data) {
        // Only an OK result is sent on, as an EventBusObject built with 1021; all other results
        // are dropped.
        if (resultCode == Activity.RESULT_OK) {
            EventBus.getDefault().post(new EventBusObject(1021));
        }
    }
}
