// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: marker images from resources.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
