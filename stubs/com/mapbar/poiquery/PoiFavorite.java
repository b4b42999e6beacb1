// Stand-in for the Mapbar SDK's POI favourite record: a place's name, address and E5 position.
package com.mapbar.poiquery;

import android.graphics.Point;

public class PoiFavorite {
    public String name;
    public String address;
    public Point pos;
}
