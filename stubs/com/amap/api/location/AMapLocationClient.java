// Stand-in for the AMap location SDK's AMapLocationClient: delivers the fix configured on this machine (LocalData) instead of a device's.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LocalData;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = currentLocation();
            for (AMapLocationListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChanged(location);
            }
            if (started) {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    /**
     * The context is ignored in this stub; AMap's client needs it to reach the device's location
     * services.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(locate);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    /**
     * Each fix comes from LocalData with a fixed 30 m accuracy and the current time, unlike AMap,
     * which measures the device. When no fix is configured, the result carries
     * ERROR_CODE_FAILURE_LOCATION.
     */
    private static AMapLocation currentLocation() {
        AMapLocation location = new AMapLocation("lbs");
        LocalData.Place fix = LocalData.fix();
        if (fix == null) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("no position fix is configured on this machine");
            return location;
        }
        location.setLatitude(fix.latitude);
        location.setLongitude(fix.longitude);
        location.setAccuracy(30f);
        location.setTime(System.currentTimeMillis());
        location.setAddress(fix.address);
        location.setPoiName(fix.name);
        location.setProvince(fix.province);
        location.setCity(fix.city);
        location.setDistrict(fix.district);
        return location;
    }
}
