// Stand-in for the Baidu search SDK's PoiInfo: one place found, located in BD-09.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
}
