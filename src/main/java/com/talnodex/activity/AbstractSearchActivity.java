/*
 * Adapts the generic search base so each query yields one map of result lists. search wraps the
 * map from doSearch in a one-element list, onResult hands that element to showSearchResult, and
 * isMatchResult checks the first element for a "matches" key. Subclasses supply doSearch and
 * showSearchResult, and query changes are ignored.
 */
package com.talnodex.activity;

import android.support.annotation.NonNull;

import com.talnodex.base.ui.BasicAbstractSearchActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each search yields a one-element list holding the single map built by doSearch.
 */
public abstract class AbstractSearchActivity extends BasicAbstractSearchActivity<HashMap<String,List<Map<String,String>>>>{

    @Override
    protected boolean isMatchResult(List data) {
        if(data != null && data.size() > 0){
            Object item = data.get(0);
            if(item instanceof HashMap){
                HashMap map = (HashMap)item;
                // A result counts as a match when the map has a "matches" key, even if the list
                // under that key is empty.
                return map.containsKey("matches");
            }
        }
        return false;
    }

    @NonNull
    @Override
    protected List<HashMap<String, List<Map<String, String>>>> search(String query) {
        final HashMap<String, List<Map<String, String>>> resultMap = doSearch(query);
        return Collections.singletonList(resultMap);
    }

    @Override
    protected void onResult(List<HashMap<String, List<Map<String, String>>>> data) {
        super.onResult(data);
        // get(0) relies on search always returning a one-element list.
        showSearchResult(data.get(0));
    }

    @Override
    protected void onQueryChanged(String query) {

    }

    protected abstract HashMap<String,List<Map<String,String>>> doSearch(String query);

    protected abstract void showSearchResult(HashMap<String, List<Map<String, String>>> map);

}
