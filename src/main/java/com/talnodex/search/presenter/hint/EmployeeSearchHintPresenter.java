/*
 * Keeps this page's search history under its own key, separate from the histories of other search
 * pages.
 */
package com.talnodex.search.presenter.hint;

import com.talnodex.search.view.SearchView;

public class EmployeeSearchHintPresenter extends SearchHintPresenter {

    public EmployeeSearchHintPresenter(SearchView view) {
        super(view);
    }

    @Override
    protected String getHistoryKey() {
        return "search_history_employee_role";
    }
}
