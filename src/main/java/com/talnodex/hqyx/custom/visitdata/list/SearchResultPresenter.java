/*
 * Pages through visit-data summaries for one template, twenty rows per page, using the current
 * filter's time range and selected ids, and pushes each result to a SearchResultView. refresh and
 * setFilter restart at page 1, while loadNextPage advances the shared pageIndex before fetching.
 * Each request runs on the io scheduler and reports on the main thread. Page 1 replaces the shown
 * list and later pages append to it. A failed later page rolls pageIndex back, so the next load
 * asks for the same page again.
 */
package com.talnodex.hqyx.custom.visitdata.list;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talnodex.StringResources;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.fromcrm.remote.error.RemoteException;
import com.talnodex.mgm.R;
import com.talnodex.hqyx.custom.visitdata.entity.VisitDataPage;
import com.talnodex.hqyx.custom.visitdata.entity.VisitDataSummary;
import com.talnodex.hqyx.custom.visitdata.filter.FilterParams;
import com.talnodex.hqyx.custom.visitdata.repository.RemoteVisitDataRepository;
import com.talnodex.hqyx.custom.visitdata.repository.VisitDataRepository;
import com.talnodex.hqyx.usercenter.module.data.CompositeModuleDataSource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchResultPresenter extends BasePresenter<SearchResultPresenter.SearchResultView> {

    public interface SearchResultView {
        void setResults(@NonNull List<VisitDataSummary> results);
        void appendResults(@NonNull List<VisitDataSummary> results);
        void hideLoadMore();
        void setHasMore2(boolean hasMore);
        void showEmpty();
        void showTip(@Nullable String text);
        void showToast(String msg);
        void hideRefresh();
        void finish();
    }


    private final String templateId;
    private FilterParams filter = new FilterParams();
    private VisitDataRepository service = new RemoteVisitDataRepository();
    /**
     * One-based number of the newest page requested; refresh, loadNextPage and the error rollback
     * in fetchPage are the only writers.
     */
    private int pageIndex = 1;

    public SearchResultPresenter(@NonNull String templateId) {
        this.templateId = templateId;
    }

    public void refresh() {
        pageIndex = 1;
        fetchPage();
    }

    public void setFilter(FilterParams filter) {
        this.filter = filter;
        refresh();
    }

    public void loadNextPage() {
        this.pageIndex += 1;
        fetchPage();
    }

    private void fetchPage() {
        // Copied because pageIndex is shared and may move before this response arrives;
        // replace-or-append and the rollback are decided from this copy.
        final int requestPage = pageIndex;
        service
                .queryVisitDataList(templateId, filter.startTime, filter.endTime, "", pageIndex, 20, filter.selectedIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        // Roll back only for a later page that is still the newest request.
                        // Example: loadNextPage moves 2 to 3, the call fails, pageIndex returns to
                        // 2, and the next loadNextPage asks for 3 again. A page-1 failure, or a
                        // request overtaken by refresh, leaves pageIndex alone.
                        if (requestPage > 1 && pageIndex == requestPage) {
                            pageIndex = requestPage - 1;
                        }
                    }
                })
                .subscribe(new Consumer<VisitDataPage>() {
                    @Override
                    public void accept(VisitDataPage result) {
                        int total = result.getTotalCount();
                        // A total of zero ends pull-to-refresh, turns load-more off and shows the
                        // empty state; the shown results are not updated.
                        if (total == 0){
                            getView().hideRefresh();
                            getView().setHasMore2(false);
                            getView().showEmpty();
                        }else {
                            if (requestPage == 1) {
                                getView().hideRefresh();
                                getView().setResults(result.getItems());
                            } else {
                                getView().hideLoadMore();
                                getView().appendResults(result.getItems());
                            }
                            // Rows up to and including this page are (requestPage - 1) * 20 plus
                            // this page's items. Example: page 3 with 5 items and a total of 45
                            // gives 40 + 5 = 45, so load-more turns off; with a total of 50 it
                            // stays on.
                            if((requestPage - 1) * 20 + result.getItems().size() >= total){
                                getView().setHasMore2(false);
                            }else{
                                getView().setHasMore2(true);
                            }
                        }
                    }
                }, createErrorHandler());
    }

    private Consumer<? super Throwable> createErrorHandler() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) {
                // A RemoteException with result "-2" closes the view and removes this template's
                // module, then reloads the merged modules; errors in that chain are dropped by
                // onErrorComplete.
                if (t instanceof RemoteException && "-2".equals(((RemoteException) t).getResult())){
                    getView().finish();
                    CompositeModuleDataSource.getInstance().removeModule(templateId).andThen(CompositeModuleDataSource.getInstance().loadMergedModules().ignoreElements()).onErrorComplete().subscribe();
                }else{
                    // Both indicators are hidden because the handler cannot tell whether a refresh
                    // or a load-more was running.
                    getView().hideRefresh();
                    getView().hideLoadMore();
                    getView().showTip(StringResources.getString(R.string.fuwuqilianjieshibai));
                    getView().showToast(t.getMessage());
                }
            }
        };
    }
}
