/*
 * Connects a route's customer map and pager with its presenter. The presenter reacts to map
 * movement, marker taps and page swipes. The view shows customers as both list and markers,
 * scrolls the pager, focuses or unfocuses one customer, and reports how many customers lack a
 * location.
 */
package com.talnodex.visit.contract;

import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.visit.entity.VisitRouteDetail;

import java.util.List;

public interface VisitRouteDetailContract {

    interface VisitCustomerView {
        void showLoading();

        void hideLoading();

        void showToast(String content);

        void showCustomers(List<VisitRouteDetail.Customer> customers);

        void scrollToCustomer(int position);

        void updateNoLocationCount(int count);

        void showMarkers(List<VisitRouteDetail.Customer> customers);

        void refreshMap();

        void closeView();

        void openCustomerDetail(String customerCode);

        void focusCustomer(VisitRouteDetail.Customer customer);

        void unfocusCustomer(VisitRouteDetail.Customer customer);
    }

    interface VisitCustomerPresenterApi {
        void load();

        void startLoading();

        void stopLoading();

        void openCustomerDetail();

        /**
         * Receives a marker together with the zoom level, so the presenter can react to both the
         * marker and how far the map is zoomed.
         */
        void onMapStatusChange(MapMarkerItem<VisitRouteDetail.Customer> marker, float zoom);

        void onMarkerClick(MapMarkerItem marker);

        void onPageSelected(int position);
    }
}
