/*
 * Callbacks a search presenter uses to attach its adapter, show or hide results, end loading and
 * report clicks.
 */
package com.talnodex.search.view;

import com.talnodex.search.adapter.SearchResultAdapter;

/**
 * 搜索结果的显示
 */
public interface SearchResultView {

    void setAdapter(SearchResultAdapter adapter);

    void showResults(boolean hasResults);

    void finishLoading();

    void onResultClicked(int type, String title);
}
