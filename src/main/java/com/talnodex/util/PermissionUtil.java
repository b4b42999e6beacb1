/*
 * Answers device-state questions: whether a permission is granted, whether the ringer is in normal
 * mode, and whether GPS location is usable. The GPS check combines permission and provider checks.
 */
package com.talnodex.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        try {
            // Any result other than PERMISSION_DENIED counts as granted, and any exception counts
            // as not granted.
            return context.getPackageManager().checkPermission(permission,
                    DensityUtil.getPackageName(context)) != PackageManager.PERMISSION_DENIED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 判断手机是否处于正常模式
     * @param context
     * @return
     */
    public static boolean isRingerNormal(Context context){
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Silent and vibrate modes both return false.
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }


    /**
     * 判断手机GPS是否开启且权限已授予
     */
    public static boolean isGpsLocationEnabled(Context context) {
        boolean granted = false;
        if (PermissionUtil.hasPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationManager lm = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            boolean gpsOpened = false;
            try {
                // An exception here leaves gpsOpened false, so GPS is reported as unavailable.
                gpsOpened = lm
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (gpsOpened) {
                // The permission is checked again through the runtime permission API, so all three
                // checks must pass for a true result.
                granted = ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            }
        }
        return granted;
    }
}
