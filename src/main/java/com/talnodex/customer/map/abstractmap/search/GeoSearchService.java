package com.talnodex.customer.map.abstractmap.search;

import com.talnodex.customer.map.abstractmap.entity.Poi;
import com.talnodex.customer.map.abstractmap.entity.PoiSearchSuggestion;

import java.util.List;

public interface GeoSearchService {

    /**
     * Places within radius metres of the point, pageSize to a page, pages counted from 0.
     */
    void searchNearbyPois(double latitude, double longitude, int radius, int pageIndex, int pageSize,
                          PoiSearchCallback<? super List<Poi>> callback);

    /**
     * Places matching keyword in city. When the city has none but other cities have, the callback
     * gets those cities as suggestions.
     */
    void searchPoiByKeyword(String keyword, String city, int pageIndex, int pageSize,
                            PoiSearchCallback<? super List<Poi>> callback);

    interface PoiSearchCallback<T> {
        void onResult(T result);

        void onSuggestions(List<PoiSearchSuggestion> suggestions);

        void onEmpty();

        void onError(int errorCode, String desc);
    }
}
