/*
 * Supplies the history half of SearchCache by delegating to SearchHistory under the key from
 * getKeyword, leaving loadPage and getKeyword to subclasses.
 */
package com.talnodex.fromcrm.cache;

import com.talnodex.fromcrm.util.SearchHistory;

import java.util.List;

/**
 * Purpose: Basic implementation of {@link SearchCache}
 */

public abstract class BaseSearchCache<T> implements SearchCache<T> {
    private int totalCount;

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public List<String> getHistory() {
        return SearchHistory.getHistory(getKeyword());
    }

    @Override
    public void addHistory(String item) {
        SearchHistory.addHistory(getKeyword(), item);
    }

    @Override
    public void clearHistory() {
        SearchHistory.clearHistory(getKeyword());
    }
}
