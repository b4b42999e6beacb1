/*
 * Drives a map screen for choosing customers to visit. It loads the saved route list, centres the
 * map on the current position, and then, depending on the map's administrative level, either lists
 * individual customers around the map centre or shows area markers. Every repository call runs on
 * ThreadPools' cached pool, and each result or error is passed back through post2 before it
 * touches the view or the shared lists. checkedVisits holds the chosen customers and is what all
 * three save paths write. nearbyVisits and selectedVisit describe the current street-level result
 * and the focused card, and selection is matched across the two lists by customer code.
 */
package com.talnodex.visit.presenter;

import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.entity.AreaInfo;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.entity.QueryNearCustomersByPOIResult;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.location.entity.Location;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.map.navigation.MapLevels;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.GeoCoordinateUtil;
import com.talnodex.visit.contract.VisitContract.VisitRouteChooseCustomerMapPresenter;
import com.talnodex.visit.contract.VisitContract.VisitRouteChooseCustomerMapView;
import com.talnodex.visit.entity.CustomerVisitItem;
import com.talnodex.visit.remote.DualVisitDataApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Reaches its view only through BasePresenter's getView(), after the constructor's attachView
 * call.
 */
public class NearbyVisitPresenter extends BasePresenter<VisitRouteChooseCustomerMapView> implements VisitRouteChooseCustomerMapPresenter {

    /**
     * Supplies the saved route list, the device location and reverse lookups; saveVisitRoutes on
     * it is the only place checkedVisits is persisted.
     */
    private final DualVisitDataApi visitRepository;
    /**
     * Serves both the radius query for individual customers and the four area queries used above
     * street level.
     */
    private final CustomerRepository customerRepository;

    /**
     * The customer whose card is shown and whose marker is focused. Each street-level query resets
     * it to the first result, or to null when that query returns nothing, and toggleSelection then
     * does nothing.
     */
    private CustomerVisitItem selectedVisit;
    /**
     * Customers chosen for the route: filled from queryVisitRoutes, grown and shrunk by
     * toggleSelection, and saved whole by saveVisitList, submitVisits and finish. It survives map
     * moves, unlike nearbyVisits.
     */
    private List<CustomerVisitItem> checkedVisits;
    // 缩放级别与地图可视域最大半径的映射
    private static float[] searchRadii = new float[] {
            10000f, 10000f, 10000f, //0-2
            10000f, //3
            3000f, 3000f, 3000f, //4-6
            500f, 500f, 500f, //7-9
            100f, 100f, 100f, //10-12
            90f, 80f, 70f, 60f, 50f, 40f, 30f, 20f, 10f  //13,14,15,16,17,18,19,20,21
    };
    /**
     * Items currently drawn as customer markers; the list object lives as long as the presenter
     * and only its contents are replaced.
     */
    private List<CustomerVisitItem> nearbyVisits;
    /**
     * Administrative level last reported by the view in onMapStatusChange. loadByMapLevel reads it
     * when the reverse lookup returns, so the most recent map change decides which area query
     * runs.
     */
    private MapLevels.AdminLevel mapType;
    /**
     * Gate for resumeRefresh; starts false.
     */
    private boolean pendingRefresh;

    public NearbyVisitPresenter(VisitRouteChooseCustomerMapView view) {
        // The view is attached first because every callback below reaches it through getView().
        attachView(view);
        visitRepository = DataSourceFactory.createVisitRepository(SOSApplication.getAppContext());
        customerRepository = DataSourceFactory.createCustomerRepository(SOSApplication.getAppContext());
        checkedVisits = new ArrayList<>(50);
        nearbyVisits = new ArrayList<>();
        pendingRefresh = false;
    }

    @Override
    public void start() {
        // start and reload share one chain: route list, then current location, then nearby
        // customers.
        loadVisitList();
    }

    @Override
    public void reload() {
        loadVisitList();
    }

    /**
     * Replaces checkedVisits with the saved route list and only then asks for the current
     * location, so the nearby results that follow are marked against a complete checked list. On
     * failure the chain stops after the toast, and no location or nearby query is made.
     */
    private void loadVisitList() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                visitRepository.queryVisitRoutes(new SuccessCallback<List<CustomerVisitItem>>() {
                    @Override
                    public void onSuccess(final List<CustomerVisitItem> visits) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared before refilling so a reload does not append to the
                                // previous contents; a null or empty result leaves the list empty
                                // and the count shows 0.
                                checkedVisits.clear();
                                if (!CollectionUtils.isEmpty(visits)) {
                                    checkedVisits.addAll(visits);
                                }
                                getView().showSelectedCount(checkedVisits.size());
                                // Started from inside the posted runnable, after checkedVisits is
                                // final, which is the order markCheckedVisits relies on.
                                loadCurrentLocation();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {

                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showToast(errorMessage);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Centres the map on the device location and then queries customers around it. Its failure
     * path is the only one in this presenter that also dismisses the loading indicator.
     */
    private void loadCurrentLocation() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                visitRepository.queryCurrentLocation(new SuccessCallback<Location>() {
                    @Override
                    public void onSuccess(final Location location) {

                        post2(new Runnable() {
                            @Override
                            public void run() {
                                // The view receives the unconverted location; only the nearby
                                // query below uses the WGS-84 point produced by gcj02ToWgs84.
                                getView().moveToLocation(location);

                                //查询附近客户
                                MapPoint point = GeoCoordinateUtil.gcj02ToWgs84(location.getLatitude(), location.getLongitude());
                                loadNearbyCustomers(point.getLatitude(), point.getLongitude());
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMessage) {

                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().dismissLoading();
                                getView().showToast(errorMessage);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Queries customers within a zoom-dependent radius of a WGS-84 point and rebuilds the
     * street-level markers, focus and card from the answer. Called from loadCurrentLocation and,
     * at street level, from onMapStatusChange.
     */
    private void loadNearbyCustomers(final double latitude, final double longitude) {

        // The zoom is read now, on the calling thread, and the radius is fixed before the
        // background task starts, so a zoom change while the query runs does not alter it.
        int level = getView().getZoomLevel();

        final float radius = radiusForZoom(level);
        // The list is cleared and refilled on the UI thread when results arrive. Results therefore
        // replace the previous area's markers instead of accumulating.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // Argument order matters here: the repository takes longitude before latitude, the
                // reverse of this method's own parameters.
                customerRepository.queryNearbyCustomers(longitude, latitude, radius,
                        1, 50, 1, new SuccessCallback<QueryNearCustomersByPOIResult>() {
                            @Override
                            public void onSuccess(QueryNearCustomersByPOIResult queryResult) {
                                // The records are read in the callback, but the shared lists are
                                // only touched inside the posted runnable.
                                final List<Customer> customers = queryResult.getRecords();

                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        nearbyVisits.clear();
                                        nearbyVisits.addAll(CustomerVisitItem.fromCustomers(customers));
                                        // The first result gets focus and the card, so after a
                                        // query the card matches the first marker. With no
                                        // results, selectedVisit becomes null and showCustomerCard
                                        // receives null.
                                        if (nearbyVisits.size() > 0) {
                                            selectedVisit = nearbyVisits.get(0);
                                            selectedVisit.setFocused(true);
                                        } else {
                                            selectedVisit = null;
                                        }

                                        // Runs before showCustomers so markers are drawn with
                                        // their selected state. Example: checkedVisits holds codes
                                        // A and C and the query returns A and B, so A is marked
                                        // selected and B cleared.
                                        markCheckedVisits(nearbyVisits, checkedVisits);

                                        getView().showCustomers(nearbyVisits);
                                        // The count comes from checkedVisits, not from the nearby
                                        // results.
                                        getView().showSelectedCount(checkedVisits.size());
                                        getView().showCustomerCard(selectedVisit);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, final String errorMessage) {

                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().showToast(errorMessage);
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Sets each item's selected flag from whether its customer code occurs in checked. Matching is
     * by code rather than by object because nearbyVisits is rebuilt through
     * CustomerVisitItem.fromCustomers on each query, so its items need not be the objects stored
     * in checkedVisits.
     */
    private void markCheckedVisits(List<CustomerVisitItem> visits, List<CustomerVisitItem> checked) {
        // A set turns each lookup into a hash check instead of a scan of the checked list;
        // duplicate codes in checked collapse into one key.
        final Set<String> keys = CollectionUtils.mapToSet(
                checked, new CollectionUtils.Mapper<CustomerVisitItem, String>() {
                    @Override
                    public String map(CustomerVisitItem visit) {
                        return visit.getCustomerCode();
                    }
                });
        CollectionUtils.forEachIndexed(visits, new CollectionUtils.IndexedConsumer<CustomerVisitItem>() {
            @Override
            public void accept(CustomerVisitItem visit, int index) {
                String code = visit.getCustomerCode();
                // Both branches assign, so a flag left over from an earlier marking is overwritten
                // rather than kept.
                if (keys.contains(code)) {
                    visit.setSelected(true);
                } else {
                    visit.setSelected(false);
                }
            }
        });

    }

    /**
     * At street level the nearby-customer list is queried again around the new centre. At any
     * other level the centre is reverse-looked-up first, so the area query can use its province
     * and city.
     */
    @Override
    public void onMapStatusChange(final MapMarkerItem markerItem, float zoom) {

        mapType = getView().getMapDelegate();

        // The marker position is converted from GCJ-02 to WGS-84 before either query, the same
        // conversion loadCurrentLocation applies.
        MapPoint center = GeoCoordinateUtil.gcj02ToWgs84(markerItem.getLatitude(), markerItem.getLongitude());
        double longitude = center.getLongitude();
        double latitude = center.getLatitude();

        if (mapType == MapLevels.AdminLevel.STREET) {
            // 查询附近的客户
            loadNearbyCustomers(latitude, longitude);
        } else {
            // 省，市，区县 获取区域中心点位置，查询区域信息
            loadLocationAt(latitude, longitude);
        }
    }

    /**
     * Reverse-looks up the WGS-84 point, again passing longitude first, and hands the resulting
     * Location to loadByMapLevel inside the posted runnable.
     */
    private void loadLocationAt(final double latitude, final double longitude) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                visitRepository.queryLocation(longitude, latitude, new SuccessCallback<Location>() {
                    @Override
                    public void onSuccess(final Location location) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                loadByMapLevel(location);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMessage) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showToast(errorMessage);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Chooses one area query by mapType. Only COUNTRY, PROVINCE, CITY and DISTRICT have a branch;
     * any other value, STREET included, makes no request.
     */
    private void loadByMapLevel(Location location) {

        // An empty city is replaced by the province, so the district query still gets two filled
        // values; for example, province P with an empty city gives queryDistrictAreas(P, P, ...).
        // The Location object is changed in place.
        if (TextUtils.isEmpty(location.getCity())) {
            location.setCity(location.getProvince());
        }

        if (mapType == MapLevels.AdminLevel.COUNTRY) {
            loadCountryCustomers(location);
        } else if (mapType == MapLevels.AdminLevel.PROVINCE) {
            loadProvinceCustomers(location);
        } else if (mapType == MapLevels.AdminLevel.CITY) {
            loadCityCustomers(location);
        } else if (mapType == MapLevels.AdminLevel.DISTRICT) {
            loadDistrictCustomers(location);
        }
    }

    /**
     * Requests country-level areas and passes the list straight to showCustomerMarkers;
     * nearbyVisits, selectedVisit and the card are left as they were.
     */
    private void loadCountryCustomers(final Location location) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                customerRepository.queryCountryAreas("", "", "",
                        new SuccessCallback<List<AreaInfo>>() {
                            @Override
                            public void onSuccess(List<AreaInfo> areas) {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().showCustomerMarkers(areas);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().showToast(errorMessage);
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Same flow as loadCountryCustomers, but through queryProvinceAreas.
     */
    private void loadProvinceCustomers(final Location location) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                customerRepository.queryProvinceAreas("", "", "",
                        new SuccessCallback<List<AreaInfo>>() {
                            @Override
                            public void onSuccess(List<AreaInfo> areas) {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().showCustomerMarkers(areas);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().showToast(errorMessage);
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Narrows the area query by the looked-up province.
     */
    private void loadCityCustomers(final Location location) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                customerRepository.queryCityAreas(location.getProvince(), "", "", "",
                        new SuccessCallback<List<AreaInfo>>() {
                            @Override
                            public void onSuccess(List<AreaInfo> areas) {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().showCustomerMarkers(areas);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().showToast(errorMessage);
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Narrows by province and city, where city may be the province copied in by loadByMapLevel.
     */
    private void loadDistrictCustomers(final Location location) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                customerRepository.queryDistrictAreas(location.getProvince(), location.getCity(), "", "", "",
                        new SuccessCallback<List<AreaInfo>>() {
                            @Override
                            public void onSuccess(List<AreaInfo> areas) {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().showCustomerMarkers(areas);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().showToast(errorMessage);
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Maps a zoom level to a search radius through searchRadii, which has 22 entries for levels 0
     * to 21; for example, zoom 8 gives 500 and zoom 15 gives 70. When isValidIndex rejects the
     * level, the radius falls back to 30.
     */
    private float radiusForZoom(int zoom) {
        return CollectionUtils.isValidIndex(searchRadii, zoom) ? searchRadii[zoom] : 30f;
    }


    @Override
    public void back() {
        // Leaves the screen through cancel without saving checkedVisits.
        getView().cancel();
    }

    /**
     * Saves the current checked list and reports completion through goSelectCustomer. submitVisits and
     * finish save the same list but report through different view callbacks.
     */
    @Override
    public void saveVisitList() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // The whole checked list is sent; on failure only a toast is shown and
                // checkedVisits stays as it was.
                visitRepository.saveVisitRoutes(checkedVisits, new CompletionCallback() {
                    @Override
                    public void onComplete() {

                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().goSelectCustomer();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMessage) {

                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showToast(errorMessage);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void showDetail() {
        // Goes on through goSelectCustomer without saving, whereas saveVisitList reaches the same
        // callback only after saveVisitRoutes completes.
        getView().goSelectCustomer();
    }

    @Override
    public void toggleSelection() {

        // Flips the selected state of the focused customer and keeps checkedVisits in step;
        // nothing happens when no customer is focused.
        if (selectedVisit != null) {
            boolean select = !selectedVisit.isSelected();
            selectedVisit.setSelected(select);

            // setSelectAll receives the new state of this one customer.
            getView().setSelectAll(select);
            getView().refreshCustomer(selectedVisit);

            if (select) {
                // Selecting appends the focused object itself, so a later deselect of that same
                // object is found by contains.
                checkedVisits.add(selectedVisit);
            } else {
                if (checkedVisits.contains(selectedVisit)) {
                    checkedVisits.remove(selectedVisit);
                } else {
                    // When contains finds no match, the entry is searched by customer code, so a
                    // checked entry that is a different object for the same customer is still
                    // removed.
                    CustomerVisitItem visit = CollectionUtils.findFirst(
                            checkedVisits, selectedVisit.getCustomerCode(),
                            new CollectionUtils.Matcher2<CustomerVisitItem, String>() {
                                @Override
                                public boolean matches(CustomerVisitItem visit, String customerCode) {
                                    return customerCode.equals(visit.getCustomerCode());
                                }
                            });
                    checkedVisits.remove(visit);
                }
            }

            // The count is sent after the list change in both branches.
            getView().showSelectedCount(checkedVisits.size());
        }
    }

    @Override
    public void submitVisits() {

        // Unlike saveVisitList and finish, this saves only when something is checked; with an
        // empty list nothing is sent and the view gets no callback.
        if (!CollectionUtils.isEmpty(checkedVisits)) {
            ThreadPools.getCachedPool().submit(new Runnable() {
                @Override
                public void run() {
                    visitRepository.saveVisitRoutes(checkedVisits, new CompletionCallback() {
                        @Override
                        public void onComplete() {

                            post2(new Runnable() {
                                @Override
                                public void run() {
                                    getView().openSelectedList();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int errorCode, final String errorMessage) {

                            post2(new Runnable() {
                                @Override
                                public void run() {
                                    getView().showToast(errorMessage);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    @Override
    public void finish() {
        // Saves the checked list and, once the save completes, calls confirm on the view.
        completeVisits();
    }

    private void completeVisits() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {

                visitRepository.saveVisitRoutes(checkedVisits, new CompletionCallback() {
                    @Override
                    public void onComplete() {

                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().confirm();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMessage) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showToast(errorMessage);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onMarkerClick(MapMarkerItem markerItem) {
        // Moves focus to the customer behind the clicked marker. A null marker, a tag that is not
        // a CustomerVisitItem, or a click on the already focused item changes nothing.
        if (markerItem != null) {
            Object tag = markerItem.getTag();
            if (tag != null && tag instanceof CustomerVisitItem) {
                CustomerVisitItem visit = (CustomerVisitItem) tag;
                // Compared by reference, so only the very same object counts as the current one.
                if (selectedVisit != visit) {
                    if (selectedVisit != null) {
                        // The previous marker is unfocused and redrawn before the new one is
                        // focused, so it loses its focus drawing.
                        selectedVisit.setFocused(false);
                        getView().refreshCustomer(selectedVisit);
                    }
                    selectedVisit = visit;
                    selectedVisit.setFocused(true);
                    getView().refreshCustomer(selectedVisit);
                    getView().showCustomerCard(selectedVisit);
                }
            }
        }
    }

    @Override
    public void resumeRefresh() {
        // Reloads the route list only when pendingRefresh is set, then clears the flag so later
        // resumes do not reload. The flag is cleared as soon as the task is submitted, not when
        // loading finishes.
        if (pendingRefresh) {
            loadVisitList();
            pendingRefresh = false;
        }
    }
}
