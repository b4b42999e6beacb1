/*
 * Loads visit templates page by page for a TemplateListView. Each call sets the page number from
 * the loadMore flag and posts the search key, the page number and a page size of 20 to the
 * schedule-execute template endpoint. The result goes to the view through post2, together with a
 * flag that is true for a fresh load. pageNum is the only state kept between calls, and a failed
 * load-more winds it back.
 */
package com.talnodex.hqyx.plugins.template;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.mgm.R;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.handler.JsonResponse;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.plugin.template.presenter.BaseTemplateListPresenter;
import com.talnodex.plugin.template.view.TemplateListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class TemplateListPresenter extends BaseTemplateListPresenter {

    /**
     * Last requested page; starts at 1, is reset to 1 by each fresh load and goes up by one per
     * load-more.
     */
    private int pageNum = 1;

    /**
     * Instantiates a new Template list presenter.
     *
     * @param view the view
     */
    public TemplateListPresenter(TemplateListView view) {
        super(view);
    }

    /**
     * Reload templates.
     */
    @Override
    public void loadTemplates(final String searchKey, final boolean loadMore, final String source) {
        if (loadMore) {
            // Example: after a fresh load of page 1, two load-more calls request pages 2 and 3.
            ++pageNum;
        } else {
            pageNum = 1;
        }
        RequestParamsBuilder request = RequestParamsBuilder.create();
        request.put("templateType", (Object) "visit");
        request.put("searchKey", (Object) searchKey);
        request.put("pageNum", pageNum);
        // Kept so the failure handler can tell whether a later call has changed pageNum since this
        // request was sent.
        final int requestedPage = pageNum;
        request.put("pageSize", 20);

        RequestParams params = request.build();

        SOSApplication.getInstance().getHttpClient().post(ApiUrls.getSchExecuteTemplateUrl(), params, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object response, String headers) {
                handleResponse((JsonResponse<List<ScheduleTemplate>>) response, headers);
            }

            protected void handleResponse(final JsonResponse<List<ScheduleTemplate>> response, String headers) {
                post2(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccess()) {
                            List<ScheduleTemplate> items = response.getData();
                            getView().showTemplates(items, !loadMore);
                        } else {
                            getView().showError(response.getDesc());
                        }
                    }
                });
            }

            @Override
            protected void onFailure(int statusCode, boolean retryAble, String failureResponse) {
                // A failed load-more steps pageNum back so the next load-more asks for the same
                // page again, but only if no later call has moved pageNum. For example, page 3
                // fails while pageNum is still 3, so pageNum returns to 2.
                if (loadMore && pageNum == requestedPage) {
                    pageNum = requestedPage - 1;
                }
                getView().showError(StringResources.getString(R.string.net_error_tips));
            }
        });
    }
}
