package com.ixnofen.soslocation;

import android.content.Context;
import android.location.LocationManager;

/**
 * Location tracking settings: the daily time range, the working days, the interval and the
 * accuracy, and whether the device's location service is on.
 */
public class LocationConfig {
    private static LocationConfig instance;

    private Context context;
    private String timeRange;
    private String schedule;
    private int interval;
    private int accuracy;

    public static synchronized LocationConfig getInstance(Context context) {
        if (instance == null) {
            instance = new LocationConfig();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * 1 when the GPS or the network location provider is enabled, else 0.
     */
    public int getLocationStatus() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean on = manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        return on ? 1 : 0;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }
}
