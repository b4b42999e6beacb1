/*
 * Creates a new visit route from the new-route screen. uploadThumbnail sends an image through
 * FileUploader, writes a URL built from the first returned path into route.picUrl and then calls
 * saveRoute. saveRoute numbers the route's customers, posts the route with VisitRouteApi, clears
 * the locally stored visit records on a successful reply, and then tells the view, passing back
 * the server's routeId when state is 88. showDiscardDialog asks before leaving the screen. Loading
 * is shown only in uploadThumbnail, and every outcome of the upload or the save hides it.
 */
package com.talnodex.visit.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.bridge.FileUploader;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.activity.NewVisitLineView;
import com.talnodex.visit.entity.VisitRoute;
import com.talnodex.visit.remote.DualVisitDataApi;
import com.talnodex.visit.remote.VisitRouteApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewVisitLinePresenter extends BasePresenter<NewVisitLineView> {
    public NewVisitLinePresenter(NewVisitLineView view) {
        attachView(view);
    }

    //上传缩略图，成功后保存线路
    public void uploadThumbnail(String path, final VisitRoute route, final int state) {
        // This indicator stays up through a successful upload and the following saveRoute, which
        // hides it on its own outcomes.
        getView().showLoading();
        FileUploader.uploadFile(path, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object context, String content) {
                // The handler's context is cast to HttpResponse2<String>; its data is expected to
                // hold the uploaded path or paths.
                handleResult((HttpResponse2<String>) context, content);
            }

            protected void handleResult(HttpResponse2<String> result, String content) {
                boolean success = result.isSuccess();

                if (success) {
                    String str = result.getData();

                    //only the first ";"-separated path is used
                    if (!TextUtils.isEmpty(str)) {
                        // For example, "a/x.jpg;b/y.jpg" gives realPath "a/x.jpg", which
                        // ApiUrls.getFileUrl turns into picUrl. A data string made only of
                        // separators, such as ";", splits to zero elements, so the length check
                        // leaves picUrl unchanged.
                        String[] split = str.split(";");
                        if (split.length > 0) {
                            String realPath = split[0];
                            String afterBuild = ApiUrls.getFileUrl(realPath);
                            route.picUrl = afterBuild;
                        }
                    }
                }

                // A success reply with empty data still saves the route, keeping whatever picUrl
                // it already had.
                if (success) {
                    saveRoute(route, state);
                } else {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            // The view is null-checked before any UI call in every failure and
                            // result path of this class.
                            NewVisitLineView view = getView();

                            if (view != null) {
                                view.hideLoading();
                                view.showToast("缩略图上传失败");
                            }
                        }
                    });
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean byCache, String content) {
                post2(new Runnable() {
                    @Override
                    public void run() {
                        NewVisitLineView view = getView();

                        if (view != null) {
                            view.hideLoading();
                            view.showToast("缩略图上传失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * 保存线路
     */
    public void saveRoute(final VisitRoute routeEt, final int state) {
        // Numbering runs before the request, so the orderIndex values are part of what gets saved.
        fillOrderIndex(routeEt);

        VisitRouteApi.saveRoute(routeEt, state, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object context, String content) {
                handleResult((HttpResponse2<JsonElement>) context, content);
            }

            protected void handleResult(final HttpResponse2<JsonElement> result, final String content) {
                // The local draft is cleared only on a successful server reply, before the UI is
                // updated. A failure result or a transport failure in onFailure keeps it.
                if (result.isSuccess()) {
                    clearDraft();
                }

                post2(new Runnable() {
                    @Override
                    public void run() {
                        NewVisitLineView view = getView();

                        if (view != null) {
                            view.hideLoading();

                            if (result.isSuccess()) {
                                // For state 88, routeId is read from the raw content's "data"
                                // object. A missing "data" throws JSONException and leaves
                                // routeCode null; a missing routeId yields optString's default
                                // instead.
                                if (state == 88) {
                                    String routeCode = null;
                                    try {
                                        JSONObject json = new JSONObject(content);
                                        routeCode = json.getJSONObject("data").optString("routeId");
                                    } catch (JSONException e) {
                                        // On a parse error routeCode stays null and onSaveSuccess
                                        // still runs.
                                        Logger.error("NewVisitLinePresenter", e.getMessage(), e);
                                    }
                                    view.onSaveSuccess(routeCode);
                                } else {
                                    // Any state other than 88 reports success with a null route
                                    // code.
                                    view.onSaveSuccess(null);
                                }
                            } else {
                                // A server-side failure shows the server's message; a transport
                                // failure below shows R.string.shibaile instead.
                                view.showToast(result.getMessage());
                            }
                        }
                    }
                });
            }

            @Override
            protected void onFailure(int statusCode, boolean byCache, String content) {
                post2(new Runnable() {
                    @Override
                    public void run() {
                        NewVisitLineView view = getView();

                        if (view != null) {
                            view.hideLoading();
                            view.showToast(StringResources.getString(R.string.shibaile));
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes 1-based positions in list order, overwriting earlier values: three customers get 1, 2
     * and 3. A null route or an empty customer list is left as is.
     */
    private void fillOrderIndex(VisitRoute routeEt) {
        if (routeEt == null) {
            return;
        }

        List<VisitRoute.RouteCustomer> refRouteCustomerList = routeEt.refRouteCustomerList;

        if (CollectionUtils.isEmpty(refRouteCustomerList)) {
            return;
        }

        int i = 0;

        for (VisitRoute.RouteCustomer routeCustomer : refRouteCustomerList) {
            routeCustomer.orderIndex = ++i;
        }
    }

    /**
     * Builds a confirm dialog whose R.string.fangqi button finishes the view and whose
     * R.string.quxiao button does nothing.
     */
    public void showDiscardDialog(final Activity act) {
        LoadingDialog.with(act)
                .showConfirm(null, StringResources.getString(R.string.querenfangqiyitianxiedeshuju),
                        StringResources.getString(R.string.fangqi),
                        new LoadingDialog.DialogCallback2() {
                            @Override
                            public void onClick() {
                                // The finish is posted to the main looper with a 50 ms delay
                                // rather than called inside the click handler.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().finish();
                                    }
                                }, 50L);
                            }
                        }, StringResources.getString(R.string.quxiao),
                        new LoadingDialog.DialogCallback2() {
                            @Override
                            public void onClick() {
                            }
                        });
    }

    private void clearDraft() {
        // A new repository is made on each call, using getActivity2 as its context.
        DualVisitDataApi visitRepository = DataSourceFactory.createVisitRepository(
                getActivity2());

        // A null callback is passed, so whether the records are cleared is never checked here.
        visitRepository.clearVisitRecords((CompletionCallback) null);
    }
}
