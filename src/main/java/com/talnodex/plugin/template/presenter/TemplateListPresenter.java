/*
 * Loads one page of schedule templates from the server for a search key and template type, 20 per
 * page, and hands the result to the attached TemplateListView. A fresh load resets to page 1 and
 * asks the view to replace its list; a load-more requests the next page and asks the view to
 * append. The page counter is the only state kept between calls, and overlapping calls share it.
 */
package com.talnodex.plugin.template.presenter;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.plugin.template.view.TemplateListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class TemplateListPresenter extends BasePresenter<TemplateListView> {

    /**
     * Sent as pageNum; counts from 1.
     */
    private int page = 1;

    public TemplateListPresenter(TemplateListView view) {
        attachView(view);
    }

    public void loadTemplates(final String searchKey, final boolean loadMore,
                              final String templateType) {
        // The page moves before the request is sent and is rolled back when a load-more fails on
        // the network, so the next load-more asks for the same page again.
        if (loadMore) {
            page++;
        } else {
            page = 1;
        }

        RequestParamsBuilder builder = RequestParamsBuilder.create();
        builder.add("templateType", (Object) templateType);
        builder.add("searchKey", (Object) searchKey);
        builder.add("pageNum", page);
        builder.add("pageSize", 20);
        RequestParams requestParams = builder.build();

        SOSApplication.getInstance().getHttpClient().post(ApiUrls.templateList(), requestParams, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object talnodexResponseP, String content) {
                handleResponse((HttpResponse2<List<ScheduleTemplate>>) talnodexResponseP, content);
            }

            protected void handleResponse(final HttpResponse2<List<ScheduleTemplate>> response,
                                          String content) {
                post2(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccess()) {
                            List<ScheduleTemplate> templates = response.getData();
                            // clearOldTemplates is true for a fresh load and false for load-more,
                            // so loading page 3 appends to what pages 1 and 2 already showed.
                            getView().showTemplates(templates, !loadMore);
                        } else {
                            // A failure reported by the server keeps the advanced page number;
                            // only the network failure below rolls it back.
                            getView().showError("获取列表失败:" + response.getMessage());
                        }
                    }
                });
            }

            @Override
            protected void onFailure(int statusCode, boolean content, String error) {
                if (loadMore) {
                    // For example, a load-more for page 2 fails: page drops back to 1, and the
                    // next load-more increments it to 2 again.
                    page--;
                }
                getView().showError("获取列表失败,请检查网络");
            }
        });
    }


}
