/*
 * Shows and records search history for one page. Reads and writes go to SearchHistory under the
 * key each subclass returns.
 */
package com.talnodex.search.presenter.hint;

import com.talnodex.fromcrm.util.SearchHistory;
import com.talnodex.search.view.SearchView;

/**
 * 搜索提示：未输入时显示的搜索历史，按页面分开保存
 */
public abstract class SearchHintPresenter {
    protected SearchView view;

    public SearchHintPresenter(SearchView view) {
        this.view = view;
    }

    /**
     * Must return the same key on every call, so that the history shown matches the history saved.
     */
    protected abstract String getHistoryKey();

    public void showHints() {
        view.showHistory(SearchHistory.getHistory(getHistoryKey()));
    }

    public void addHistory(String query) {
        SearchHistory.addHistory(getHistoryKey(), query);
    }
}
