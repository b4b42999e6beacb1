// Stand-in for the AMap SDK's TextureMapView: the same plain map view as MapView.
package com.amap.api.maps;

import android.content.Context;

public class TextureMapView extends MapView {

    public TextureMapView(Context context, AMapOptions options) {
        super(context, options);
    }
}
