/*
 * Pages through an employee's history logs 50 at a time and shows the accumulated list. reload
 * clears the list and fetches page 1. refresh fetches page 1 and replaces the list only if data
 * comes back. loadMore fetches the next page and appends it. Requests run on the cached pool, and
 * all changes to pageNumber and logs are applied inside post2.
 */
package com.talnodex.visit.presenter;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.util.ArgChecks;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.contract.VisitRouteHistoryContract;
import com.talnodex.visit.remote.DualVisitDataApi;

import java.util.ArrayList;
import java.util.List;

public class VisitHistoryPresenter extends BasePresenter<VisitRouteHistoryContract.VisitHistoryView> implements VisitRouteHistoryContract.VisitHistoryPresenterApi {

    private final DualVisitDataApi repository;
    private final String empCode;
    /**
     * A response with at least this many logs is taken to mean another page may exist.
     */
    private final int pageSize = 50;
    /**
     * Next page to request. It starts at 1 and advances only after a successful response.
     */
    private int pageNumber;
    private final String date;
    private List<HistoryLog> logs;
    /**
     * Bumped by reload and refresh. A loadMore started before the bump is then dropped instead of
     * appended to the new list.
     */
    private int generation;

    public VisitHistoryPresenter(VisitRouteHistoryContract.VisitHistoryView view, String empCode, String date) {
        super();
        ArgChecks.requireNonNull(empCode);
        attachView(view);
        this.empCode = empCode;
        this.date = date;

        repository = DataSourceFactory.createVisitRepository(SOSApplication.getAppContext());
        logs = new ArrayList<>();
        pageNumber = 1;
    }

    @Override
    public void load() {
        // Only shows the loading indicator; fetching starts with reload or refresh.
        getView().showLoading();
    }

    @Override
    public void reload() {
        // The list is cleared before the request, so any logs shown earlier are gone even if the
        // request fails.
        logs.clear();
        pageNumber = 1;
        generation++;
        // The page is captured before the background task runs, so later changes to pageNumber
        // don't affect this request.
        final int page = pageNumber;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.queryHistoryLogs(empCode, page, pageSize, new SuccessCallback<List<HistoryLog>>() {
                    @Override
                    public void onSuccess(final List<HistoryLog> newlogs) {
                        // Example: 50 logs returned enables load more; 30 disables it.
                        final boolean more = CollectionUtils.size(newlogs) >= pageSize;

                        post2(new Runnable() {
                            @Override
                            public void run() {
                                // After the first page this becomes 2, which is the page loadMore
                                // asks for next.
                                pageNumber += 1;
                                if (!CollectionUtils.isEmpty(newlogs)) {
                                    logs.addAll(newlogs);
                                }
                                getView().showLogs(logs);
                                getView().setLoadMoreEnabled(more);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String errMsg) {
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
    public void refresh() {
        pageNumber = 1;
        generation++;
        final int page = pageNumber;
        // Pull-to-refresh stays disabled until the response arrives; both success and failure turn
        // it back on.
        getView().setPullRefreshEnabled(false);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.queryHistoryLogs(empCode, page, pageSize, new SuccessCallback<List<HistoryLog>>() {
                    @Override
                    public void onSuccess(final List<HistoryLog> data) {
                        final boolean more = CollectionUtils.size(data) >= pageSize;

                        post2(new Runnable() {
                            @Override
                            public void run() {
                                pageNumber += 1;
                                // An empty result keeps the old logs, though pageNumber still
                                // advances.
                                if (!CollectionUtils.isEmpty(data)) {
                                    logs.clear();
                                    logs.addAll(data);
                                }
                                getView().setLoadMoreEnabled(more);
                                getView().setPullRefreshEnabled(true);
                                getView().finishRefresh();
                                getView().showLogs(logs);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String errMsg) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().setPullRefreshEnabled(true);
                                getView().finishRefresh();
                                getView().showToast(errMsg);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void loadMore() {
        final int page = pageNumber;
        // Records which reload or refresh this request belongs to, for the check when it returns.
        final int gen = generation;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.queryHistoryLogs(empCode, page, pageSize, new SuccessCallback<List<HistoryLog>>() {
                    @Override
                    public void onSuccess(final List<HistoryLog> data) {
                        final boolean more = CollectionUtils.size(data) >= pageSize;

                        post2(new Runnable() {
                            @Override
                            public void run() {
                                // If a reload or refresh happened meanwhile, the page and its data
                                // are discarded. finishLoadMore and showLogs still run, so the
                                // view leaves its loading state.
                                if (gen == generation) {
                                    pageNumber += 1;
                                    if (!CollectionUtils.isEmpty(data)) {
                                        logs.addAll(data);
                                    }
                                    getView().setLoadMoreEnabled(more);
                                }
                                getView().finishLoadMore();
                                getView().showLogs(logs);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String errMsg) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().finishLoadMore();
                                // Load more is re-enabled on failure and pageNumber is unchanged,
                                // so a retry asks for the same page.
                                getView().setLoadMoreEnabled(true);
                                getView().showToast(errMsg);
                            }
                        });
                    }
                });
            }
        });
    }
}
