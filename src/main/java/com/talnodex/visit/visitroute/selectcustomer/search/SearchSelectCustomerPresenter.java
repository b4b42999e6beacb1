/*
 * Keeps the list of customers chosen on the search screen and saves it through the visit
 * repository before navigating. Add, remove and set update the list on the calling thread and push
 * the new size to the view at once. Both click handlers copy the list and save the copy on a
 * cached thread pool. They post the outcome back through post2, either to navigate or to show the
 * failure message.
 */
package com.talnodex.visit.visitroute.selectcustomer.search;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.entity.CustomerVisitItem;
import com.talnodex.visit.remote.DualVisitDataApi;

import java.util.ArrayList;
import java.util.List;

public class SearchSelectCustomerPresenter extends BasePresenter<SearchSelectCustomerContract.SearchView> {

    private final DualVisitDataApi repository;
    private final List<CustomerVisitItem> selectedCustomers;

    public SearchSelectCustomerPresenter(SearchSelectCustomerContract.SearchView view) {
        attachView(view);
        repository = DataSourceFactory.createVisitRepository(SOSApplication.getAppContext());
        selectedCustomers = new ArrayList<>();
    }

    /**
     * Replaces rather than merges, keeping any duplicates in customers as given.
     */
    public void setSelectedCustomers(List<CustomerVisitItem> customers) {
        selectedCustomers.clear();
        selectedCustomers.addAll(customers);
        getView().showSelectedCount(CollectionUtils.sizeOf(selectedCustomers));
    }

    public void addCustomer(CustomerVisitItem customer) {
        // There is no duplicate check: adding the same customer twice counts 2, and one
        // removeCustomer then drops only one copy.
        selectedCustomers.add(customer);
        getView().showSelectedCount(CollectionUtils.sizeOf(selectedCustomers));
    }

    public void removeCustomer(CustomerVisitItem customer) {
        // Removes the first element equal to customer. If none matches the list is unchanged, but
        // the count is still pushed to the view.
        selectedCustomers.remove(customer);
        getView().showSelectedCount(CollectionUtils.sizeOf(selectedCustomers));
    }

    public void onSelectedListClicked() {
        // Saving a copy keeps later add or remove calls from changing what this save writes while
        // it runs on the worker thread.
        final List<CustomerVisitItem> selectedSnapshot = new ArrayList<>(selectedCustomers);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.saveVisitRoutes(selectedSnapshot, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                // Navigation happens only after the repository reports that the
                                // save completed.
                                getView().goToSelectedList();
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, final String msg) {
                        // The failure code is ignored. Only the message reaches the user, and the
                        // screen stays where it is.
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showMessage(msg);
                            }
                        });
                    }
                });
            }
        });
    }

    public void onConfirmClicked() {
        // Same save as the selected-list button. Only the success step differs: it goes to the new
        // visit line, which also closes this screen.
        final List<CustomerVisitItem> selectedSnapshot = new ArrayList<>(selectedCustomers);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.saveVisitRoutes(selectedSnapshot, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().goToNewVisitLine();
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, final String msg) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showMessage(msg);
                            }
                        });
                    }
                });
            }
        });
    }
}
