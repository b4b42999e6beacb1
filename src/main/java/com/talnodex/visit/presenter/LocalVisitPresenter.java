/*
 * Keeps an in-memory list of customer visit items and syncs it with a visit repository from
 * DataSourceFactory. loadVisits fills the list from a repository query, removeVisit drops one item
 * locally, and uploadVisits sends a copy of the list to saveVisitRoutes. Each repository call runs
 * as a task on ThreadPools' cached pool, and every result reaches the view inside a Runnable
 * passed to post2. visitList is the shared state: loadVisits replaces its contents, removeVisit
 * shrinks it, and uploadVisits only reads it.
 */
package com.talnodex.visit.presenter;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.StringUtils;
import com.talnodex.visit.contract.localvisit.LocalVisitContract;
import com.talnodex.visit.contract.localvisit.LocalVisitView;
import com.talnodex.visit.entity.CustomerVisitItem;
import com.talnodex.visit.remote.DualVisitDataApi;

import java.util.ArrayList;
import java.util.List;

public class LocalVisitPresenter extends BasePresenter<LocalVisitView> implements
    LocalVisitContract {
    /**
     * Created once in the constructor from the application context and reused for every query and
     * upload.
     */
    private final DualVisitDataApi repository;

    /**
     * Never reassigned after construction; showVisits receives this same list object, not a copy
     * made here.
     */
    private List<CustomerVisitItem> visitList;

    public LocalVisitPresenter(LocalVisitView view) {
        // The view is attached before anything else, so getView in later callbacks refers to it.
        attachView(view);

        repository = DataSourceFactory.createVisitRepository(SOSApplication.getAppContext());

        visitList = new ArrayList<>();
    }

    @Override
    public void uploadVisits() {
        // A copy is taken on the calling thread because loadVisits and removeVisit keep changing
        // visitList while the pooled task runs.
        final List<CustomerVisitItem> snapshot = new ArrayList<>(visitList);
        ThreadPools.getCachedPool()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        // Uploads visitList as it stood when uploadVisits was called. Outcomes reach
                        // the view only through post2.
                        repository.saveVisitRoutes(snapshot, new CompletionCallback() {
                            @Override
                            public void onComplete() {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().onUploadSuccess();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, final String message) {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().showError(message);
                                    }
                                });
                            }
                        });
                    }
                });
    }

    @Override
    public void loadVisits() {
        // Emptied right away, so until the query answers, removeVisit finds nothing and
        // uploadVisits copies an empty list.
        visitList.clear();

        ThreadPools.getCachedPool()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        repository.queryVisitRoutes(new SuccessCallback<List<CustomerVisitItem>>() {
                            @Override
                            public void onSuccess(final List<CustomerVisitItem> data) {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Clearing again before addAll makes the list hold exactly
                                        // this result, even if removeVisit ran meanwhile or two
                                        // loads overlapped; the last result delivered wins.
                                        visitList.clear();
                                        visitList.addAll(data);
                                        getView().showVisits(visitList);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, final String message) {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().showError(message);
                                    }
                                });
                            }
                        });
                    }
                });
    }

    @Override
    public void removeVisit(CustomerVisitItem visit) {
        // Looks up the stored item by customer code using StringUtils.isTrimmedEqual rather than
        // object identity, so a different instance with the same code still matches.
        CustomerVisitItem off = CollectionUtils.find(visitList, visit.getCustomerCode(),
                new CollectionUtils.Matcher2<CustomerVisitItem, String>() {
                    @Override
                    public boolean matches(CustomerVisitItem customerVisitItem, String s) {
                        return StringUtils.isTrimmedEqual(customerVisitItem.getCustomerCode(), s);
                    }
                });

        // Only the item found by the lookup is removed from the list.
        visitList.remove(off);

        // The view is told about the argument it passed in, not about the item found in the list.
        getView().showRemovedVisit(visit);
    }
}
