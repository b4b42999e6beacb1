package com.talnodex.customer.map.abstractmap.entity;

/**
 * A city where a keyword has results, and how many.
 */
public class PoiSearchSuggestion {
    private final String cityName;
    private final int suggestionNum;

    public PoiSearchSuggestion(String cityName, int suggestionNum) {
        this.cityName = cityName;
        this.suggestionNum = suggestionNum;
    }

    public String getCityName() {
        return cityName;
    }

    public int getSuggestionNum() {
        return suggestionNum;
    }
}
