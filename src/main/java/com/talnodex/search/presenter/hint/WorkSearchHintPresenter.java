/*
 * Keeps search history under the work-search key, separate from the employee search history.
 */
package com.talnodex.search.presenter.hint;

import com.talnodex.search.view.SearchView;

public class WorkSearchHintPresenter extends SearchHintPresenter {

    public WorkSearchHintPresenter(SearchView view) {
        super(view);
    }

    @Override
    protected String getHistoryKey() {
        return "search_history_work";
    }
}
