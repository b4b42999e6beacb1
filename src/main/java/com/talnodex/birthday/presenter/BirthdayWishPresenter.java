/*
 * Loads one page of birthday wishes for the type given at construction and reports the result to
 * the attached view. Both load methods post the same request with the user's uid and company code,
 * the type and the page number; they differ only in the list type given to the JSON handler. Only
 * one request runs at a time, because a new load or detachView cancels the previous one. Results
 * go to the view on the UI thread: a list view also gets the response's extra data, and other
 * views get the data alone.
 */
package com.talnodex.birthday.presenter;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestHandle;
import com.talnodex.application.SOSApplication;
import com.talnodex.birthday.WishesContract;
import com.talnodex.birthday.entity.BirthdayGroup;
import com.talnodex.birthday.entity.BirthdayWish;
import com.talnodex.data.UserInfo;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.util.ThreadUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Loads the wishes of one screen: received wish groups for TYPE_WISHES_BROWSE, the colleagues'
 * wishes to edit for TYPE_WISHES_EDIT.
 */
public class BirthdayWishPresenter {
    private final String type;
    private WishesContract.WishesView view;
    private RequestHandle requestHandle;

    public BirthdayWishPresenter(String type) {
        this.type = type;
    }

    public void attachView(WishesContract.WishesView view) {
        this.view = view;
    }

    public void detachView() {
        cancel();
        view = null;
    }

    public void onDestroy() {
        detachView();
    }

    /**
     * The index is sent as the page number, so values above 1 are treated as loading more.
     */
    public void loadWishes(int index) {
        request(index, new TypeToken<List<BirthdayGroup>>() {
        }.getType());
    }

    public void loadPage(int page) {
        request(page, new TypeToken<List<BirthdayWish>>() {
        }.getType());
    }

    private void cancel() {
        if (requestHandle != null) {
            requestHandle.cancel(true);
            requestHandle = null;
        }
    }

    private void request(int page, Type dataType) {
        // Page 1 or lower is a fresh load, and anything higher is a load-more; the view uses this
        // to decide how to show data or errors.
        final boolean isLoadMore = page > 1;
        if (view != null) {
            view.showLoading();
        }
        // Cancelling before sending keeps only the newest request, so results from an older page
        // don't reach the view.
        cancel();
        requestHandle = SOSApplication.getInstance().getHttpClient().post(ApiUrls.getBirthdayWishUrl(),
                RequestParamsBuilder.create()
                        .add("uid", (Object) UserInfo.getUserInfo().getUid())
                        .add("entCode", (Object) UserInfo.getUserInfo().getEntCode())
                        .add("type", (Object) type)
                        .add("page", Integer.valueOf(page))
                        .build(),
                new JsonResponseHandler<HttpResponse2<List>>(SOSApplication.getAppContext(), dataType) {
                    @Override
                    protected void onSuccess(final HttpResponse2<List> response, String rawJson) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The view may have been detached between the response and this
                                // runnable, so the result is then dropped.
                                if (view == null) {
                                    return;
                                }
                                view.hideLoading();
                                if (!response.isSuccess()) {
                                    // A response with a failure flag is reported the same way as a
                                    // network failure.
                                    view.showLoadError(isLoadMore);
                                } else if (view instanceof WishesContract.WishesListView) {
                                    ((WishesContract.WishesListView) view).showWishList(response.getData(), response.getExtra(), isLoadMore);
                                } else {
                                    view.showWishes(response.getData(), isLoadMore);
                                }
                            }
                        });
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isNetworkError, String message) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.hideLoading();
                                    view.showLoadError(isLoadMore);
                                }
                            }
                        });
                    }
                });
    }
}
