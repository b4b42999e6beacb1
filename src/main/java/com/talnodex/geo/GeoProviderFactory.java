/*
 * One object serves the location library in three roles, and both getters return this same
 * instance. getSettings builds fresh settings on every call from the current location switch and
 * work time, with interval, accuracy and provider fixed. For each fix, getLocator fills a record
 * with the signed-in user's codes, the current time and whether GPS is on. report posts the fix to
 * the server.
 */
package com.talnodex.geo;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.BaseUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.data.config.FeatureFlags;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.location.locators.HcLocation;
import com.talnodex.location.locators.LocationRecord;
import com.talnodex.log.Logger;
import com.ixnofen.location.LocationReporter;
import com.ixnofen.location.LocationSettings;
import com.ixnofen.location.LocatorProvider;
import com.ixnofen.location.ProviderFactory;
import com.ixnofen.location.Status;
import com.ixnofen.model.SchedulePolicy;

/**
 * The location manager's collaborators: settings read from what the last sync stored, the device
 * and user state of each fix, and the upload of each fix to the server.
 */
public class GeoProviderFactory implements ProviderFactory, LocationReporter, LocatorProvider {

    private static final String TAG = GeoProviderFactory.class.getSimpleName();
    private static final int DEFAULT_INTERVAL = 10000;
    private static final int DEFAULT_ACCURACY = 10;

    @Override
    public LocationReporter getReporter() {
        return this;
    }

    @Override
    public LocationSettings getSettings() {
        // A new StoredSettings is built on each call, so a change to the location switch or work
        // time shows on the next read.
        return new StoredSettings(ApiUrls.isLocationEnabled(), FeatureFlags.getWorkTime());
    }

    @Override
    public LocatorProvider getLocatorProvider() {
        return this;
    }

    @Override
    public LocationRecord getLocator() {
        Context context = SOSApplication.getAppContext();
        LocationRecord record = new LocationRecord();
        UserInfo userInfo = UserInfo.getUserInfo();
        // With no signed-in user the record gets no enterprise or employee code, but it is still
        // returned.
        if (userInfo != null) {
            record.setEntCode(userInfo.getEntCode());
            record.setEmployeeCode(userInfo.getEmpCode());
        }
        record.setTime(System.currentTimeMillis());
        android.location.LocationManager manager =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS off, so gpsEnabled is 1 only when the service
        // exists and its GPS provider is enabled.
        boolean gps = manager != null && manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        record.setGpsEnabled(gps ? 1 : 0);
        record.setPackageId(context.getPackageName());
        return record;
    }

    @Override
    public void report(HcLocation location, Status status, boolean stillTracking) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("longitude", location.getLongitude());
        builder.put("latitude", location.getLatitude());
        builder.put("accuracy", location.getAccuracy());
        builder.put("locationType", location.getType());
        builder.put("time", location.getTime());
        // A null status is handed to putOptional as null rather than as text. Otherwise the enum
        // constant's name is sent.
        builder.putOptional("status", status == null ? null : status.name());
        // Sent as the string "1" or "0", not as a boolean.
        builder.put("stillTracking", stillTracking ? "1" : "0");
        // The upload runs asynchronously. Only a successful reply is acted on, and only by logging
        // its raw JSON.
        SOSApplication.getInstance().getHttpClient()
                .post(BaseUrls.getApiBaseUrl() + "sales/uploadLocation.do", builder.build(),
                        new JsonResponseHandler<Object>() {
                            @Override
                            protected void onSuccess(Object response, String rawJson) {
                                Logger.debug(TAG, "report: " + rawJson);
                            }
                        });
    }

    /**
     * An immutable snapshot in which only the upload switch and the schedule policy vary. Interval
     * 10000, accuracy 10 and the GPS provider are the same for every instance.
     */
    private static class StoredSettings implements LocationSettings {
        private final boolean uploadEnabled;
        private final SchedulePolicy schedulePolicy;

        StoredSettings(boolean uploadEnabled, SchedulePolicy schedulePolicy) {
            this.uploadEnabled = uploadEnabled;
            this.schedulePolicy = schedulePolicy;
        }

        @Override
        public boolean isUploadEnabled() {
            return uploadEnabled;
        }

        @Override
        public SchedulePolicy getSchedulePolicy() {
            return schedulePolicy;
        }

        @Override
        public int getInterval() {
            return DEFAULT_INTERVAL;
        }

        @Override
        public int getAccuracy() {
            return DEFAULT_ACCURACY;
        }

        @Override
        public String getProvider() {
            return android.location.LocationManager.GPS_PROVIDER;
        }
    }
}
