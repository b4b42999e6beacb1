/*
 * Lists the screen actions the search presenter can ask its view to carry out.
 */
package com.talnodex.visit.visitroute.selectcustomer.search;

public interface SearchSelectCustomerContract {
    interface SearchView {
        void goToSelectedList();

        void goToNewVisitLine();

        void showMessage(String message);

        void showSelectedCount(int count);
    }
}
