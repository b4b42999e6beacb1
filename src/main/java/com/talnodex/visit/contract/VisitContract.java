/*
 * Declares the two sides of a map-based customer chooser for a route. The view side moves the map
 * and shows customers, area markers, a single customer card and the selected count. It also
 * reports its zoom level and admin level. The presenter side reacts to map status changes, marker
 * clicks, selection toggles, saving, submitting and leaving. Neither interface fixes an order of
 * calls.
 */
package com.talnodex.visit.contract;

import com.talnodex.customer.data.entity.AreaInfo;
import com.talnodex.location.entity.Location;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.map.navigation.MapLevels;
import com.talnodex.visit.entity.CustomerVisitItem;

import java.util.List;

public interface VisitContract {

    interface VisitRouteChooseCustomerMapView {
        void cancel();

        void goSelectCustomer();

        void onEmptyAction();

        void confirm();

        void moveToLocation(Location location);

        void showCustomers(List<CustomerVisitItem> customerList);

        void showSelectedCount(int count);

        void dismissLoading();

        void showToast(String message);

        int getZoomLevel();

        void setSelectAll(boolean isSelect);

        void focusCustomer(CustomerVisitItem item);

        void refreshCustomer(CustomerVisitItem item);

        void openSelectedList();

        MapLevels.AdminLevel getMapDelegate();

        void showCustomerMarkers(List<AreaInfo> areas);

        void showCustomerCard(CustomerVisitItem item);
    }

    interface VisitRouteChooseCustomerMapPresenter {
        void start();

        void reload();

        void onMapStatusChange(MapMarkerItem markerItem, float zoom);

        void back();

        void saveVisitList();

        void showDetail();

        void toggleSelection();

        void submitVisits();

        void finish();

        void onMarkerClick(MapMarkerItem markerItem);

        void resumeRefresh();
    }
}
