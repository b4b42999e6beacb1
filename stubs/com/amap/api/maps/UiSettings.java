// Stand-in for the AMap SDK's UiSettings: which controls and gestures the map offers.
package com.amap.api.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled;
    private boolean gesturesEnabled = true;

    UiSettings(boolean zoomControlsEnabled) {
        this.zoomControlsEnabled = zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        this.gesturesEnabled = enabled;
    }
}
