/*
 * Static helpers that read the active network from ConnectivityManager, the subscriber id from
 * TelephonyManager and the preferred APN from the telephony content provider. Each helper reduces
 * what it reads to a boolean, a string or a small integer. The methods share no state, and each
 * asks the system service again on every call.
 */
package com.talnodex.network;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class NetworkUtils {
    /**
     * Returns true when an active network exists and is available, meaning a connection is
     * possible. Returns false when there is no service or no active network. isConnected below is
     * stricter and needs an established connection.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return (networkInfo != null && networkInfo.isAvailable());
        }
        return false;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getNetworkTypeName(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns an empty string when no network is active; otherwise it returns the type name
        // the system reports for the active network, such as WIFI or MOBILE.
        return connectivityManager.getActiveNetworkInfo() != null ? connectivityManager
                .getActiveNetworkInfo().getTypeName() : "";

    }

    public static String getSubscriberId2(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String subscriberId2 = tm.getSubscriberId();
        // A null subscriber id becomes an empty string, so callers always get a non-null value.
        return (null == subscriberId2) ? "" : subscriberId2;
    }

    public static String getApnProxyType(Context context) {
        // Reads the proxy column of the first row of the preferred APN and maps the two fixed
        // proxy values to their labels. Any other proxy, an empty result or any exception raised
        // while querying leaves the result empty.
        String type = "";
        Cursor cursor = null;
        Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
        try {
            cursor = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                String proxyStr = cursor.getString(cursor.getColumnIndex("proxy"));
                if (proxyStr.equals("10.0.0.172")) {
                    type = "cmwap";
                } else if (proxyStr.equals("10.0.0.200")) {
                    type = "ctwap";
                }
                cursor.close();
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return type.toLowerCase();
    }

    /**
     * 0 without a network, 2, 3 or 4 for a 2G, 3G or 4G mobile network, 5 for Wi-Fi.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return 0;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return 5;
        }
        // A connection that is not Wi-Fi is classified by its subtype. The listed 2G subtypes give
        // 2 and LTE gives 4. Every other subtype, including unknown ones, falls through to 3.
        switch (networkInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 3;
        }
    }

}
