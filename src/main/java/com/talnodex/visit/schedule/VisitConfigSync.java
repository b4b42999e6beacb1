/*
 * Fetches the server's location-recording settings and copies them into the local
 * LocationStateProvider, then marks the given sync task finished when the request ends.
 */
package com.talnodex.visit.schedule;

import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.settings.LocationStateProvider;
import com.talnodex.data.settings.SettingsStore;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.sync.SyncTask2;
import com.talnodex.visit.entity.RecordLocation;
import com.loopj.android.http.RequestParams;

public class VisitConfigSync {

    public static void syncVisitConfig(final SyncTask2 syncTask) {
        final LocationStateProvider states = SettingsStore.getLocationStates();
        String uri = ApiUrls.getLocationConfigUrl();
        // No fields are added, so the request is sent with empty parameters.
        RequestParams params = RequestParamsBuilder.create().build();
        SOSApplication.getInstance().getHttpClient().post(uri, params, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object response, String headers) {
                handleResponse((HttpResponse2<RecordLocation>) response, headers);
            }

            protected void handleResponse(HttpResponse2<RecordLocation> response, String headers) {
                // Settings are saved only on success; the task is finished either way, as on a
                // failure.
                if (response.isSuccess()) {
                    RecordLocation location = response.getData();
                    // 保存定位设置到本地
                    String reportEndLoc = location.getRecordStartEndInfo();
                    String reportStartLoc = location.getRecordReportStartLoc();
                    String scheduleLocRange = location.getLocationRange();

                    // The two flags are switched on by different values: the end-location flag
                    // only by "2" and the start-location flag only by "1". Any other value, or
                    // null, turns a flag off. Example: recordStartEndInfo "1" turns the end flag
                    // off. The range string is stored exactly as received.
                    states.setReportEndLocation("2".equals(reportEndLoc));
                    states.setReportStartLocation("1".equals(reportStartLoc));
                    states.setScheduleLocationRange(scheduleLocRange);
                }
                if (syncTask != null) {
                    syncTask.setFinished(true);
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean isNetwork, String responseString) {
                if (syncTask != null) {
                    syncTask.setFinished(true);
                }
            }
        });
    }
}
