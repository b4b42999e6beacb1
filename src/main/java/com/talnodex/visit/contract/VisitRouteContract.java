/*
 * Connects the visit-route screen's view and presenter. The presenter side takes user actions
 * (load, reload, edit, share, add customer, delete, customer clicks) and bus events. The view side
 * receives loading state, the route, an empty or error state, and navigation requests.
 */
package com.talnodex.visit.contract;

import com.talnodex.messages.EventBusObject;
import com.talnodex.visit.entity.VisitRouteDetail;

public interface VisitRouteContract {

    interface VisitRouteView {
        void showLoading();

        void hideLoading();

        void showRoute(VisitRouteDetail detail);

        void showError(String message);

        void showMessage(String message);

        void reloadRoute();

        void showEmptyRoute();

        void openEditor(String empCode, String date);

        void openDetail(VisitRouteDetail detail);

        void openCustomerSelector(String empCode, String date);

        void shareRoute(VisitRouteDetail detail);

        void openAddCustomer();

        void showCustomerDetail(String customerCode);
    }

    interface VisitRoutePresenterApi {
        void load();

        void reload();

        void showEmpty();

        void editRoute();

        void openDetail();

        void selectCustomers();

        void shareRoute();

        void addCustomer();

        /**
         * Takes the position of the clicked customer, not its code; the view is expected to open
         * details through showCustomerDetail with a code.
         */
        void onCustomerClick(int index);

        void delete();

        void onEvent(EventBusObject event);
    }
}
