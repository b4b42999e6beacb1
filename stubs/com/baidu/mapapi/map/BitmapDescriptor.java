// Stand-in for the Baidu map SDK's BitmapDescriptor: the image of a marker, as a drawable resource.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
