/*
 * Runs a keyword search for points of interest and tells the attached view what to show: history
 * keywords, result lists, city suggestions, hints and progress. Every user event (typing, tapping
 * a history row or a suggestion, picking a city) ends in search. search starts the map lookup on a
 * cached thread pool and posts each callback back to the main thread before it touches the shared
 * lists or the view. The city searched depends on citySelected: while it is true, selectedCity
 * from a tapped suggestion is used instead of city. load must be called once after construction to
 * fill the first screen.
 */
package com.talnodex.customer.map.page.search;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.customer.map.delegate.MapDelegate;
import com.talnodex.customer.map.abstractmap.search.GeoSearchService;
import com.talnodex.customer.map.abstractmap.entity.Poi;
import com.talnodex.customer.map.abstractmap.entity.PoiSearchSuggestion;
import com.talnodex.lib.common.viewproxy.ViewProxy;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerPoiSearchPresenter extends ViewProxy<CustomerPoiSearchContract.View2> {

    private final MapDelegate mapDelegate;
    /**
     * Filled by load from keywordOne and keywordTwo, skipping empty ones, so it holds zero to two
     * entries. onHistoryClick indexes into it by list position.
     */
    private final List<String> historyKeywords;
    /**
     * Results of the last successful search, cleared and refilled in onResult. onPoiClick indexes
     * into it, so its order must match the order the view was given.
     */
    private final List<Poi> pois;
    private final List<PoiSearchSuggestion> suggestions;
    private final String keywordOne;
    private final String keywordTwo;
    private final String initialKeyword;
    private final ArrayList<Poi> initialPois;

    /**
     * Default search city, used whenever citySelected is false. Only onCityResult replaces it.
     */
    private String city;
    /**
     * City of the last tapped suggestion. It is read only while citySelected is true.
     */
    private String selectedCity;
    /**
     * Last keyword passed to search, including an empty one. onPoiClick and onConfirm hand it back
     * to the view.
     */
    private String currentKeyword;
    private boolean citySelected;

    public CustomerPoiSearchPresenter(CustomerPoiSearchContract.View2 view,
                                      String city, String keywordOne, String keywordTwo,
                                      String keyword, ArrayList<Poi> initialPois) {
        this.attach(view);
        this.city = city;
        this.keywordOne = keywordOne;
        this.keywordTwo = keywordTwo;
        historyKeywords = new ArrayList<>();
        pois = new ArrayList<>();
        suggestions = new ArrayList<>();
        this.initialKeyword = keyword;
        this.initialPois = initialPois;

        // A null or empty initialPois leaves pois empty, so load falls back to the history list.
        if (!CollectionUtils.isEmpty(this.initialPois)) {
            pois.addAll(this.initialPois);
        }

        currentKeyword = initialKeyword;

        // Built from the application context rather than from the attached view.
        mapDelegate = new MapDelegate(SOSApplication.getAppContext());
    }

    /**
     * Results are shown only when both initial POIs and an initial keyword exist. For example,
     * keyword "cafe" with no POIs still shows the history list.
     */
    public void load() {
        if (!TextUtils.isEmpty(keywordOne)) {
            historyKeywords.add(keywordOne);
        }
        if (!TextUtils.isEmpty(keywordTwo)) {
            historyKeywords.add(keywordTwo);
        }

        if (CollectionUtils.isEmpty(initialPois) || TextUtils.isEmpty(initialKeyword)) {
            getView().showSuggestions(historyKeywords);
        } else {
            getView().setKeywordText(currentKeyword);
            getView().showPoiResults(pois);
        }
    }

    public void onClose() {
        getView().close();
    }

    public void onCityClick() {
        getView().openCitySelect();
    }

    /**
     * position must be a valid index into historyKeywords. The keyword is put into the view before
     * the search starts.
     */
    public void onHistoryClick(int position) {
        String keyword = historyKeywords.get(position);
        getView().setKeyword(keyword);
        search(keyword);
    }

    /**
     * An empty keyword clears the list without starting a lookup. Any other keyword first drops a
     * suggestion city, so the search runs against city again.
     */
    public void onKeywordChanged(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            getView().showEmptyPoiList();
        } else {
            // Drops an active suggestion city and re-applies the default city label.
            if (citySelected) {
                citySelected = false;
                getView().setCityText(city);
            }
            search(keyword);
        }
    }

    /**
     * Stores the keyword before the empty check, so clearing the input also clears what onConfirm
     * returns.
     */
    private void search(final String keyword) {
        currentKeyword = keyword;
        if (TextUtils.isEmpty(keyword)) {
            getView().showEmptyPoiList();
            return;
        }

        // 当前城市
        final String cityName = citySelected ? selectedCity : city;

        getView().showProgress();

        // cityName is fixed when search is called, so a city change made while a lookup runs does
        // not change that lookup.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                mapDelegate.searchPoiByKeyword(keyword, cityName, 0, 50, new GeoSearchService.PoiSearchCallback<List<Poi>>() {
                    @Override
                    public void onResult(final List<Poi> result) {
                        // Each callback posts to the main thread because it writes pois or
                        // suggestions and calls the view.
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                pois.clear();
                                pois.addAll(result);

                                getView().hideProgress();
                                getView().showListView();
                                // 根据city确定获取pois，就要隐藏hint
                                if (!citySelected) {
                                    getView().hideHint();
                                }
                                getView().showPoiResults(pois);
                            }
                        });
                    }

                    @Override
                    public void onSuggestions(final List<PoiSearchSuggestion> result) {
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                suggestions.clear();
                                suggestions.addAll(result);

                                getView().hideProgress();
                                getView().showListView();
                                // The hint names the city that was searched, not the city that is
                                // current now.
                                getView().showHint(true, cityName);
                                getView().showSuggestionResults(suggestions);
                            }
                        });
                    }

                    @Override
                    public void onEmpty() {
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideProgress();
                                getView().hideHint();
                                getView().showEmptyView();
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, final String desc) {
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideProgress();
                                getView().showToast(desc);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Chooses the city by the same rule as search and returns the tapped POI along with the whole
     * result list.
     */
    public void onPoiClick(int position) {
        String cityName = citySelected ? selectedCity : city;
        getView().returnPoi(pois.get(position), pois, cityName, currentKeyword);

    }

    /**
     * Switches the search to the suggestion's city and runs the current keyword again there.
     */
    public void onSuggestionClick(int position) {
        selectedCity = suggestions.get(position).getCityName();
        citySelected = true;

        getView().showHint(false, selectedCity);
        getView().setCityText(selectedCity);

        search(currentKeyword);
    }

    /**
     * Acts only on RESULT_OK with non-null data and a non-empty "key_city" extra. A new city also
     * drops any suggestion city before the search runs again.
     */
    public void onCityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            String city = data.getStringExtra("key_city");
            if (!TextUtils.isEmpty(city)) {
                this.city = city;

                citySelected = false;
                selectedCity = null;

                getView().setCityText(city);
                search(currentKeyword);
            }
        }
    }

    /**
     * Returns the typed keyword itself instead of a chosen POI.
     */
    public void onConfirm() {
        getView().finishWithAddress(currentKeyword);
    }

    /**
     * Shows the stored suggestions again without a new lookup. selectedCity is kept but not read
     * until another suggestion sets citySelected.
     */
    public void onBackToCities() {
        citySelected = false;

        getView().showListView();
        getView().showHint(true, city);
        getView().setCityText(city);
        getView().showSuggestionResults(suggestions);
    }

}
