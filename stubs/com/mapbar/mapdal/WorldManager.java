// Stand-in for the Mapbar SDK's WorldManager: region names at a point, from the nearest place this machine knows (LocalData).
package com.mapbar.mapdal;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LocalData;

public class WorldManager {
    private static final int ROOT = 0;
    private static final WorldManager INSTANCE = new WorldManager();

    public static WorldManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public int getRoot() {
        return ROOT;
    }

    /**
     * Level 1 is the province, 2 the city and 4 the district; null where no place is known.
     */
    public String getRegionNameByPosition(Point position, int level) {
        LocalData.Place place = LocalData.nearest(new LatLng(position.y / 100000.0, position.x / 100000.0), 0);
        if (place == null) {
            return null;
        }
        String name = level == 1 ? place.province : level == 2 ? place.city : level == 4 ? place.district : null;
        return name == null || name.isEmpty() ? null : name;
    }

    /**
     * The code of the region of that level at the position, or the root where none is known.
     */
    public int getRegionIdByPosition(Point position, int level) {
        String name = getRegionNameByPosition(position, level);
        int code = name == null ? -1 : LocalData.regionCode(name);
        return code < 0 ? ROOT : code;
    }
}
