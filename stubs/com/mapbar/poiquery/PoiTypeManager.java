// Stand-in for the Mapbar SDK's PoiTypeManager: numbers the POI type names that queries are asked for.
package com.mapbar.poiquery;

import java.util.ArrayList;
import java.util.List;

public class PoiTypeManager {
    private static final PoiTypeManager INSTANCE = new PoiTypeManager();

    private final List<String> names = new ArrayList<>();

    public static PoiTypeManager getInstance() {
        return INSTANCE;
    }

    public synchronized int getIndexByName(String name) {
        if (!names.contains(name)) {
            names.add(name);
        }
        return names.indexOf(name);
    }

    synchronized String getName(int index) {
        return index >= 0 && index < names.size() ? names.get(index) : null;
    }
}
