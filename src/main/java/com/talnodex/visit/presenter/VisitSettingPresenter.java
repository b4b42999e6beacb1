/*
 * Reads, writes and uploads the visit settings held in SettingsStore. The two switch setters write
 * in the background, and only when the value changes. setLocationRange always writes and then
 * echoes the value to the view. loadSettings reads all three values on the pool and shows them in
 * one post2. uploadSettings posts the stored values to the server and shows the returned
 * RecordLocation, or a toast on failure.
 */
package com.talnodex.visit.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.settings.LocationStateProvider;
import com.talnodex.data.settings.SettingsStore;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.entity.RecordLocation;
import com.loopj.android.http.RequestParams;

import java.util.TimerTask;

public class VisitSettingPresenter extends BasePresenter<VisitSettingContract.VisitSettingView> implements VisitSettingContract {
    private final LocationStateProvider settings;

    public VisitSettingPresenter(VisitSettingContract.VisitSettingView view) {
        attachView(view);
        settings = SettingsStore.getInstance();
    }

    public void setStartEndRecord(final boolean enabled){
        // The comparison runs on the caller's thread while the write runs on the pool, so a read
        // made right after this call may still see the old value.
        if (enabled != settings.isStartEndRecord()) {
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    settings.setStartEndRecord(enabled);
                }
            });
        }

    }

    public void setReportStartLoc(final boolean enabled){
        if (enabled != settings.isReportStartLoc()) {
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    settings.setReportStartLoc(enabled);
                }
            });
        }
    }

    /**
     * The range is stored as a string, and the view is updated only after the write has finished.
     */
    public void setLocationRange(final int range){
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                settings.setLocationRange(String.valueOf(range));
                post2(new Runnable() {
                    @Override
                    public void run() {
                        getView().setLocationRange(range);
                    }
                });
            }
        });
    }

    public void loadSettings(){
        ThreadPools.getCachedPool().execute(new Runnable() {

            @Override
            public void run() {
                final boolean startEndRecord = settings.isStartEndRecord();
                final boolean reportStartLoc = settings.isReportStartLoc();
                // The stored range must parse as an int; a non-numeric value throws on the pool
                // thread and the view is not updated.
                final int locationRange = Integer.parseInt(settings.getLocationRange());

                post2(new Runnable() {
                    @Override
                    public void run() {
                        getView().showStartEndRecord(startEndRecord);
                        getView().showReportStartLoc(reportStartLoc);
                        getView().setLocationRange(locationRange);
                    }
                });

            }
        });

    }


    public void reload(){
        refresh2();
    }

    /**
     * The dialog is shown on the calling thread before the request and dismissed on both the
     * success and the failure paths.
     */
    public void uploadSettings(final Activity activity){
        getView().showProgressDialog();

        RequestParamsBuilder builder = RequestParamsBuilder.getInstance();
        LocationStateProvider settings = SettingsStore.getInstance();

        // Start/end recording is sent as "2" or "0", reporting the start location as "1" or "0",
        // and the range as its stored string.
        builder.put("recordStartEndInfo", (Object) (settings.isStartEndRecord()?"2":"0"));
        builder.put("recordReportStartLoc", (Object) (settings.isReportStartLoc()?"1":"0"));
        builder.put("locationRange", (Object) settings.getLocationRange());

        RequestParams params = builder.build();

        SOSApplication.getInstance().getHttpClient().post(activity, ApiUrls.getVisitSettingUrl(), params, new JsonResponseHandler(){
            @Override
            protected void onSuccess(Object response, String json) {
                handleResponse((HttpResponse2) response, json);
            }

            protected void handleResponse(HttpResponse2<RecordLocation> response, String json) {
                getView().dismissProgressDialog();
                if (response.isSuccess()) {
                    // Success shows the server's RecordLocation; a rejection shows its desc text
                    // in a toast.
                    getView().showRecord(response.getData());
                } else {
                    showToast(activity, response.getDesc());
                }
            }

            @Override
            protected void onFailure(int arg0, boolean isNetworkConnected, String msg) {
                getView().dismissProgressDialog();
                // Passing null makes showToast fall back to the generic submit-failed string.
                showToast(activity, null);
            }
        });
    }
    private void showToast(final Activity activity, final String message) {
        // the toast has to be shown on the main thread
        activity.runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                // An empty or null message falls back to the submit-failed resource string; the
                // TimerTask serves only as the Runnable.
                ToastUtils.showShortToastFromApplication(activity, TextUtils.isEmpty(message)? StringResources.getString( (R.string.tijiaoshibai)) : message);
            }
        });
    }


}
