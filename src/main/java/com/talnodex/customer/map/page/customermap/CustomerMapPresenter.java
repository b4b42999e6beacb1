/*
 * Drives a map screen where the user picks a point of interest: it finds a starting location,
 * loads nearby POIs around the map centre, and returns the chosen one. When the map loads, it
 * picks a start in priority order: a passed-in POI, then a target point, then an address to
 * search, then the device location. Location lookups chain into each other (locate → reverse
 * geocode → camera move → nearby search). Each lookup runs on the cached thread pool, and its
 * callback is posted back through postOnMainThread before any field or view is touched. The
 * pendingMapMove flag decides whether a camera move starts a new nearby search, and the selection
 * state is shared between the list handlers and the click handlers.
 */
package com.talnodex.customer.map.page.customermap;

import android.content.Intent;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.map.delegate.MapDelegate;
import com.talnodex.customer.map.abstractmap.search.GeoSearchService;
import com.talnodex.customer.map.abstractmap.entity.GeoAddress;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.customer.map.abstractmap.entity.Poi;
import com.talnodex.customer.map.abstractmap.entity.PoiSearchSuggestion;
import com.talnodex.customer.map.page.customermap.adapter.PoiWrapper;
import com.talnodex.customer.map.page.customermap.adapter.PoiWrappers;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.common.viewproxy.ViewProxy;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ErrorReporter;
import com.talnodex.util.PermissionUtil;
import com.talnodex.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerMapPresenter extends ViewProxy<CustomerMapContract.CustomerMapView>
        implements CustomerMapContract.CustomerMapPresenter {

    /**
     * Does all locating, geocoding and POI searches; its map type is set once in the constructor.
     */
    private final MapDelegate mapService;
    /**
     * City for the search screen in the intent-POI flow; it is filled only when hasIntentPoi is
     * set or comes back from a search result.
     */
    private String city;
    /**
     * Keyword returned by the search screen, handed back to it on the next search click.
     */
    private String keyword;
    /**
     * Results returned by the search screen, handed back to it unchanged on the next search click.
     */
    private List<Poi> poiList;
    /**
     * True once a specific POI (passed in or returned from search) must be kept at the top of the
     * nearby list.
     */
    private boolean hasIntentPoi;
    /**
     * Set after the intent POI has been put at the head of a refreshed list once; later refreshes
     * only re-mark it as selected.
     */
    private boolean intentPoiInserted;
    /**
     * Last device location from a successful locate; the locate button moves the camera here
     * instead of locating again.
     */
    private MapPoint geocodedPoint;
    private Poi selectedPoi;
    /**
     * True while a device-location lookup is running; onConfirmClick uses it to choose between
     * asking to exit and returning.
     */
    private boolean loading;
    // 为 false 时，下一次地图移动不触发周边检索
    private boolean pendingMapMove;
    /**
     * The list shown by the view; it is final and refreshed in place, so the view may hold the
     * same instance across updates.
     */
    private final List<PoiWrapper> poiWrappers;
    /**
     * Position of the selected wrapper in poiWrappers, or -1 when nothing is selected.
     */
    private int selectedIndex;

    /**
     * Centre used by reverseGeocode and searchNearby; it must be non-null before either is called.
     */
    private MapPoint targetPoint;
    /**
     * Current city name, used to open the search screen when no intent POI exists.
     */
    private String address;
    private Poi initialPoi;

    /**
     * When initPoi is given, its city name replaces the passed address and also fills city, so
     * search works before any lookup finishes.
     */
    public CustomerMapPresenter(CustomerMapContract.CustomerMapView customerMapView, MapPoint initPoint, Poi initPoi, String address) {
        attach(customerMapView);
        this.targetPoint = initPoint;
        this.address = address;
        mapService = new MapDelegate(SOSApplication.getAppContext());
        mapService.setMapType(ensureMapType());
        poiWrappers = new ArrayList<>();
        selectedIndex = -1;
        if (initPoi != null) {
            this.initialPoi = initPoi;
            city = initPoi.getCityName();
            this.address = initPoi.getCityName();
        }
        // Starts armed so that the first camera move after the initial lookup triggers a nearby
        // search.
        pendingMapMove = true;
    }

    /**
     * Clears the pending-update flag once and stores the map type into the user info; the same
     * fixed type string is returned either way.
     */
    private String ensureMapType() {
        if (PreferenceUtil.isMapTypeUpdatePending()) {
            PreferenceUtil.setMapTypeUpdatePending(false);
            UserInfo.getUserInfo().setMapType("com.talnodex.sales.gaode");
        }
        return "com.talnodex.sales.gaode";
    }

    @Override
    public void onMapLoaded() {
        // The branch order sets priority: a given POI wins over a target point, which wins over an
        // address string; with none of them the device is located.
        if (initialPoi != null) {
            hasIntentPoi = true;
            intentPoiInserted = false;
            getView().showPoi(initialPoi);
            getView().moveToPoi(initialPoi);
        } else if (targetPoint != null) {
            reverseGeocode();
        } else if (!TextUtils.isEmpty(address)) {
            searchByKeyword(address);
        } else {
            locateCurrent();
        }
    }

    @Override
    public void onCameraMoved(MapPoint mapPoint) {
        // Example: after onPoiSelected sets the flag to false, the next call only sets it back to
        // true; the call after that, with a non-null point, recentres and searches.
        if (!pendingMapMove) {
            pendingMapMove = true;
        } else {
            if (mapPoint != null) {
                targetPoint = mapPoint;
                getView().startLocatingAnimation(1);
                searchNearby();
            }
        }
    }

    @Override
    public void onConfirmClick() {
        // Nothing is selected yet and a location lookup is still running, so the user is asked
        // whether to exit; otherwise selectedPoi is returned, which may still be null.
        if (selectedPoi == null && loading) {
            getView().showExitConfirm();
        } else {
            getView().returnPoi(selectedPoi);
        }
    }

    @Override
    public void onLocateClick() {
        // Without a known device location, a full locate runs; otherwise the flag is re-armed so
        // that the camera move reloads nearby POIs there.
        if (geocodedPoint == null) {
            locateCurrent();
        } else {
            pendingMapMove = true;
            getView().moveCamera(geocodedPoint);
        }
    }

    @Override
    public void onSearchClick() {
        // In the intent-POI flow, the search screen reopens with the previous city, keyword and
        // results; otherwise it opens for the current address city.
        if (hasIntentPoi) {
            if (checkNotEmpty(city)) {
                getView().openSearchWithResults(city, keyword, poiList);
            }
        } else {
            if (checkNotEmpty(address)) {
                getView().openSearch(address);
            }
        }
    }

    /**
     * Returns false and shows the still-locating toast when the value is null or empty, so the
     * search screen never opens without a city.
     */
    private boolean checkNotEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            getView().showLocatingToast();
            return false;
        }
        return true;
    }

    @Override
    public void onPoiSelected(int position) {
        // The old index may lie beyond a refreshed list, so getOrNull is used for deselecting it;
        // position itself must be a valid index into the current list.
        if (selectedIndex != -1) {
            PoiWrapper selected = CollectionUtils.getOrNull(poiWrappers, selectedIndex);
            if (selected != null) {
                selected.setSelected(false);
            }
        }
        PoiWrapper poiWrapper = poiWrappers.get(position);
        poiWrapper.setSelected(true);
        selectedPoi = poiWrapper.getPoi();
        selectedIndex = position;
        getView().showPoiList(poiWrappers);
        getView().showPoi(poiWrapper.getPoi());
        // Disarms the flag so the next onCameraMoved only re-arms it instead of searching again,
        // which keeps the list and the selection just made.
        pendingMapMove = false;
        getView().moveToPoi(poiWrapper.getPoi());
    }

    @Override
    public void resume() {
        boolean gpsLocationEnabled = PermissionUtil.isGpsLocationEnabled(SOSApplication.getAppContext());
        if (!gpsLocationEnabled) {
            getView().showGpsDialog();
        }
    }

    /**
     * Every step after the async lookup runs in a posted runnable, so loading, targetPoint and
     * address change only in that callback.
     */
    private void locateCurrent() {
        getView().startLocatingAnimation(Integer.MAX_VALUE);
        loading = true;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                mapService.locateCurrent(new SuccessCallback<GeoAddress>() {
                    @Override
                    public void onSuccess(final GeoAddress geoAddress) {
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                loading = false;
                                getView().stopLocatingAnimation();
                                // Separate MapPoint objects: targetPoint moves with the camera,
                                // while geocodedPoint keeps the device position for the locate
                                // button.
                                targetPoint = new MapPoint(geoAddress.getLatitude(), geoAddress.getLongitude());
                                geocodedPoint = new MapPoint(geoAddress.getLatitude(), geoAddress.getLongitude());
                                address = geoAddress.getCity();
                                reverseGeocode();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                loading = false;
                                // Falls back to a fixed default city name so that the search
                                // button still has a city after a failed locate.
                                if (TextUtils.isEmpty(address)) {
                                    address = "北京";
                                }
                                if (hasIntentPoi && TextUtils.isEmpty(city)) {
                                    city = "北京";
                                }
                                getView().stopLocatingAnimation();
                                getView().showLocateFailed();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Reverse-geocodes targetPoint with a 200 radius argument; on success it records the city and
     * moves the camera, which by onCameraMoved starts a nearby search.
     */
    private void reverseGeocode() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                mapService.reverseGeocode(targetPoint.getLatitude(), targetPoint.getLongitude(), 200f, new SuccessCallback<GeoAddress>() {
                    @Override
                    public void onSuccess(final GeoAddress geoAddress) {
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                address = geoAddress.getCity();
                                getView().showMapEntity(geoAddress);
                                // Armed right before the camera move so that the move is treated
                                // as a new centre and triggers searchNearby.
                                pendingMapMove = true;
                                getView().moveCamera(new MapPoint(geoAddress.getLatitude(), geoAddress.getLongitude()));
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMessage) {
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().showToast(errorMessage);
                                // On failure the device location is tried instead; if that also
                                // fails, the chain ends in showLocateFailed.
                                locateCurrent();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Geocodes a text address, passing it as both arguments, then reverse-geocodes the resulting
     * point; on failure it falls back to locating the device.
     */
    private void geocodeAddress(final String addressText) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                mapService.geocodeAddress(addressText, addressText, new SuccessCallback<MapPoint>() {
                    @Override
                    public void onSuccess(final MapPoint mapPoint) {
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                targetPoint = mapPoint;
                                reverseGeocode();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                locateCurrent();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Runs a POI search around targetPoint; results, suggestions, empty and error each end by
     * hiding the progress on the posted runnable.
     */
    private void searchNearby() {
        getView().showLocatingProgress();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                mapService.searchNearbyPois(targetPoint.getLatitude(), targetPoint.getLongitude(), 200, 0, 50, new GeoSearchService.PoiSearchCallback<Object>() {
                    @Override
                    public void onResult(Object t) {
                        handlePoiList((List<Poi>) t);
                    }

                    @Override
                    public void onSuggestions(List<PoiSearchSuggestion> list) {
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideProgress();
                                getView().showNoResult();
                            }
                        });
                    }

                    @Override
                    public void onEmpty() {
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideProgress();
                                getView().showNoResult();
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, final String errorMessage) {
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideProgress();
                                getView().showNoResult();
                                getView().showToast(errorMessage);
                            }
                        });
                    }

                    // Runs on the posted runnable so that clearing and refilling poiWrappers never
                    // overlaps with the view reading it.
                    public void handlePoiList(final List<Poi> poiList) {
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                poiWrappers.clear();
                                List<PoiWrapper> wrappers = PoiWrappers.wrapPois(poiList);
                                PoiWrappers.sortByDistance(wrappers);
                                // Called after sorting, so the city comes from the nearest POI.
                                updateAddress(wrappers);
                                poiWrappers.addAll(wrappers);
                                // Runs before the intent-POI step, so in the first refresh with an
                                // intent POI the default pick (nearest POI) is then replaced by
                                // initialPoi.
                                ensureSelectedPoi();
                                getView().hideProgress();
                                // Example: the first refresh after a search result puts initialPoi
                                // at index 0 as selected; later camera moves keep the nearby
                                // results and only re-mark a matching entry as selected.
                                if (hasIntentPoi) {
                                    if (intentPoiInserted) {
                                        selectPoi(poiWrappers, selectedPoi);
                                    } else {
                                        insertPoiAtHead(poiWrappers, initialPoi);
                                        selectedPoi = initialPoi;
                                        intentPoiInserted = true;
                                    }
                                }
                                getView().showPoiList(poiWrappers);
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Marks every entry equal to poi as selected and all others as not, setting selectedIndex to
     * the last match; if none match, selectedIndex is left unchanged.
     */
    private void selectPoi(List<PoiWrapper> wrappers, Poi poi) {
        if (!CollectionUtils.isEmpty(wrappers) && initialPoi != null) {
            int size = wrappers.size();
            for (int i = 0; i < size; i++) {
                PoiWrapper wrapper = wrappers.get(i);
                if (wrapper != null) {
                    if (poi.equals(wrapper.getPoi())) {
                        wrapper.setSelected(true);
                        selectedIndex = i;
                    } else {
                        wrapper.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Takes the city from the first wrapper; a wrapper without a POI is reported rather than
     * thrown, and an empty city name leaves address as it is.
     */
    private void updateAddress(List<PoiWrapper> wrappers) {
        PoiWrapper wrapper = CollectionUtils.getOrNull(wrappers, 0);
        if (wrapper != null) {
            Poi poi = wrapper.getPoi();
            if (poi == null) {
                ErrorReporter.report(new IllegalStateException("no poi in poiWrapper"));
            } else {
                String cityName = poi.getCityName();
                if (!TextUtils.isEmpty(cityName)) {
                    address = cityName;
                    // city is filled only in the intent-POI flow, and only when still empty, so a
                    // city returned by the search screen is not overwritten.
                    if (hasIntentPoi && TextUtils.isEmpty(city)) {
                        city = cityName;
                    }
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // A result with request code 200 carries a chosen POI plus the search state to keep; with
        // 201 the intent is passed straight to finishWithIntent.
        if (data != null) {
            if (requestCode == 200) {
                Poi poi = data.getParcelableExtra("poi");
                initialPoi = poi;
                poiList = data.getParcelableArrayListExtra("poi_list");
                keyword = data.getStringExtra("keyword");
                city = data.getStringExtra("city");
                hasIntentPoi = true;
                // Resetting this makes the next nearby refresh put the chosen POI at the head
                // again.
                intentPoiInserted = false;
                selectedPoi = poi;
                address = poi.getCityName();
                getView().showPoi(poi);
                getView().moveToPoi(poi);
            } else if (requestCode == 201) {
                getView().finishWithIntent(data);
            }
        }
    }

    @Override
    public void onLocateRetry() {
        locateCurrent();
    }

    /**
     * Moves poi to index 0 as selected, removing any equal entries first so it appears once;
     * nothing happens for a null poi or an empty list.
     */
    private void insertPoiAtHead(List<PoiWrapper> wrappers, Poi poi) {
        if (poi != null && !CollectionUtils.isEmpty(wrappers)) {
            // Taken before the removal, so a one-item list holding only poi still has a base to
            // copy from.
            Poi basePoi = wrappers.get(0).getPoi();
            PoiWrappers.removePoi(wrappers, poi);
            selectedIndex = 0;
            // If any of the three region names is empty, all three are copied from the former
            // head, e.g. a POI with only a city gets the head's province, city and district
            // together.
            if (TextUtils.isEmpty(poi.getProvinceName())
                    || TextUtils.isEmpty(poi.getCityName())
                    || TextUtils.isEmpty(poi.getDistrictName())) {
                poi.setProvinceName(basePoi.getProvinceName());
                poi.setCityName(basePoi.getCityName());
                poi.setDistrictName(basePoi.getDistrictName());
            }
            wrappers.add(0, new PoiWrapper(poi, true));
        }
    }

    /**
     * Defaults the selection to the nearest POI only when none is set, so an existing pick
     * survives refreshes.
     */
    private void ensureSelectedPoi() {
        if (selectedPoi == null) {
            PoiWrapper wrapper = CollectionUtils.getOrNull(poiWrappers, 0);
            if (wrapper != null) {
                selectedPoi = wrapper.getPoi();
            }
        }
    }

    // 定位所在城市与 query 相同时使用定位点，否则按地址解析
    private void searchByKeyword(final String query) {
        getView().startLocatingAnimation(Integer.MAX_VALUE);
        loading = true;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                mapService.locateCurrent(new SuccessCallback<GeoAddress>() {
                    @Override
                    public void onSuccess(final GeoAddress geoAddress) {
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                loading = false;
                                getView().stopLocatingAnimation();
                                // The equality check is on the exact city string; a null or
                                // differently written name sends the query to geocodeAddress.
                                if (query.equals(geoAddress.getCity())) {
                                    targetPoint = new MapPoint(geoAddress.getLatitude(), geoAddress.getLongitude());
                                    geocodedPoint = new MapPoint(geoAddress.getLatitude(), geoAddress.getLongitude());
                                    address = geoAddress.getCity();
                                    reverseGeocode();
                                } else {
                                    geocodeAddress(query);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed locate still tries the query as an address instead of
                                // ending the flow.
                                loading = false;
                                getView().stopLocatingAnimation();
                                geocodeAddress(query);
                            }
                        });
                    }
                });
            }
        });
    }
}
