/*
 * Loads customer data for a map view and turns it into two lists, per-area customer counts and
 * individual customers near a point. loadCustomers reads the view's current zoom level on an
 * IO-pool thread and picks one remote query: a nearby search at NEARBY level, or an
 * area-statistics query at the four wider levels. Successful nearby results fill levelList and
 * post a CustomerListType(2) event on the default EventBus; area results fill cityList and post
 * CustomerListType(1). The getters hand out the live lists, which are cleared and refilled in
 * place, so listeners should read them after the matching event.
 */
package com.talnodex.deprecated._customer.view.impl;

import android.graphics.Point;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.entity.AreaInfo;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.entity.QueryNearCustomersByPOIResult;
import com.talnodex.customer.data.source.CustomerRemoteDataSource;
import com.talnodex.deprecated._customer.bean.BriefCustomerInfo;
import com.talnodex.deprecated._customer.bean.CityCustomerNumber;
import com.talnodex.deprecated._customer.bean.CustomerListType;
import com.talnodex.deprecated._customer.model.entity.CustomerAddress;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.GeoCoordinateUtil;
import com.talnodex.util.StringUtils;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CustomerAreaPresenter {

    /**
     * Supplies the zoom level that picks the query; loadCustomers does nothing until setView has
     * been called.
     */
    private PoiOverlayManager view;

    private List<CityCustomerNumber> cityList;
    private List<BriefCustomerInfo> levelList;
    private CustomerRemoteDataSource dataSource;


    public CustomerAreaPresenter() {
        dataSource = new CustomerRemoteDataSource();
        cityList = new ArrayList<>();
        levelList = new ArrayList<>();
    }

    public void setView(PoiOverlayManager view) {
        this.view = view;
    }

    /**
     * Always returns false; no load state is tracked.
     */
    public boolean isLoading() {
        return false;
    }

    public List<CityCustomerNumber> getCityList() {
        return cityList;
    }

    public List<BriefCustomerInfo> getLevelList() {
        return levelList;
    }

    /**
     * Returns at once when no view is set or the address is incomplete. Otherwise the query runs
     * off the calling thread, and results reach the lists from the data source's callbacks. The
     * onFailure handlers are empty, so a failed query leaves both lists unchanged and posts no
     * event.
     */
    public void loadCustomers(final CustomerAddress address, final String levelCode, final String beginTime, final String endTime) {
        if (view != null) {
            if (!address.isComplete()) {
                return;
            }
        } else {
            return;
        }

        ThreadPools.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                // The address is GCJ-02, so it is converted to WGS-84 before the nearby query;
                // buildLevelList converts result coordinates back the other way.
                if (view.getMapLevel() == PoiOverlayManager.ZoomLevel.NEARBY) {
                    MapPoint wgs84 = GeoCoordinateUtil.gcj02ToWgs84(address.getLat(), address.getLon());
                    dataSource.queryNearbyCustomersFiltered(
                            wgs84.getLongitude(), wgs84.getLatitude(),
                            10.0F, 1, 50, 1, levelCode, beginTime, endTime,
                            new SuccessCallback<QueryNearCustomersByPOIResult>() {
                                @Override
                                public void onSuccess(QueryNearCustomersByPOIResult queryNearCustomersByPOIResult) {
                                    buildLevelList(queryNearCustomersByPOIResult);
                                }

                                @Override
                                public void onFailure(int errorCode, String errorInfo) {
                                }
                            }
                    );
                } else if (view.getMapLevel() == PoiOverlayManager.ZoomLevel.QUXIAN) {
                    // Levels map to narrowing scopes: QUXIAN queries by province and city, CITY by
                    // province, PROVINCE by level code and time only, and COUNTRY by level code
                    // and time through a separate query. Any other level sends no request.
                    dataSource.queryCustomerStatsByCity(address.getProvince(), address.getCity(), levelCode, beginTime, endTime, new SuccessCallback<List<AreaInfo>>() {
                        @Override
                        public void onSuccess(List<AreaInfo> areaInfoList) {
                            buildCityList(areaInfoList, levelCode);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorInfo) {

                        }
                    });
                } else if (view.getMapLevel() == PoiOverlayManager.ZoomLevel.CITY) {
                    dataSource.queryCustomerStatsByProvince(address.getProvince(), levelCode, beginTime, endTime, new SuccessCallback<List<AreaInfo>>() {
                        @Override
                        public void onSuccess(List<AreaInfo> areaInfoList) {
                            buildCityList(areaInfoList, levelCode);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorInfo) {

                        }
                    });
                } else if (view.getMapLevel() == PoiOverlayManager.ZoomLevel.PROVINCE) {
                    dataSource.queryCustomerStatsByTime(levelCode, beginTime, endTime, new SuccessCallback<List<AreaInfo>>() {
                        @Override
                        public void onSuccess(List<AreaInfo> areaInfoList) {
                            buildCityList(areaInfoList, levelCode);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorInfo) {

                        }
                    });
                } else if (view.getMapLevel() == PoiOverlayManager.ZoomLevel.COUNTRY) {
                    dataSource.queryCustomerStatsByLevel(levelCode, beginTime, endTime, new SuccessCallback<List<AreaInfo>>() {
                        @Override
                        public void onSuccess(List<AreaInfo> areaInfoList) {
                            buildCityList(areaInfoList, levelCode);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorInfo) {

                        }
                    });
                }

            }
        });
    }

    /**
     * Clears levelList before checking the result, so a null or empty result leaves it empty. The
     * type-2 event is posted on all three paths.
     */
    private void buildLevelList(QueryNearCustomersByPOIResult result) {
        levelList.clear();
        if (result == null) {
            EventBus.getDefault().post(new CustomerListType(2));
            return;
        }
        List<Customer> list = result.getRecords();
        if (CollectionUtils.isEmpty(list)) {
            EventBus.getDefault().post(new CustomerListType(2));
            return;
        }
        for (Customer customer :
                list) {
            String clientName = customer.getName();
            String clientCode = customer.getCode();
            String clientLevel = customer.getLevelName();
            // A customer with no level name is shown under a localized resource string instead.
            if (DensityUtil.isEmpty(clientLevel)) {
                clientLevel = StringResources.getString(R.string.weifenlei);
            }
            BriefCustomerInfo briefCustomerInfo = new BriefCustomerInfo();
            briefCustomerInfo.code = clientCode;
            // Coordinates are parsed only when both strings are present; an unparseable value
            // falls back to 0. A customer without coordinates is still added, just without
            // latlonPoint being set.
            if (!TextUtils.isEmpty(customer.getLatitude()) && !TextUtils.isEmpty(customer.getLongitude())) {
                MapPoint gcj = GeoCoordinateUtil.wgs84ToGcj02(
                        StringUtils.parseFloatOrDefault(customer.getLatitude(), 0F),
                        StringUtils.parseFloatOrDefault(customer.getLongitude(), 0F));
                // Degrees are stored as integers scaled by 100000 and truncated; for example, a
                // longitude of 116.39747 becomes about 11639747 (float parsing can move the last
                // digit). x holds longitude and y holds latitude.
                int x = (int) (gcj.getLongitude() * 100000.0);
                int y = (int) (gcj.getLatitude() * 100000.0);
                briefCustomerInfo.latlonPoint = new Point(x, y);
            }
            briefCustomerInfo.levelText = clientLevel;
            briefCustomerInfo.name = clientName;
            briefCustomerInfo.levelCode = customer.getLevelCode();
            levelList.add(briefCustomerInfo);
        }

        EventBus.getDefault().post(new CustomerListType(2));
    }

    /**
     * Clears cityList and rebuilds it with the caller's level code on every entry, then posts the
     * type-1 event. Unlike buildLevelList, coordinates are not converted between systems.
     */
    private void buildCityList(List<AreaInfo> list, String levelCode) {
        cityList.clear();
        for (AreaInfo areaInfo : list) {
            String areaId = areaInfo.getAreaCode();
            String areaName = areaInfo.getAreaName();
            String count = areaInfo.getCount();
            CityCustomerNumber cityInfo = new CityCustomerNumber();
            cityInfo.cityName = areaName;
            cityInfo.clientCityId = areaId;
            Point latlon = new Point();
            try {
                // The local named latitude holds the scaled longitude, so the Point gets x =
                // longitude and y = latitude, the same layout buildLevelList uses.
                int latitude = (int)(Float.valueOf(areaInfo.getLongitude()) * 100000.0);
                int longitude = (int)(Float.valueOf(areaInfo.getLatitude()) * 100000.0);
                latlon.set(latitude, longitude);
                cityInfo.latlon = latlon;
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            cityInfo.levelCode = levelCode;
            cityInfo.num = count;

            cityList.add(cityInfo);
        }

        EventBus.getDefault().post(new CustomerListType(1));
    }

}
