// Stand-in for the Mapbar SDK's PoiQuery: nearby search by POI type over the places this machine knows (LocalData).
package com.mapbar.poiquery;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LocalData;

import java.util.ArrayList;
import java.util.List;

public class PoiQuery {
    private static final int EVENT_NO_RESULT = 2;
    private static final int EVENT_RESULT = 4;
    private static final int ERROR_NONE = 0;
    private static final int ERROR_NO_RESULT = 2;

    private static final int PARAM_PAGE_SIZE = 1;
    private static final int PARAM_SEARCH_RANGE = 7;
    private static final PoiQuery INSTANCE = new PoiQuery();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int pageSize = 10;
    private int searchRange = 1000;
    private EventHandler callback;
    private List<PoiFavoriteInfo> results = new ArrayList<>();

    public static PoiQuery getInstance() {
        return INSTANCE;
    }

    public void init(PoiQueryInitParams params) {
        pageSize = params.pageSize;
        searchRange = params.searchRange;
    }

    public void setMode(int mode) {
    }

    public void setCallback(EventHandler callback) {
        this.callback = callback;
    }

    public void setQueryParams(int param, int value) {
        if (param == PARAM_PAGE_SIZE) {
            pageSize = value;
        } else if (param == PARAM_SEARCH_RANGE) {
            searchRange = value;
        }
    }

    /**
     * Places of that type within the search range of the E5 point (x longitude, y latitude), nearest first.
     */
    public void queryNearby(Point position, int typeIndex, String keyword) {
        String type = PoiTypeManager.getInstance().getName(typeIndex);
        List<PoiFavoriteInfo> found = new ArrayList<>();
        LatLng center = new LatLng(position.y / 100000.0, position.x / 100000.0);
        for (LocalData.Place place : LocalData.search(keyword, null, center, searchRange)) {
            if (type != null && !type.equals(place.type)) {
                continue;
            }
            PoiFavoriteInfo info = new PoiFavoriteInfo();
            info.fav.name = place.name;
            info.fav.address = place.address;
            info.fav.pos = new Point((int) (place.longitude * 100000), (int) (place.latitude * 100000));
            info.distance = place.distance;
            found.add(info);
        }
        results = found;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (results.isEmpty()) {
                        callback.onPoiQuery(EVENT_NO_RESULT, ERROR_NO_RESULT, null);
                    } else {
                        callback.onPoiQuery(EVENT_RESULT, ERROR_NONE, null);
                    }
                }
            }
        });
    }

    public int getResultNumber() {
        return results.size();
    }

    public int getCurrentPageFirstResultIndex() {
        return 0;
    }

    public int getCurrentPageLastResultIndex() {
        return Math.min(results.size(), pageSize) - 1;
    }

    public PoiFavoriteInfo getResultAsPoiFavoriteInfo(int index) {
        return index >= 0 && index < results.size() ? results.get(index) : null;
    }

    public interface EventHandler {
        void onPoiQuery(int event, int error, Object result);
    }
}
