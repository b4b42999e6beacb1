/*
 * Defines the two sides of a search screen. The presenter receives keywords, load-more requests
 * and the chosen result. It answers through the view with results, an empty state, messages and
 * control of the load-more footer.
 */
package com.talnodex.customer.contacts.selectcustomer.datasearch;

import java.util.List;

public interface DataSearchContract {

    interface DataSearchView {

        void showEmptyState();

        void showItems(List<DataSearchResult> results);

        void showMessage(String message);

        void setLoadMoreEnabled(boolean enable);

        void hideLoadMoreFooter();
    }

    interface DataSearchPresenter {

        void search(String searchKeyword);

        void loadMore();

        void onItemSelected(DataSearchResult result);
    }

}
