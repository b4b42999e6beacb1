/*
 * Extends the result view with hint text, tab setup, load-more switching and a history list.
 */
package com.talnodex.search.view;

import java.util.List;

/**
 * 搜索页面：输入提示、搜索tab和搜索历史
 */
public interface SearchView extends SearchResultView {

    void setSearchHint(int hintRes);

    void setTabs(int[] iconRes, int[] titleRes);

    void setLoadMoreEnabled(boolean enabled);

    void showHistory(List<String> history);
}
