package com.talnodex.customer.map.page.mappoint;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.map.abstractmap.entity.GeoAddress;
import com.talnodex.customer.map.provider.AddressResolver;
import com.talnodex.lib.common.utils.ForegroundChecker;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.mgm.R;
import com.talnodex.StringResources;
import com.talnodex.util.GeoCoordinateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one destination, fixed at construction and treated as WGS-84, and decides what the view
 * shows for each user action. Map display converts that point to GCJ-02. Navigation first rebuilds
 * the list of installed map apps, then offers them in a chooser. A chosen app triggers a
 * background request for the user's own location; the result is posted back, and the matching
 * MapAppOption converts coordinates and calls navigateBaidu or navigateGaode on the view.
 * onNavigateClicked must fill mapApps before onAppChosen, because the chosen index is resolved
 * against that list.
 */
public class MapPointPresenter extends BasePresenter<MapPointContract.View2> implements MapPointContract.Presenter {
    private final String name;
    private final String address;
    private final double latitude;
    private final double longitude;
    /**
     * Rebuilt on each navigate click; positions match the chooser labels, with cancel one past the
     * end.
     */
    private List<MapAppOption> mapApps;
    private AddressResolver addressResolver;

    /**
     * @param view 界面
     * @param name 名字
     * @param address 地址
     * @param latitude 纬度
     * @param longitude 经度
     */
    public MapPointPresenter(MapPointContract.View2 view, String name, String address, double latitude,
                             double longitude) {
        this.attachView(view);
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.mapApps = new ArrayList<>();
        this.addressResolver = new AddressResolver(SOSApplication.getAppContext());
    }

    @Override
    public void onMapLoaded() {
        // The map shows GCJ-02 coordinates, so the stored WGS-84 point is converted each time
        // rather than cached.
        MapPoint mapPoint = GeoCoordinateUtil.wgs84ToGcj02(latitude, longitude);
        getView().showLocation(name, address, mapPoint.getLatitude(), mapPoint.getLongitude());
    }

    @Override
    public void onLocateClicked() {
        MapPoint mapPoint = GeoCoordinateUtil.wgs84ToGcj02(latitude, longitude);
        getView().showPoint(mapPoint.getLatitude(), mapPoint.getLongitude());
    }

    @Override
    public void onZoomOutClicked() {
        getView().zoomOut();
    }

    @Override
    public void onZoomInClicked() {
        getView().zoomIn();
    }

    @Override
    public void onNearbyClicked() {
        // Nearby customers receive the raw stored coordinates with no conversion.
        getView().openNearbyCustomers(latitude, longitude);
    }

    @Override
    public void onNavigateClicked() {
        loadMapApps();
        // With no supported app installed the user gets an install hint instead of an empty
        // chooser.
        if (mapApps.size() == 0) {
            getView().showAppInstallTip();
        } else {
            getView().showMapAppChooser(buildAppChoices());
        }
    }

    @Override
    public void onAppChosen(final int index, String choice) {
        // Two checks reject cancel. With two apps the labels are [app0, app1, cancel]; cancel is
        // position 2, which fails 2 < 2, and its text also matches the cancel string.
        if (index < mapApps.size() && !StringResources.getString(R.string.quxiao).equals(choice)) {
            getView().showLoading();
            ThreadPools.getCachedPool().submit(new Runnable() {
                @Override
                public void run() {
                    // The location request runs on a cached pool thread. Both callbacks go through
                    // post2 before touching the view, and both hide the loading dialog so it never
                    // stays open.
                    addressResolver.requestLocation(new SuccessCallback<GeoAddress>() {
                        @Override
                        public void onSuccess(final GeoAddress geoAddress) {
                            post2(new Runnable() {
                                @Override
                                public void run() {
                                    getView().hideLoading();
                                    mapApps.get(index).navigate(geoAddress.getLatitude(), geoAddress.getLongitude());
                                }
                            });
                        }

                        @Override
                        public void onFailure(int i, final String s) {
                            post2(new Runnable() {
                                @Override
                                public void run() {
                                    getView().hideLoading();
                                    getView().showToast(s);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    private String[] buildAppChoices() {
        // One slot more than the app count holds the cancel entry; with one app, length is 2,
        // giving [app0 label, cancel].
        int length = mapApps.size() + 1;
        String[] labels = new String[length];
        for (int i = 0; i < length; i++) {
            if (i < length - 1) {
                labels[i] = mapApps.get(i).getLabel();
            } else {
                labels[i] = StringResources.getString(R.string.quxiao);
            }
        }
        return labels;
    }

    private void loadMapApps() {
        mapApps.clear();
        if (ForegroundChecker.isAppInstalled(SOSApplication.getAppContext(), "com.baidu.BaiduMap")) {
            mapApps.add(new MapAppOption(StringResources.getString(R.string.baiduditu)) {
                @Override
                public void navigate(double originLatitude, double originLongitude) {
                    try {
                        // For the Baidu route the origin goes through toBd09 and the destination
                        // through WGS-84, then GCJ-02, then BD-09. If any conversion throws, the
                        // unconverted origin and raw stored destination are passed instead.
                        MapPoint origin = GeoCoordinateUtil.toBd09(originLatitude, originLongitude);
                        MapPoint destination = GeoCoordinateUtil.wgs84ToGcj02(latitude, longitude);
                        MapPoint unifiedDestination = GeoCoordinateUtil.toBd09(destination.getLatitude(),
                                destination.getLongitude());
                        getView().navigateBaidu(origin.getLatitude(), origin.getLongitude(),
                                unifiedDestination.getLatitude(), unifiedDestination.getLongitude());
                    } catch (Exception e) {
                        getView().navigateBaidu(originLatitude, originLongitude, latitude, longitude);
                    }
                }
            });
        }
        if (ForegroundChecker.isAppInstalled(SOSApplication.getAppContext(), "com.autonavi.minimap")) {
            mapApps.add(new MapAppOption(StringResources.getString(R.string.gaodeditu)) {
                @Override
                public void navigate(double originLatitude, double originLongitude) {
                    try {
                        // For the Gaode route only the destination is converted to GCJ-02; the
                        // origin is passed exactly as the resolver returned it.
                        MapPoint destination = GeoCoordinateUtil.wgs84ToGcj02(latitude, longitude);
                        getView().navigateGaode(originLatitude, originLongitude, destination.getLatitude(),
                                destination.getLongitude());
                    } catch (Exception e) {
                        getView().navigateGaode(originLatitude, originLongitude, latitude, longitude);
                    }
                }
            });
        }
    }
}
