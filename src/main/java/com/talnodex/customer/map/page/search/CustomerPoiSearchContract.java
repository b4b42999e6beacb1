/*
 * Declares the calls the POI search presenter makes on its screen. CustomerPoiSearchActivity
 * implements them to swap lists, show progress and hints, and finish with a result.
 */
package com.talnodex.customer.map.page.search;

import com.talnodex.customer.map.abstractmap.entity.Poi;
import com.talnodex.customer.map.abstractmap.entity.PoiSearchSuggestion;

import java.util.List;

/**
 * 客户选点搜索接口
 */

public interface CustomerPoiSearchContract {

    interface View2 {

        void close();

        void showToast(String content);

        void showSuggestions(List<String> suggestions);

        void setKeyword(String keyword);

        void showProgress();

        void hideProgress();

        void showEmptyView();

        void showListView();

        void showSuggestionResults(List<PoiSearchSuggestion> results);

        void showPoiResults(List<Poi> results);

        void setKeywordText(String keyword);

        /**
         * Ends the screen with the picked POI, the full result list, the city and the keyword.
         */
        void returnPoi(Poi poi, List<Poi> poiList, String city, String keyword);

        void showEmptyPoiList();

        void openCitySelect();

        void setCityText(String city);

        void finishWithAddress(String address);

        void hideHint();

        /**
         * In the activity, allCity true reports no results in cityName, while false announces a
         * switch to cityName and offers the other cities.
         */
        void showHint(boolean allCity, String cityName);

    }
}
