// Stand-in for the AMap SDK's AMapOptions: the settings a map view is built with.
package com.amap.api.maps;

public class AMapOptions {
    boolean zoomControlsEnabled = true;

    public AMapOptions zoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
        return this;
    }
}
