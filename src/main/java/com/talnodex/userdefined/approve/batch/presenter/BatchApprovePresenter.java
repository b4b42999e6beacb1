/*
 * Drives the batch approval screen: it loads approval records a page at a time and submits one
 * status for many ids, reporting back through BatchApproveView. Network calls run on ThreadPools'
 * cached pool, and view calls are wrapped in runnables passed to post2. The pageIndex field is
 * shared by refresh, reload and loadMore: the first two reset it to 1, and each successful fetch
 * advances it so the next loadMore asks for the following page.
 */
package com.talnodex.userdefined.approve.batch.presenter;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.userdefined.approve.batch.datasource.BatchApproveDataSource;
import com.talnodex.userdefined.approve.batch.datasource.http.BatchApproveHttpDataSource;
import com.talnodex.userdefined.approve.batch.item.BatchApproveItem;
import com.talnodex.userdefined.approve.batch.view.BatchApproveView;

import java.util.List;

public class BatchApprovePresenter extends BasePresenter<BatchApproveView> {
    /**
     * Next page number to request; setPageIndex keeps it at 1 or above.
     */
    private int pageIndex = 1;
    private BatchApproveDataSource service;

    public BatchApprovePresenter() {
        this.service = new BatchApproveHttpDataSource();
    }

    /**
     * approve sends status "1", revoke "-1" and disagree "2"; these are the codes
     * BatchApproveAdapter.buildStatusText maps to display strings.
     */
    public void approve(final List<String> ids, final String reason, final String nextFlowCode) {
        doApprove(ids, "1", reason, nextFlowCode);
    }

    public void revoke(final List<String> ids, final String reason, final String nextFlowCode) {
        doApprove(ids, "-1", reason, nextFlowCode);
    }

    public void disagree(final List<String> ids, final String reason, final String nextFlowCode) {
        doApprove(ids, "2", reason, nextFlowCode);
    }

    /**
     * Runs the submit on the pool and ends in one of three reports: the result list on success,
     * the server's desc text when the body says it failed, or the R.string.caozuoshibai text when
     * the request failed or no body came back.
     */
    private void doApprove(final List<String> ids, final String flowStatus, final String reason, final String nextFlowCode) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                showLoading();

                // The data source hands back the finished result, so the checks below run on this
                // pool thread.
                HttpResult<TemplateActionRequest> httpResult = service.submitApproval(ids, flowStatus, reason, nextFlowCode);
                // There are two levels of success: httpResult.isSuccess covers the request, and
                // response.isSuccess covers the parsed body.
                if (httpResult.isSuccess()) {
                    final HttpResponse2<TemplateActionRequest> response = httpResult.response;
                    if (response != null) {
                        if (response.isSuccess()) {
                            final List<FormDetail> items = response.getData().parseItems(FormDetail.class);
                            post2(new Runnable() {
                                @Override
                                public void run() {
                                    // successCount is the number of submitted ids minus the
                                    // returned records; for example, 5 ids and 2 returned records
                                    // report 3.
                                    getView().showResult(flowStatus, items, ids.size() - items.size());
                                    // On success, hideLoading is called only after showResult has
                                    // run.
                                    hideLoading();
                                }
                            });
                        } else {
                            // Here hideLoading is posted before the error runnable, which is the
                            // reverse of the success order.
                            hideLoading();
                            post2(new Runnable() {
                                @Override
                                public void run() {
                                    getView().showError(response.desc);
                                }
                            });
                        }
                    } else {
                        // A missing body and a failed request get the same fallback text, since
                        // there is no server desc to show.
                        hideLoading();
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showError(StringResources.getString(R.string.caozuoshibai));
                            }
                        });

                    }
                } else {
                    hideLoading();
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            getView().showError(StringResources.getString(R.string.caozuoshibai));
                        }
                    });

                }
            }
        });
    }

    /**
     * Values below 1, such as 0 or -3, are stored as 1; larger values are kept as given.
     */
    public void setPageIndex(int pageIndex) {
        if (pageIndex < 1) {
            this.pageIndex = 1;
        } else {
            this.pageIndex = pageIndex;
        }
    }

    /**
     * Initial load with the loading indicator: it resets to page 1, fetches 20 records and, on
     * success, passes them to showItems with refresh set to true.
     */
    public void refresh() {
        setPageIndex(1);

        // Unlike in doApprove, showLoading is called before the task is queued, on the caller's
        // thread.
        showLoading();
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                HttpResult<TemplateActionRequest> httpResult = service.fetchPage(20, pageIndex);
                if (httpResult.isSuccess()) {
                    HttpResponse2<TemplateActionRequest> response = httpResult.response;
                    // A failed request or a rejected body only hides the loading indicator; no
                    // error reaches the view.
                    if (response != null && response.isSuccess()) {
                        final List<FormDetail> items = response.getData().parseItems(FormDetail.class);
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                getView().showItems(true, BatchApproveItem.fromTemplates(items));
                            }
                        });
                        // Advanced on the pool thread after the runnable is posted, so after page
                        // 1 loads, the next loadMore requests page 2.
                        pageIndex++;
                    } else {
                        hideLoading();
                    }
                } else {
                    hideLoading();
                }
            }
        });
    }

    /**
     * Fetches page 1 like refresh, but without the loading indicator; finishRefresh is posted on
     * every outcome, success or failure, and on success it runs before showItems.
     */
    public void reload() {
        setPageIndex(1);

        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                HttpResult<TemplateActionRequest> httpResult = service.fetchPage(20, pageIndex);
                if (httpResult.isSuccess()) {
                    HttpResponse2<TemplateActionRequest> response = httpResult.response;
                    if (response != null && response.isSuccess()) {
                        final List<FormDetail> items = response.getData().parseItems(FormDetail.class);
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().finishRefresh();

                                getView().showItems(true, BatchApproveItem.fromTemplates(items));
                            }
                        });
                        pageIndex++;
                    } else {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().finishRefresh();
                            }
                        });
                    }
                } else {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            getView().finishRefresh();
                        }
                    });
                }
            }
        });

    }

    /**
     * Fetches the page at the current pageIndex without resetting it and passes the records with
     * refresh set to false; finishLoadMore is posted on every outcome. If neither refresh nor
     * reload has run, it requests page 1, because pageIndex starts there.
     */
    public void loadMore() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                HttpResult<TemplateActionRequest> httpResult = service.fetchPage(20, pageIndex);
                if (httpResult.isSuccess()) {
                    HttpResponse2<TemplateActionRequest> response = httpResult.response;
                    if (response != null && response.isSuccess()) {
                        final List<FormDetail> items = response.getData().parseItems(FormDetail.class);
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().finishLoadMore();

                                getView().showItems(false, BatchApproveItem.fromTemplates(items));

                            }
                        });
                        // Only a successful page advances pageIndex, so a failed loadMore asks for
                        // the same page next time.
                        pageIndex++;
                    } else {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().finishLoadMore();
                            }
                        });
                    }
                } else {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            getView().finishLoadMore();
                        }
                    });
                }
            }
        });
    }

    /**
     * Both helpers only wrap the view call in post2; doApprove calls them from the pool thread and
     * refresh from the caller's thread.
     */
    private void showLoading() {
        post2(new Runnable() {
            @Override
            public void run() {
                getView().showLoading();
            }
        });
    }

    private void hideLoading() {
        post2(new Runnable() {
            @Override
            public void run() {
                getView().hideLoading();
            }
        });
    }
}
