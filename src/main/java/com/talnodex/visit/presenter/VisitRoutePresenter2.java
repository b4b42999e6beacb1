/*
 * Backs the visit route list screen. openRouteSearch starts VisitRouteSearchActivity with request
 * code 1, and handleActivityResult hands the chosen VisitRoute2 back to the view. deleteRoute
 * posts a route id and, on success, puts an EventBusObject of type 1013 on the default EventBus.
 * searchRoutes loads 20 routes per page, using the pageIndex, searchType and searchKeyword fields
 * as state kept between calls. Each progress dialog it opens is closed again on every outcome.
 */
package com.talnodex.visit.presenter;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.visit.activity.RouteListView;
import com.talnodex.visit.activity.VisitRouteSearchActivity;
import com.talnodex.visit.entity.VisitRoute2;
import com.loopj.android.http.RequestParams;

import java.util.List;

import de.greenrobot.event.EventBus;

public class VisitRoutePresenter2 extends BasePresenter<RouteListView> {
    /**
     * 1-based; a new search resets it to 1, paging adds 1, and a failed page request takes the
     * increment back.
     */
    private int pageIndex = 1;

    /**
     * Sent as searchType: "1" when true, "0" when false.
     */
    private boolean searchType = true;

    /**
     * Keyword to search.
     */
    private String searchKeyword = null;

    public VisitRoutePresenter2(RouteListView view) {
        attachView(view);
    }

    /**
     * Affects both the "type" extra of the next openRouteSearch and the searchType parameter of
     * the next searchRoutes.
     */
    public void setSearchType(boolean type) {
        searchType = type;
    }

    public void openRouteSearch(boolean isSelectMode) {
        Intent i = new Intent(getActivity2(), VisitRouteSearchActivity.class);
        // Sent as a boolean extra here, while searchRoutes sends it to the server as "1" or "0".
        i.putExtra("type", searchType);
        i.putExtra("mode", isSelectMode ? "select" : "list");
        // Request code 1 is the only case handleActivityResult acts on.
        getActivity2().startActivityForResult(i, 1);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // A cancelled result, null data or a missing "result" extra is ignored without
                // telling the view.
                if (Activity.RESULT_OK == resultCode && data != null && data.hasExtra("result")) {
                    final VisitRoute2 route = (VisitRoute2) data.getSerializableExtra("result");

                    getView().onRouteSelected(route);
                    return;
                }

                break;

            default:
                break;
        }
    }

    public void deleteRoute(String routeCode) {
        getView().showProgressDialog();

        RequestParams params = RequestParamsBuilder.create().put("id", (Object) routeCode).build();

        SOSApplication.getInstance().getHttpClient().post(ApiUrls.getDeleteRouteUrl(), params,
            new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object context, String content) {
                    handleResult((HttpResponse2<JsonElement>) context, content);
                }

                protected void handleResult(HttpResponse2<JsonElement> deleteResp, String content) {
                    if (deleteResp.isSuccess()) {
                        getView().showToast(StringResources.getString(R.string.shanchuchenggong));
                        // On success the toast comes before the dialog is dismissed, then the
                        // event of type 1013 goes to any subscriber on the default bus.
                        getView().dismissProgressDialog();

                        EventBusObject event = new EventBusObject();
                        event.setType(1013);
                        EventBus.getDefault().post(event);
                    } else {
                        showDeleteFailure();
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean byCache, String content) {
                    showDeleteFailure();
                }

                // Shared by the server's failure reply and the transport failure, so both show
                // R.string.shanchushibai.
                private void showDeleteFailure() {
                    getView().showToast(StringResources.getString(R.string.shanchushibai));
                    getView().dismissProgressDialog();
                }
            });
    }

    public void searchRoutes(final String keyword, final boolean isPaging) {
        // Paging loads run without a progress dialog; only a fresh search shows one.
        if (!isPaging) {
            getView().showProgressDialog();
        }

        searchKeyword = keyword;

        if (isPaging) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }
        // The page number is captured for this request. For example, paging from page 3 requests
        // 4; if it fails while pageIndex is still 4, it drops back to 3 so the next page request
        // asks for 4 again. If a new search has reset pageIndex meanwhile, the comparison fails
        // and nothing is rolled back.
        final int requestedPage = pageIndex;

        // pageIndex is sent as a string and pageSize as the Integer 20.
        RequestParams params = RequestParamsBuilder.create().putString("searchName", keyword)
                .put("searchType", (Object) (searchType ? "1" : "0"))
                .put("pageIndex", (Object) (pageIndex + ""))
                .put("pageSize", Integer.valueOf(20)).build();

        SOSApplication.getInstance().getHttpClient()
                .get(ApiUrls.getSearchRouteUrl(), params, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object context, String content) {
                        handleResult((HttpResponse2<List<VisitRoute2>>) context, content);
                    }

                    protected void handleResult(
                        final HttpResponse2<List<VisitRoute2>> result, String content) {
                        VisitRoutePresenter2.this.post2(new Runnable() {
                            @Override
                            public void run() {
                                if (result.isSuccess()) {
                                    List<VisitRoute2> list = result.getData();

                                    cacheRoutes(list);

                                    // The second argument is true only for a fresh search, false
                                    // for a paging request.
                                    getView().showRoutes(list, !isPaging);
                                } else {
                                    getView().showToast(result.getMessage());
                                    if (isPaging && pageIndex == requestedPage) {
                                        pageIndex--;
                                    }
                                }

                                // Dismissed after every result, including paging requests that
                                // never showed the dialog.
                                getView().dismissProgressDialog();
                            }
                        });
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean byCache, String content) {
                        // Unlike handleResult, this path calls the view directly rather than
                        // through post2.
                        getView().showToast(StringResources.getString(R.string.net_error));
                        if (isPaging && pageIndex == requestedPage) {
                            pageIndex--;
                        }
                        getView().dismissProgressDialog();
                    }
                });
    }

    private void cacheRoutes(List<VisitRoute2> routes) {
        // do nothing
    }
}
