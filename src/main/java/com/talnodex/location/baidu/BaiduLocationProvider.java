/*
 * Wraps the Baidu location client and nearby POI search behind LocationService, and reports fixes
 * and nearby-office lists through a LocationCallback. start2 starts the client. Each fix reaching
 * BaiduLocationListener is stored in shared fields and posts either a finish or a retry message to
 * the handler, which reports success, or failure after two bad fixes. refreshLocation starts a
 * nearby search; its result is converted on a PoiConvertThread, measured against the stored fix
 * and returned through deliverPois to the handler. Every listener notification therefore runs on
 * the handler's thread and is dropped while no listener is set.
 */
package com.talnodex.location.baidu;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.StringResources;
import com.talnodex.dao.PointInfo;
import com.talnodex.location.PoiResultCallback;
import com.talnodex.location.callback.LocationCallback;
import com.talnodex.location.entity.Location;
import com.talnodex.location.service.LocationService;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.mgm.R;
import com.talnodex.util.GeoCoordinateUtil;

import java.util.ArrayList;
import java.util.List;

public class BaiduLocationProvider
        implements OnGetPoiSearchResultListener, LocationService, PoiResultCallback {
    private String tag = "LocationBaidu";
    private Context context;
    private LocationClient locationClient;
    private BaiduLocationListener locationListener;
    private LocationCallback callback;
    /**
     * These fields are written by every fix in onReceiveLocation, failed ones included, and read
     * later by notifyLocationSuccess and by each new PoiConvertThread, so after a failed fix they
     * may hold zero coordinates.
     */
    private String address;
    private String city;
    private double latitude;
    private double longitude;
    private float radius;
    private String locationType;
    /**
     * 180000 ms, so while running the client delivers a fix every three minutes.
     */
    private int scanInterval = 1000 * 180;
    /**
     * Holds the one active search: refreshLocation replaces it, and the handler or destroy
     * releases it once a result or failure has been handled.
     */
    private PoiSearch poiSearch = null;
    /**
     * Starts at 1 so that the second failed fix, not the first, pushes it past 2.
     */
    private int retryCount = 1;
    /**
     * Resolved once when the class loads; used as the address for failed fixes and for valid fixes
     * that carry no address.
     */
    public static final String LOCATION_FAILED_TEXT = StringResources.getString(R.string.dizhihuoqushibai);;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the provider, so
     * messages posted from SDK listeners or PoiConvertThread are handled there.
     */
    private Handler handler = new Handler() {

        // Keeps a reference to the last list handed to onPoints.
        private ArrayList<PointInfo> pendingPois = new ArrayList<PointInfo>();

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // retryCount is reset to 1 when the client starts, so it counts failed fixes since
                // then: the second one stops the client and reports failure.
                case MSG_LOCATION_STOP:
                    retryCount++;
                    if (retryCount > 2) {
                        Log.i(tag, "trying to location is out of limit");
                        stopClient();
                        notifyLocationFailed();
                    }
                    break;
                case MSG_LOCATION_FINISH:
                    Log.i(tag, "location success");
                    notifyLocationSuccess();
                    stopClient();
                    break;
                case MSG_POI_LIST:
                    List<PointInfo> pois = (ArrayList<PointInfo>) msg.obj;
                    pendingPois = (ArrayList<PointInfo>) pois;
                    notifyPoiList(pendingPois);
                    // The search is released only after its list is delivered; a later
                    // refreshLocation creates a new instance.
                    if (poiSearch != null) {
                        poiSearch.destroy();
                        poiSearch = null;
                    }
                    break;
                // An empty city is replaced by a default text and passed to onAddress.
                case MSG_CITY_INFO:
                    String city = (String) msg.obj;
                    if (TextUtils.isEmpty(city))
                        city = StringResources.getString(R.string.dilimingchenghuoqushibai);
                    notifyError(city);
                    break;
                case MSG_QUERY_POI_FAILED:
                    notifyPoiSearchFailed();
                    if (poiSearch != null) {
                        poiSearch.destroy();
                        poiSearch = null;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The client is built, configured and registered here but only runs after start2.
     */
    public BaiduLocationProvider(Context context) {
        this.context = context;
        initClient();
        initState();
    }

    private void initClient() {
        locationClient = new LocationClient(context);
        locationListener = new BaiduLocationListener();
        locationClient.registerLocationListener(locationListener);
        LocationClientOption options = new LocationClientOption();
        // GPS on, gcj02 output, high accuracy and address lookup; the periodic scan span is what
        // gives a failed first fix its retry, since the client keeps running and sends another
        // fix.
        options.setOpenGps(true);
        options.setCoorType("gcj02");
        options.setProdName("com.talnodex.sales.4.0"); // 设置产品线名称
        options.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        options.setIsNeedAddress(true);
        options.setOpenGps(true);
        options.setScanSpan(scanInterval);
        locationClient.setLocOption(options);
    }

    private void initState() {
    }

    @Override
    public void deliverPois(List<com.talnodex.dao.PointInfo> points) {
        if (points == null || handler == null) {
            android.os.Message msg = handler.obtainMessage(MSG_QUERY_POI_FAILED);
            handler.sendMessage(msg);
        } else {
            android.os.Message msg = handler.obtainMessage(MSG_POI_LIST);
            msg.obj = points;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void updateLocation(Location location) {

    }

    @Override
    public void setListener(LocationCallback locationCallback) {
        this.callback = locationCallback;
    }

    @Override
    public void start2() {
        startClient();
    }

    @Override
    public void stop() {
        stopClient();
        clearMessages();
    }

    /**
     * Message codes for the handler: STOP marks a failed fix, FINISH a valid one.
     */
    private static final int MSG_LOCATION_STOP = 0;
    private static final int MSG_LOCATION_FINISH = 1;
    private static final int MSG_POI_LIST = 10009;
    private static final int MSG_QUERY_POI_FAILED = 10010;
    private static final int MSG_CITY_INFO = 10012;

    @Override
    public void setParams(String arg0, String arg1) {
    }

    @Override
    public List<com.talnodex.dao.PointInfo> searchPoiByKeyword(String arg0, String arg1) {
        return null;
    }

    @Override
    public void queryAddress(Location location) {
        refreshLocation(location, 1500);
    }

    @Override
    public void refreshLocation(Location location, int arg1) {
        if (location != null) {
            PoiNearbySearchOption option = new PoiNearbySearchOption();
            option.keyword("写字楼");
            option.location(new LatLng(location.getLatitude(), location.getLongitude()));
            option.pageCapacity(50);
            option.pageNum(0);
            //radius 单位：米
            option.radius(arg1);
            option.sortType(PoiSortType.distance_from_near_to_far);
            // Destroying the previous search first keeps a single PoiSearch instance alive.
            if (poiSearch != null)
                poiSearch.destroy();
            poiSearch = PoiSearch.newInstance();
            poiSearch.setOnGetPoiSearchResultListener(this);
            poiSearch.searchNearby(option);
        }
    }

    @Override
    public List<com.talnodex.dao.PointInfo> searchPoi(Location location, String s, int i) {
        return null;
    }

    @Override
    public List<com.talnodex.dao.PointInfo> searchPoiNearby(Location location, String s, int i) {
        return null;
    }

    @Override
    public int getState() {
        return 0;
    }

    /**
     * Same steps as stop, with the queue cleared before the client stops.
     */
    public void stopAndRemoveCallbacks() {
        clearMessages();
        stopClient();
    }

    @Override
    public void destroy() {
        stopAndRemoveCallbacks();
        this.callback = null;
        if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        if (result != null) {
            PoiConvertThread thread = new PoiConvertThread(this, result);
            thread.start();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    /**
     * Converts search results on its own thread and returns them through the provider's
     * deliverPois.
     */
    class PoiConvertThread extends Thread {
        private PoiResultCallback callback;
        private PoiResult poiResult;
        /**
         * Taken from the shared fields at construction, so a search finishing after a failed fix
         * measures from whatever that fix stored.
         */
        private final LatLng origin = new LatLng(latitude, longitude);

        public PoiConvertThread(PoiResultCallback callback, PoiResult result) {
            this.callback = callback;
            this.poiResult = result;
        }

        @Override
        public void run() {
            if (poiResult != null) {
                // If getAllPoi yields null, the loop below throws NullPointerException, the catch
                // sets the list to null and the query is reported as failed.
                List<PoiInfo> pois = poiResult.getAllPoi();
                List<com.talnodex.dao.PointInfo> points = new ArrayList<com.talnodex.dao.PointInfo>();
                try {
                    // The fix is captured when the thread is created, so every POI is measured
                    // from the same fix. It is in gcj02 (COMMON) and is converted once so both
                    // points share Baidu coordinates before measuring; mixing systems would skew
                    // every distance.
                    CoordinateConverter latLngConverter = new CoordinateConverter();
                    latLngConverter.from(CoordinateConverter.CoordType.COMMON);
                    latLngConverter.coord(origin);
                    LatLng toPoint = latLngConverter.convert();
                    for (PoiInfo pi : pois) {
                        com.talnodex.dao.PointInfo pointInfo = new com.talnodex.dao.PointInfo();
                        pointInfo.setPoiName(pi.name);
                        pointInfo.setAddress(pi.address);

                        double fromLat = pi.location.latitude;
                        double fromLon = pi.location.longitude;
                        // Stored coordinates are the values returned by
                        // GeoCoordinateUtil.bd09ToGcj02, while the distance below uses the raw
                        // search coordinates.
                        MapPoint mapPoint = GeoCoordinateUtil.bd09ToGcj02(fromLat,
                                fromLon);
                        pointInfo.setLatitude(mapPoint.getLatitude());
                        pointInfo.setLongitude(mapPoint.getLongitude());
                        // 距离按百度坐标计算，当前位置先从gcj02转换
                        LatLng fromPoint = new LatLng(fromLat, fromLon);
                        // The cast truncates, so 12.9 m is stored as 12.
                        pointInfo.setDistance((int) DistanceUtil.getDistance(fromPoint,
                                toPoint));
                        points.add(pointInfo);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    points = null;
                }
                // An empty list is delivered through onPoints; a failed conversion is reported
                // as a failed POI query.
                if (callback != null)
                    callback.deliverPois(points);
            }
        }
    }

    /**
     * The retry count is reset only on a real start, giving each session two fixes before failure
     * is reported.
     */
    private void startClient() {
        Log.i(tag, "startLocation");
        if (locationClient != null && !locationClient.isStarted()) {
            retryCount = 1;
            locationClient.start();
        }
    }

    /**
     * Does nothing if the client is not running, so repeated stops are harmless.
     */
    private void stopClient() {
        Log.i(tag, "stopLocation");
        if (locationClient != null && locationClient.isStarted())
            locationClient.stop();
    }

    /**
     * Builds the Location from the shared fields; point X and Y are degrees scaled by 100000 and
     * truncated, so longitude 121.5 gives 12150000.
     */
    private void notifyLocationSuccess() {
        if (callback != null) {
            Location location = new Location();
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setLocType(locationType);
            location.setCity(city);
            location.setAddress(address);
            location.setRadius(radius);
            location.setPointX((int) (longitude * 100000));
            location.setPointY((int) (latitude * 100000));
            callback.onLocation(location);
        }
    }

    /**
     * Failure is reported through the listener's onStart method.
     */
    private void notifyLocationFailed() {
        if (callback != null)
            callback.onStart();
    }

    private void notifyError(String errorStr) {
        if (callback != null)
            callback.onAddress(errorStr);
    }

    private void notifyPoiList(List<com.talnodex.dao.PointInfo> pois) {
        if (callback != null) {
            callback.onPoints(pois);
        }
    }

    private void notifyPoiSearchFailed() {
        // POI failure is reported as a fixed text through onMessage.
        if (callback != null)
            callback.onMessage("poi查询失败");
    }

    /**
     * A null token removes every pending message and runnable on the handler.
     */
    private void clearMessages() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    class BaiduLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            VdsAgent.onReceiveLocation(this, location);
            int errorCode = location.getLocType();
            address = location.getAddrStr();
            city = location.getCity();
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // Any loc type other than 61 is labelled network, failure types included.
            locationType = errorCode == 61 ? "gps" : "network";
            radius = location.getRadius();
            // Builds a log line only; the per-type details below do not affect the result.
            StringBuilder sb = new StringBuilder(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(errorCode);
            sb.append("\nlatitude : ");
            sb.append(latitude);
            sb.append("\nlontitude : ");
            sb.append(longitude);
            sb.append("\nradius : ");
            sb.append(radius);

            switch (location.getLocType()) {
                case BDLocation.TypeGpsLocation: // gps定位结果
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed()); // 单位：公里每小时
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());
                    sb.append("\nheight : ");
                    sb.append(location.getAltitude()); // 单位：米
                    sb.append("\ndirection : ");
                    sb.append(location.getDirection()); // 单位度
                    sb.append("\ncity : ");
                    sb.append(location.getCity());
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());
                    sb.append("\ndescribe : ");
                    sb.append("gps定位成功");
                    break;
                case BDLocation.TypeNetWorkLocation: // 网络定位结果
                    sb.append("\ncity : ");
                    sb.append(location.getCity());
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());
                    // 运营商信息
                    sb.append("\noperationers : ");
                    sb.append(location.getOperators());
                    sb.append("\ndescribe : ");
                    sb.append(StringResources.getString(R.string.wangluodingweichenggong));
                    break;
                case BDLocation.TypeOffLineLocation: // 离线定位结果
                    sb.append("\ndescribe : ");
                    sb.append(StringResources.getString(R.string.lixiandingweichenggong_lixianding));
                    break;
                case BDLocation.TypeServerError: // 服务端网络定位失败
                    sb.append("\ndescribe : ");
                    sb.append(StringResources.getString(R.string.fuwuduanwangluodingweishibai_));
                    break;
                case BDLocation.TypeNetWorkException: // 网络不通导致定位失败
                    sb.append("\ndescribe : ");
                    sb.append(StringResources.getString(R.string.wangluobutongdaozhidingweishibai));
                    break;
                case BDLocation.TypeCriteriaException: // 无法获取有效定位依据导致定位失败
                    sb.append("\ndescribe : ");
                    sb.append(StringResources.getString(R.string.wufahuoquyouxiaodingweiyiju));
                    break;
                default:
                    break;
            }
            Log.i(tag, sb.toString());

            // Validity is judged by non-zero coordinates and by the failure loc types above, so a
            // fix lying exactly on the equator or the prime meridian counts as failed.
            if (longitude != 0 && latitude != 0 && errorCode != BDLocation.TypeServerError
                    && errorCode != BDLocation.TypeNetWorkException
                    && errorCode != BDLocation.TypeCriteriaException) {
                // 坐标有效但地址为空时，使用默认的失败描述
                if (TextUtils.isEmpty(address)) {
                    address = LOCATION_FAILED_TEXT;
                }
                // Queued location messages are cleared, so this must run before FINISH is posted
                // or the success message would be removed; POI messages stay queued.
                stopClient();
                if (handler != null) {
                    handler.removeMessages(MSG_LOCATION_STOP);
                    handler.removeMessages(MSG_LOCATION_FINISH);
                }
                if (handler != null)
                    handler.sendEmptyMessage(MSG_LOCATION_FINISH);
            } else {
                // 未获取到坐标，地址使用默认的失败描述
                address = LOCATION_FAILED_TEXT;
                // The client keeps running after this, so the handler only counts the failure and
                // the next periodic fix retries.
                if (handler != null)
                    handler.sendEmptyMessage(MSG_LOCATION_STOP);
            }
        }
    }
}
