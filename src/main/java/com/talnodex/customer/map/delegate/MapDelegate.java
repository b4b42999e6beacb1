/*
 * Wraps the map SDK's one-shot location client, geocoder and place search behind callback methods,
 * and implements GeoSearchService for place lookups. Each call builds its own SDK object and
 * listener, so calls share no state beyond the context and can run side by side. Reverse geocoding
 * backs both reverseGeocode and the nearby search, whose paging is cut locally from the geocoder's
 * place list, while keyword search pages through the SDK. A keyword search with no places in the
 * asked city falls back to geocoding the keyword with no city and reports the cities found as
 * suggestions.
 */
package com.talnodex.customer.map.delegate;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.talnodex.StringResources;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.map.abstractmap.entity.GeoAddress;
import com.talnodex.customer.map.abstractmap.entity.Poi;
import com.talnodex.customer.map.abstractmap.entity.PoiSearchSuggestion;
import com.talnodex.customer.map.abstractmap.search.GeoSearchService;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Locating, geocoding and place search for the customer map pages, through the map SDK. Results
 * come back on the main thread. Coordinates are GCJ-02.
 */
public class MapDelegate implements GeoSearchService {

    /**
     * Success code from the SDK's search listeners; any other code, or a missing result, sends the
     * request down its failure path with that code.
     */
    private static final int CODE_SUCCESS = 1000;

    /**
     * Used to build every SDK client and search object; held for the delegate's lifetime.
     */
    private final Context context;
    private String mapType;

    public MapDelegate(Context context) {
        this.context = context;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    /**
     * One fix of the device location, with the address it lies at.
     */
    public void locateCurrent(final SuccessCallback<GeoAddress> callback) {
        // A fresh client per call, destroyed inside its own first callback, so each call reports
        // one fix and the client does not keep locating.
        final AMapLocationClient client = new AMapLocationClient(context);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                client.onDestroy();
                if (location == null || location.getErrorCode() != 0) {
                    // A null location has no error code of its own, so it is reported as -1;
                    // otherwise the SDK's non-zero error code is passed through.
                    callback.onFailure(location == null ? -1 : location.getErrorCode(),
                            StringResources.getString(R.string.dingweishibai));
                } else {
                    callback.onSuccess(new GeoAddress(location.getLatitude(), location.getLongitude(),
                            location.getProvince(), location.getCity(), location.getDistrict(), location.getAddress()));
                }
            }
        });
        client.startLocation();
    }

    /**
     * Looks up the address at a point within radius metres; the GeoAddress keeps the coordinates
     * that were asked for, not any from the SDK, with the province, city, district and formatted
     * address of the match.
     */
    public void reverseGeocode(final double latitude, final double longitude, float radius,
                               final SuccessCallback<GeoAddress> callback) {
        GeocodeSearch search = new GeocodeSearch(context);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
                // The code passed to onFailure is the SDK's own, so it can be CODE_SUCCESS when
                // only the result or its address is missing.
                if (code != CODE_SUCCESS || result == null || result.getRegeocodeAddress() == null) {
                    callback.onFailure(code, StringResources.getString(R.string.meiyouzhaodaoweizhi));
                    return;
                }
                RegeocodeAddress address = result.getRegeocodeAddress();
                callback.onSuccess(new GeoAddress(latitude, longitude, address.getProvince(), address.getCity(),
                        address.getDistrict(), address.getFormatAddress()));
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {
            }
        });
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), radius, GeocodeSearch.AMAP));
    }

    /**
     * Resolves an address text, limited by city, to coordinates; when the geocoder returns several
     * matches only the first is used, so for matches A and B the point of A is returned and B is
     * dropped.
     */
    public void geocodeAddress(String address, String city, final SuccessCallback<MapPoint> callback) {
        GeocodeSearch search = new GeocodeSearch(context);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {
                if (code != CODE_SUCCESS || result == null || result.getGeocodeAddressList() == null
                        || result.getGeocodeAddressList().isEmpty()) {
                    callback.onFailure(code, StringResources.getString(R.string.meiyouzhaodaoweizhi));
                    return;
                }
                LatLonPoint point = result.getGeocodeAddressList().get(0).getLatLonPoint();
                callback.onSuccess(new MapPoint(point.getLatitude(), point.getLongitude()));
            }
        });
        search.getFromLocationNameAsyn(new GeocodeQuery(address, city));
    }

    /**
     * The places around a point all take the province, city and district that the point lies in.
     */
    @Override
    public void searchNearbyPois(double latitude, double longitude, int radius, final int pageIndex, final int pageSize,
                                 final PoiSearchCallback<? super List<Poi>> callback) {
        // Nearby places come from a reverse geocode of the point rather than a place search, so
        // the results are the geocoder's places within radius.
        GeocodeSearch search = new GeocodeSearch(context);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
                if (code != CODE_SUCCESS || result == null || result.getRegeocodeAddress() == null) {
                    callback.onError(code, StringResources.getString(R.string.meiyouzhaodaoweizhi));
                    return;
                }
                RegeocodeAddress address = result.getRegeocodeAddress();
                List<PoiItem> items = address.getPois();
                List<Poi> pois = new ArrayList<>();
                // Page p of size s takes indices p*s up to but not including (p+1)*s, bounded by
                // the list size. With 14 places, pageIndex 1 and pageSize 10 give indices 10 to
                // 13; pageIndex 2 gives none, as does a null list.
                for (int i = pageIndex * pageSize; items != null && i < items.size() && i < (pageIndex + 1) * pageSize; i++) {
                    Poi poi = toPoi(items.get(i));
                    poi.setProvinceName(address.getProvince());
                    poi.setCityName(address.getCity());
                    poi.setDistrictName(address.getDistrict());
                    pois.add(poi);
                }
                // An empty page, including one past the end of the list, reports onEmpty rather
                // than onError.
                if (pois.isEmpty()) {
                    callback.onEmpty();
                } else {
                    callback.onResult(pois);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {
            }
        });
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), radius, GeocodeSearch.AMAP));
    }

    @Override
    public void searchPoiByKeyword(final String keyword, final String city, int pageIndex, int pageSize,
                                   final PoiSearchCallback<? super List<Poi>> callback) {
        // Paging goes to the SDK as given: pageIndex becomes its page number and pageSize its page
        // size, with city limiting the search.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
        query.setPageSize(pageSize);
        query.setPageNum(pageIndex);
        PoiSearch search = new PoiSearch(context, query);
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int code) {
                // Only a failing code or a null result is an error; zero places is handled after
                // the loop.
                if (code != CODE_SUCCESS || result == null) {
                    callback.onError(code, StringResources.getString(R.string.meiyouzhaodaoweizhi));
                    return;
                }
                List<Poi> pois = new ArrayList<>();
                for (PoiItem item : result.getPois()) {
                    Poi poi = toPoi(item);
                    // Only the city name is copied from the item; province and district are not
                    // set here.
                    poi.setCityName(item.getCityName());
                    pois.add(poi);
                }
                if (pois.isEmpty()) {
                    // No places on this page, whichever page was asked for, turns into the
                    // other-city lookup, which ends in onSuggestions or onEmpty and never in
                    // onResult.
                    searchOtherCities(keyword, callback);
                } else {
                    callback.onResult(pois);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int code) {
            }
        });
        search.searchPOIAsyn();
    }

    /**
     * Geocodes the keyword and counts the matches per city; the counts are geocoder matches, not
     * place-search results.
     */
    private void searchOtherCities(String keyword, final PoiSearchCallback<? super List<Poi>> callback) {
        GeocodeSearch search = new GeocodeSearch(context);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {
                // LinkedHashMap keeps cities in the order the geocoder first returned them; for
                // matches in cities X, Y, X the suggestions are X with 2, then Y with 1.
                Map<String, Integer> counts = new LinkedHashMap<>();
                // A failing code or missing list is not reported as an error: it leaves the map
                // empty, which ends in onEmpty.
                if (code == CODE_SUCCESS && result != null && result.getGeocodeAddressList() != null) {
                    for (GeocodeAddress address : result.getGeocodeAddressList()) {
                        Integer count = counts.get(address.getCity());
                        counts.put(address.getCity(), count == null ? 1 : count + 1);
                    }
                }
                if (counts.isEmpty()) {
                    callback.onEmpty();
                    return;
                }
                List<PoiSearchSuggestion> suggestions = new ArrayList<>();
                for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                    suggestions.add(new PoiSearchSuggestion(entry.getKey(), entry.getValue()));
                }
                callback.onSuggestions(suggestions);
            }
        });
        // The city is null here, unlike the keyword search, so the matches are not limited by a
        // city argument.
        search.getFromLocationNameAsyn(new GeocodeQuery(keyword, null));
    }

    /**
     * Copies name, address, coordinates and distance from an SDK place; province, city and
     * district are left for each caller to fill from its own source.
     */
    private static Poi toPoi(PoiItem item) {
        Poi poi = new Poi();
        poi.setName(item.getTitle());
        poi.setAddress(item.getSnippet());
        poi.setLatitude(item.getLatLonPoint().getLatitude());
        poi.setLongitude(item.getLatLonPoint().getLongitude());
        poi.setDistance(item.getDistance());
        return poi;
    }
}
