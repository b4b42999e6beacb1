/*
 * Decides whether a location job may start now. A location status of 1 from LocationConfig passes
 * at once; anything else shows a dialog whose OK button opens the system location settings, and
 * the check fails.
 */
package com.talnodex.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.ixnofen.soslocation.LocationConfig;
import com.talnodex.mgm.R;

/**
 * Checks that a location provider is on before a job that needs a fix; when none is, asks the
 * user to turn one on in the system settings.
 */
public class LocationChecker {

    public static class VirtualLocationEvent {
        public String appName;
    }

    public static boolean checkLocation(final Activity activity) {
        if (LocationConfig.getInstance(activity).getLocationStatus() == 1) {
            return true;
        }
        // The dialog does not block, so false is returned while it is still showing; the caller
        // has to stop and check again later.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.gps_off)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return false;
    }

    /**
     * Alias of checkLocation, as are the two methods below.
     */
    public static boolean checkLocationEnabled(Activity activity) {
        return checkLocation(activity);
    }

    public static boolean checkLocationService(Activity activity) {
        return checkLocation(activity);
    }

    public static boolean checkLocationReady(Activity activity) {
        return checkLocation(activity);
    }
}
