// Stand-in for the AMap search SDK's PoiSearch: keyword and nearby search over the places this machine knows (LocalData).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public PoiResult searchPOI() throws AMapException {
        LatLng center = bound == null ? null
                : new LatLng(bound.center.getLatitude(), bound.center.getLongitude());
        List<LocalData.Place> places = LocalData.search(query.keyword, query.type, center,
                bound == null ? 0 : bound.radius);
        List<LocalData.Place> inCity = new ArrayList<>();
        for (LocalData.Place place : places) {
            if (query.city == null || query.city.isEmpty()
                    || place.city.contains(query.city) || query.city.contains(place.city)) {
                inCity.add(place);
            }
        }
        ArrayList<PoiItem> items = new ArrayList<>();
        int first = query.pageNum * query.pageSize;
        for (int i = first; i < inCity.size() && i < first + query.pageSize; i++) {
            items.add(new PoiItem(inCity.get(i)));
        }
        return new PoiResult(query, items);
    }

    /**
     * Runs the search on the main thread in this stub, whereas the AMap SDK searches in the
     * background and only delivers the result on the main thread.
     */
    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                try {
                    listener.onPoiSearched(searchPOI(), 1000);
                } catch (AMapException e) {
                    listener.onPoiSearched(null, 1900);
                }
            }
        });
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /**
         * The sortByDistance flag is ignored in this stub, whereas the AMap SDK uses it to order
         * results by distance from the center.
         */
        public SearchBound(LatLonPoint center, int radius, boolean sortByDistance) {
            this.center = center;
            this.radius = radius;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }
}
