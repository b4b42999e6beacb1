// Stand-in for the AMap location SDK's AMapLocationListener: receives the fixes of a client.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
