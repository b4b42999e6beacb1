/*
 * Gets fixes from the Baidu location client and turns them into HcLocation objects for the shared
 * receiver. start builds and starts a client with fixed options, Baidu calls the inner listener,
 * toHcLocation converts coordinates and filters by result code, and BaseLocator.deliver hands the
 * result on. stop unregisters the listener and drops the client.
 */
package com.talnodex.location.locators;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.growingio.android.sdk.agent.VdsAgent;
import com.ixnofen.soslocation.CoordinateConverter2;

/**
 * 百度定位服务
 */
class BaiduLocator extends BaseLocator {

    private LocationClient client;
    private BaiduListener listener;

    public BaiduLocator(int type) {
        super(type);
    }

    @Override
    public void start(Context context, LocationReceiver receiver, Looper looper) {
        // Receiver and looper must be set before client.start(), since the listener reads receiver
        // and deliver reads both.
        this.receiver = receiver;
        this.looper = looper;
        this.client = new LocationClient(context);
        this.listener = new BaiduListener();
        LocationClientOption option = new LocationClientOption();
        // Requests gcj02 coordinates with GPS off, battery-saving mode and no address lookup; the
        // kill-process setting follows a boolean resource.
        option.setCoorType("gcj02");
        option.setOpenGps(false);
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setIsNeedAddress(false);
        option.setIgnoreKillProcess(context.getResources().getBoolean(com.talnodex.mgm.R.bool.instant_run_mode));
        client.setLocOption(option);
        client.registerLocationListener(listener);
        client.start();
    }

    @Override
    public void stop() {
        // The null check makes repeated stop calls, or stop before start, do nothing; the listener
        // field is kept but the client is cleared.
        if (client != null) {
            client.unRegisterLocationListener(listener);
            client.stop();
            client = null;
        }
    }

    private class BaiduListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            VdsAgent.onReceiveLocation(this, bdLocation);
            // Fixes arriving with no receiver are ignored, and fixes whose result code
            // toHcLocation rejects are dropped without notice.
            if (receiver != null) {
                HcLocation l = toHcLocation(bdLocation);
                if (l != null) deliver(l);
            }
        }
    }

    /**百度转HcLocation*/
    private HcLocation toHcLocation(BDLocation bdLocation) {
        Location location = new Location("");
        // The converter returns latitude at index 0 and longitude at index 1, as the two setters
        // below read them.
        double[] latLng = CoordinateConverter2.convert(bdLocation.getLatitude(), bdLocation.getLongitude());
        location.setLongitude(latLng[1]);
        location.setLatitude(latLng[0]);
        location.setAccuracy(bdLocation.getRadius());
        // Only two result codes yield a location: 161 maps to HcLocation type 1 and 61 to type 0;
        // any other code returns null. The constructor's type value is not used here.
        int type = bdLocation.getLocType();
        if (type == 161) {
            return new HcLocation(location, 1);
        } else if (type == 61) {
            return new HcLocation(location, 0);
        } else {
            return null;
        }
    }
}
