/*
 * Gets positions from the Baidu location SDK and reports them through the LocationCallback. The
 * constructor configures the client once. start registers the SDK listener and starts the client.
 * Each SDK callback either turns a GPS or network fix into a LocationPoint or reports a failure,
 * then stops the client. When no listener is set, results are dropped but the client is still
 * stopped.
 */
package com.talnodex.device.location.baidu;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.StringResources;
import com.talnodex.device.location.LocationPoint;
import com.talnodex.device.location.LocationProvider;
import com.talnodex.mgm.R;
import com.talnodex.util.NetUtil;

/**
 * 使用百度地图的位置信息获取
 */
public class BaiduLocationProvider extends LocationProvider {

    private LocationClient client;
    /**
     * Keeps a second SDK listener from being added when start is called again.
     */
    private boolean      registered;

    public BaiduLocationProvider(Context context) {
        super(context);

        registered = false;
        client = new LocationClient(context);
        client.setLocOption(createClientOption());
    }

    @NonNull
    private LocationClientOption createClientOption() {
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);// 打开gps
        option.setCoorType("gcj02"); // 设置坐标类型
        option.setProdName("com.example.sales.4.0");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // Requests fixes every 3000 ms, but the listener stops the client after each callback it
        // handles.
        option.setScanSpan(3000);

        return option;
    }

    private void registerListener() {
        BDLocationListener locationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                VdsAgent.onReceiveLocation(this, location);
                // Only the GPS and network location types count as a fix; any other type takes the
                // failure branch.
                int errorCode = location.getLocType();
                if (errorCode == BDLocation.TypeGpsLocation || errorCode == BDLocation.TypeNetWorkLocation) {
                    LocationPoint point = toLocationPoint(location);
                    if (listener != null) {
                        listener.onLocationReceived(point);
                    }
                } else {
                    if (listener != null) {
                        // With no network the failure goes out as -253 with the wangluoweilianjie
                        // string; otherwise it goes out as 101 with dingweishibai.
                        if (!NetUtil.isNetworkAvailable(context)) {
                            listener.onFailure(-253, StringResources.getString(R.string.wangluoweilianjie));
                        } else {
                            if (listener != null) {
                                listener.onFailure(101, StringResources.getString(R.string.dingweishibai));
                            }
                        }
                    }
                }

                // Runs on success and on failure alike, so a new start call is needed for further
                // positions.
                stop();
            }
        };

        client.registerLocationListener(locationListener);
        registered = true;
    }

    @NonNull
    private LocationPoint toLocationPoint(BDLocation location) {
        int errorCode = location.getLocType();

        LocationPoint point = new LocationPoint();
        // Type 0 marks a GPS fix and 1 a network fix. Only those two location types reach this
        // method, so 1 never stands for anything else.
        point.setType(errorCode == BDLocation.TypeGpsLocation ? 0 : 1);
        point.setRadius(location.getRadius());
        // The client is set to GCJ-02, the coordinates of the maps and of the customers' locations.
        point.setLatitude(location.getLatitude());
        point.setLongitude(location.getLongitude());
        point.setAddress(location.getAddrStr());
        point.setProvince(location.getProvince());
        point.setCity(location.getCity());
        point.setDistrict(location.getDistrict());
        point.setStreet(location.getStreet());
        return point;
    }

    /**
     * Can be called repeatedly: the registered flag and isStarted keep it from registering twice
     * or restarting a running client.
     */
    @Override
    public void start() {
        if (!registered) {
            registerListener();
        }

        if (!client.isStarted()) {
            client.start();
        }
    }

    /**
     * Does nothing when there is no client or it is already stopped.
     */
    public void stop() {
        if (client != null && client.isStarted()) {
            client.stop();
        }
    }
}
