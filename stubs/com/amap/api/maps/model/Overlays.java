// Part of the stand-in for the AMap SDK's map model: what holds the markers and shapes and is told when one is removed.
package com.amap.api.maps.model;

public interface Overlays {
    void remove(Object overlay);
}
