/*
 * Declares the two sides of the customer map screen. The view side is what the activity implements
 * so the presenter can drive the UI. The presenter side is what the activity calls for lifecycle,
 * map, click and search-result events.
 */
package com.talnodex.customer.map.page.customermap;

import android.content.Intent;

import com.talnodex.customer.map.abstractmap.entity.GeoAddress;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.customer.map.abstractmap.entity.Poi;
import com.talnodex.customer.map.page.customermap.adapter.PoiWrapper;

import java.util.List;

public interface CustomerMapContract {

    interface CustomerMapView {

        /**
         * The activity uses delay as the animation's repeat count, not as a time.
         */
        void startLocatingAnimation(int delay);

        void stopLocatingAnimation();

        void showExitConfirm();

        void showGpsDialog();

        void showToast(String message);

        void showMapEntity(GeoAddress geoAddress);

        void showPoi(Poi item);

        void moveCamera(MapPoint location);

        void showLocatingProgress();

        void hideProgress();

        void showPoiList(List<PoiWrapper> poiWrappers);

        void showNoResult();

        void showLocateFailed();

        void openSearch(String city);

        void openSearchWithResults(String address, String city, List<Poi> datas);

        void moveToPoi(Poi poi);

        void returnPoi(Poi poi);

        void finishWithIntent(Intent data);

        void showLocatingToast();
    }

    interface CustomerMapPresenter {

        void resume();

        void onMapLoaded();

        void onCameraMoved(MapPoint cameraPosition);

        void onPoiSelected(int position);

        void onSearchClick();

        void onConfirmClick();

        void onLocateClick();

        void onLocateRetry();

        /**
         * The activity forwards only the result of its POI search request, passing the result code
         * and data unchanged.
         */
        void onActivityResult(int resultCode, Intent data);
    }
}
