/*
 * Gets one location fix from the Baidu client and hands the result to every registered listener as
 * an Android Message, on the thread that called start. start builds the client and its listener.
 * The first fix that arrives stops the client, and the Message then goes through each listener's
 * onMessage default chain.
 */
package com.talnodex.geo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnodex.dao.config.BDPointInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 单次定位：成功时发送 what=2305、obj为BDPointInfo 的消息，失败时发送 what=2306
 */
public class LocationHelper {

    private final Context context;
    /**
     * Listeners added before the result is delivered all receive it. setListener replaces all of
     * them with one.
     */
    private final List<BaseDataHandler.MessageListener> listeners = new ArrayList<>();
    private LocationClient client;

    public LocationHelper(Context context) {
        this.context = context;
    }

    public void addListener(BaseDataHandler.MessageListener listener) {
        listeners.add(listener);
    }

    public void setListener(BaseDataHandler.MessageListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    public void start() {
        // Results are posted to the caller's looper when it has one, and to the main thread
        // otherwise.
        final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The listener removes itself and stops the client on its first callback, so each
                // start gives one result.
                client.unRegisterLocationListener(this);
                client.stop();
                final Message msg = Message.obtain();
                // A null location goes to the failure branch, as does any fix whose type is not
                // GPS, network or offline.
                int type = location == null ? 0 : location.getLocType();
                if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                        || type == BDLocation.TypeOffLineLocation) {
                    JsonObject point = new JsonObject();
                    point.addProperty("address", location.getAddrStr());
                    point.addProperty("latitude", location.getLatitude());
                    point.addProperty("longitude", location.getLongitude());
                    msg.what = 2305;
                    msg.obj = new Gson().fromJson(point, BDPointInfo.class);
                } else {
                    msg.what = 2306;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Iterates over a copy, so a listener may add or replace listeners while
                        // it is being notified.
                        for (BaseDataHandler.MessageListener listener : new ArrayList<>(listeners)) {
                            listener.onMessage(msg);
                        }
                    }
                });
            }
        });
        client.start();
    }
}
