// Stand-in for the Baidu search SDK's PoiSearch: nearby search over the places this machine knows (LocalData), answered in BD-09.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LocalData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        if (option.location == null) {
            return false;
        }
        final List<PoiInfo> found = new ArrayList<>();
        for (LocalData.Place place : LocalData.search(option.keyword, null, null, 0)) {
            PoiInfo info = new PoiInfo();
            info.name = place.name;
            info.address = place.address;
            info.location = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
                    .coord(new LatLng(place.latitude, place.longitude)).convert();
            if (DistanceUtil.getDistance(option.location, info.location) <= option.radius) {
                found.add(info);
            }
        }
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(DistanceUtil.getDistance(option.location, a.location),
                            DistanceUtil.getDistance(option.location, b.location));
                }
            });
        }
        int first = option.pageNum * option.pageCapacity;
        final List<PoiInfo> page = new ArrayList<>(found.subList(Math.min(first, found.size()),
                Math.min(first + option.pageCapacity, found.size())));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Even a page with no hits is delivered here as a result holding an empty
                    // list; the SDK instead reports RESULT_NOT_FOUND for such a search.
                    listener.onGetPoiResult(new PoiResult(page));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
