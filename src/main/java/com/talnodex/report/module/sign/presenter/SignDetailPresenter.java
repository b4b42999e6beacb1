/*
 * Loads one employee's sign details for a date through SignDataService and updates a
 * SignDetailView with the outcome. loadDetail shows loading. On success the handler converts the
 * returned AttendConfig into SignRecord items and shows its description and the list; otherwise it
 * shows an empty state, and a request failure shows a network error. Every view call goes through
 * a private helper that checks the attached view is a SignDetailView and wraps the call in a
 * Runnable handed to postOnMainThread.
 */
package com.talnodex.report.module.sign.presenter;

import com.talnodex.lib.common.viewproxy.ViewProxy;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.report.module.sign.data.SignDataService;
import com.talnodex.report.module.sign.entity.AttendConfig;
import com.talnodex.report.module.sign.entity.SignRecord;
import com.talnodex.report.module.sign.view.SignDetailView;

import java.util.List;

public class SignDetailPresenter extends ViewProxy {

    private SignDataService service;

    /**
     * attach must run before any helper is used, and initService before loadDetail, since
     * loadDetail calls service directly.
     */
    public SignDetailPresenter(SignDetailView view) {
        attach(view);
        initService();
    }

    private void initService() {
        service = new SignDataService();
    }

    public void loadDetail(String date, String employeeCode) {
        showLoading();
        service.loadSignDetail(date, employeeCode, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object o, final String responseBody) {
                // Unchecked cast of the parsed response; a null falls through to the empty state.
                final HttpResponse2<AttendConfig> response = o == null ? null : (HttpResponse2<AttendConfig>) o;
                handleResponse(response, responseBody);
            }

            protected void handleResponse(HttpResponse2<AttendConfig> response, String rawJsonResponse) {
                hideLoading();
                // A null or non-success response shows the empty message, not the error view;
                // showError is used only from onFailure.
                if (response != null && response.isSuccess()) {
                    AttendConfig config = response.getData();
                    List<SignRecord> list = service.convertToSignRecords(config);
                    showMessage(config.getDescription());
                    showList(list);
                }else{
                    showEmpty();
                }
            }

            // Failure details are ignored; any failure hides loading, then shows the network error
            // view.
            @Override
            protected void onFailure(int i, boolean b, String s) {
                hideLoading();
                showError();
            }
        });
    }

    /**
     * showLoading and hideLoading call getView() again when the Runnable runs, while the other
     * helpers capture the view before posting; every helper does nothing if no SignDetailView is
     * attached at call time.
     */
    private void showLoading() {
        if (getView() != null && getView() instanceof SignDetailView) {
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((SignDetailView) getView()).showLoading();
                }
            });
        }
    }

    private void hideLoading() {
        if (getView() != null && getView() instanceof SignDetailView) {
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((SignDetailView) getView()).hideLoading();
                }
            });
        }
    }

    /**
     * list is captured as final so the posted Runnable can still hand it to showAttendList after
     * this method returns.
     */
    private void showList(final List<SignRecord> list) {
        if (getView() != null && getView() instanceof SignDetailView) {
            final SignDetailView view = (SignDetailView) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.showAttendList(list);
                }
            });
        }
    }

    private void showMessage(final String message) {
        if (getView() != null && getView() instanceof SignDetailView) {
            final SignDetailView view = (SignDetailView) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.showDesc(message);
                }
            });
        }
    }

    private void showError() {
        if (getView() != null && getView() instanceof SignDetailView) {
            final SignDetailView view = (SignDetailView) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.showNetworkError();
                }
            });
        }
    }

    private void showEmpty() {
        if (getView() != null && getView() instanceof SignDetailView) {
            final SignDetailView view = (SignDetailView) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.showEmptyMessage();
                }
            });
        }
    }
}
