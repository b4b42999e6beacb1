// Stand-in for the Baidu map SDK's OverlayOptions: the settings of something to add to the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay build(BaiduMap map);
}
