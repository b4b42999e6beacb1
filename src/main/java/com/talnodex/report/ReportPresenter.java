/*
 * Loads a statistics report for an entity code from CachedReportDataSource and forwards the
 * outcome to the attached ReportCallback view. Each result is posted to the main thread, and the
 * view is looked up again inside the posted runnable, so a view detached in the meantime receives
 * nothing.
 */
package com.talnodex.report;

import com.talnodex.entity.StatisticsReport;
import com.talnodex.lib.common.viewproxy.ViewProxy;
import com.talnodex.report.data.source.CachedReportDataSource;

/**
 * Description : 报表数据加载
 */

public class ReportPresenter extends ViewProxy<ReportCallbacks.ReportCallback> {

    /**
     * The callback is attached at construction, so getView can return it until it is detached
     * through ViewProxy.
     */
    public ReportPresenter(ReportCallbacks.ReportCallback callback) {
        attach(callback);
    }

    /**
     * Works asynchronously: the data source answers through onSuccess or onEmpty, and each branch
     * then posts its view update instead of touching the view on the calling thread.
     */
    public void loadData(String entityCode) {
        CachedReportDataSource.create().load(entityCode, new com.talnodex.report.data.source.ReportCallback<StatisticsReport>() {

            @Override
            public void onSuccess(final StatisticsReport report) {
                ReportCallbacks.ReportCallback callback = getView();
                postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view is fetched here, at run time, rather than captured when the
                        // result arrived, because it may have been detached while the runnable was
                        // queued.
                        ReportCallbacks.ReportCallback view = getView();
                        if (view != null) {
                            view.onDataLoaded(report);
                            view.onDataEmpty();
                        }
                    }
                });
            }

            @Override
            public void onEmpty() {
                postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ReportCallbacks.ReportCallback callback = getView();
                        if (callback != null) {
                            callback.onDataEmpty();
                        }
                    }
                });
            }
        });
    }
}
