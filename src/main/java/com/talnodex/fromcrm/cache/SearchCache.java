package com.talnodex.fromcrm.cache;

import java.util.List;

/**
 * Purpose: Contract between BasicSearchActivity and caching mechanism
 */

public interface SearchCache<T> {
    /**
     * Page 1 replaces the results shown by the activity; higher pages are appended.
     */
    List<T> loadPage(String key, int page);

    int getTotalCount();

    String getKeyword();

    List<String> getHistory();

    void addHistory(String item);

    void clearHistory();
}
