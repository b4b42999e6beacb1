/*
 * Opens route planning in an external map app from a start and an end coordinate, with one static
 * method per app; launch failures are printed and swallowed, so callers get no result.
 */
package com.talnodex.map.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;

/**
 * 百度地图导航、高德地图导航相关代码
 */
public class NavigationLauncher {

    /**
     * 开始导航
     *
     * @param context
     */
    public static void openBaiduTransit(final Context context, double srcLatitude, double srcLongitude, double destLatitude, double destLongitude) {
        // 构建 导航参数
        LatLng start = new LatLng(srcLatitude, srcLongitude);
        LatLng end = new LatLng(destLatitude, destLongitude);
        RouteParaOption para = new RouteParaOption()
                .startPoint(start)
                .endPoint(end);

        try {
            // Any exception thrown while opening the route is printed and ignored.
            BaiduMapRoutePlan.openBaiduMapTransitRoute(para, context);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public static void openAmapRoute(Context context, double srcLatitude, double srcLongitude, double destLatitude, double destLongitude) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        String path = "&slat=" + srcLatitude + "&slon=" + srcLongitude;
        String endPat = "&dlat=" + destLatitude + "&dlon=" + destLongitude;
        // Coordinates are appended as slat/slon and dlat/dlon query parameters using
        // Double.toString, e.g. 39.9 becomes "39.9".
        i.setData(Uri.parse("androidamap://route?sourceApplication=ExampleApp" + path + endPat + "&dev=0&m=0&t=1"));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // Lets the launch work from a non-Activity context such as the application context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pinning the package means only that app can take the intent; if it is not installed,
        // startActivity throws and the catch below swallows it.
        i.setPackage("com.autonavi.minimap");
        try {
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
