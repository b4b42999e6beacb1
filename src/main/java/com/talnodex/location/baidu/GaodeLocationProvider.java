/*
 * Wraps the AMap (Gaode) SDK as a LocationService and as a map LocationSource, covering device
 * location, forward and reverse geocoding and POI search. The constructor builds a high-accuracy
 * location client with a three-minute interval and a geocoder; start2, stop and destroy drive that
 * client, and every fix goes through locationListener to the callback and to any map listener.
 * Geocoding is asynchronous and reports through onRegeocodeSearched and onGeocodeSearched. POI
 * searches either block and return a list, or run asynchronously and report through onPoiSearched.
 * Every search overwrites the shared lastPoint, and destroy or deactivate null the client, after
 * which start2 and stop do nothing until activate builds a new one.
 */
package com.talnodex.location.baidu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.StringResources;
import com.talnodex.dao.PointInfo;
import com.talnodex.log.Logger;
import com.talnodex.lib.common.utils.StringUtils2;
import com.talnodex.location.callback.LocationCallback;
import com.talnodex.location.entity.Location;
import com.talnodex.location.service.LocationService;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

public class GaodeLocationProvider implements LocationSource, GeocodeSearch.OnGeocodeSearchListener,
		PoiSearch.OnPoiSearchListener, LocationService {

	private Context context;

	private LocationCallback callback;

	private GeocodeSearch geocodeSearch;
	/**
	 * Starting point that stays in use until a location update or a search replaces it.
	 */
	private LatLonPoint lastPoint = new LatLonPoint(39.908127, 116.375257);
	private PoiSearch.Query poiQuery;
	private String logTag = "LocationGaode";
	/**
	 * While this is false, the first fix or error stops the client, so each start2 yields one
	 * result rather than a stream.
	 */
	private boolean continuousMode = false;
	private BroadcastReceiver fenceReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the fence-notify action reaches the callback, and a missing status extra is
			// reported as 1.
			if (intent.getAction().equals("com.talnodex.action.FENCE_NOTIFY")) {
				if (callback != null) {
					callback.onError(intent.getIntExtra("status", 1));
				}
			}
		}
	};

	@Override
	public void setListener(LocationCallback listener) {
		// Holds a single callback; a later call replaces the earlier one, and destroy sets it back
		// to null.
		this.callback = listener;
	}

	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;

	public GaodeLocationProvider(Context context) {
		this.context = context;

		// The client and geocoder exist once the constructor returns, so start2, updateLocation
		// and setParams can be called straight away.
		initLocationClient();
	}

	/**
	 * The null check keeps a second call from building a second client; the geocoder is created
	 * only on that first build.
	 */
	private void initLocationClient() {
		// 初始化定位
		if (locationClient == null) {
			locationClient = new AMapLocationClient(context);
			// 设置定位回调监听
			locationClient.setLocationListener(locationListener);

			locationOption = new AMapLocationClientOption();
			// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位间隔,单位毫秒
			locationOption.setInterval(locationIntervalMs);
			locationClient.setLocationOption(locationOption);
			initGeocodeSearch();

		}
	}

	/**
	 * 1000 * 60 * 3 = 180000 ms, or three minutes. Field initializers run before the constructor
	 * body, so this value is already set when initLocationClient reads it, even though it is
	 * declared below that method.
	 */
	private long locationIntervalMs = 1000 * 60 * 3L;

	private void initGeocodeSearch() {
		// 地址位置等转换服务
		geocodeSearch = new GeocodeSearch(context);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	@Override
	public void start2() {
		if (locationClient != null) {
			locationClient.startLocation();
		}
	}

	@Override
	public void stop() {
		if (locationClient != null) {
			locationClient.stopLocation();
		}
	}

	/**
	 * Stops and frees the client and unregisters the fence receiver only when the flag says it was
	 * registered, but leaves the callback in place; destroy adds that last step.
	 */
	public void destroy2() {
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.onDestroy();
		}
		if (receiverRegistered) {
			context.unregisterReceiver(fenceReceiver);
			receiverRegistered = false;
		}
		locationClient = null;
	}

	@Override
	public void destroy() {
		destroy2();
		// Clearing the callback makes any geocode or POI result that arrives afterwards get
		// dropped by the null checks in the handlers.
		callback = null;

	}

	@Override
	public void updateLocation(Location loctin) {
		// The reverse geocode looks 200 metres around this point, and onRegeocodeSearched reads
		// the coordinates back from the query rather than from the result.
		lastPoint = new LatLonPoint(loctin.getLatitude(), loctin.getLongitude());
		RegeocodeQuery query = new RegeocodeQuery(lastPoint, 200, GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);
	}

	@Override
	public void setParams(String city, String province) {
		// Forward geocodes a place name with a second argument as the scope; the first match
		// arrives in onGeocodeSearched.
		GeocodeQuery query = new GeocodeQuery(city, province);

		geocodeSearch.getFromLocationNameAsyn(query);
	}

	@Override
	public List<PointInfo> searchPoiByKeyword(String keyword, String city) {
		String searchType = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|"
				+ "医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|"
				+ "金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";
		poiQuery = new PoiSearch.Query(keyword, searchType, city);
		int page_size = 50;
		poiQuery.setPageSize(page_size);
		poiQuery.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(context, poiQuery);
		poiSearch.setOnPoiSearchListener(this);
		List<PointInfo> infos = new ArrayList<PointInfo>();
		try {
			// searchPOI returns its result directly, so onPoiSearched is not the path for this
			// method.
			infos.addAll(toPointInfos(poiSearch.searchPOI()));
		} catch (AMapException e) {
			e.printStackTrace();
		}// 同步搜索
		return infos;
	}

	@Override
	public void queryAddress(Location location) {
		String searchType = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|"
				+ "医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|"
				+ "金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";
		// keyWord表示搜索字符串，第二个参数表示POI搜索类型，二者选填其一，选用cityCode表示POI搜索区域，这里可以传空字符串，空字符串代表全国在全国范围内进行搜索
		poiQuery = new PoiSearch.Query(StringResources.get(R.string.xiezilou_ditie_yinxing_), searchType, null);
		// 设置每页最多返回多少条poiitem
		int page_size = 50;
		poiQuery.setPageSize(page_size);
		// 设置查第一页
		poiQuery.setPageNum(0);
		lastPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
		PoiSearch poiSearch = new PoiSearch(context, poiQuery);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.setBound(new PoiSearch.SearchBound(lastPoint, 1500, true));// 设置搜索区域为以lastPoint为圆心，其周围1500米范围
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	@Override
	public void refreshLocation(Location location, int round) {
		String searchType = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|"
				+ "医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|"
				+ "金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";
		// keyWord表示搜索字符串，第二个参数表示POI搜索类型，二者选填其一，选用cityCode表示POI搜索区域，这里可以传空字符串，空字符串代表全国在全国范围内进行搜索
		poiQuery = new PoiSearch.Query(StringResources.get(R.string.xiezilou_ditie_yinxing_), searchType, null);
		// 设置每页最多返回多少条poiitem
		int page_size = 50;
		poiQuery.setPageSize(page_size);
		// 设置查第一页
		poiQuery.setPageNum(0);
		lastPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
		PoiSearch poiSearch = new PoiSearch(context, poiQuery);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.setBound(new PoiSearch.SearchBound(lastPoint, round, true));// 设置搜索区域为以lastPoint为圆心，其周围round米范围
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	@Override
	public List<PointInfo> searchPoi(Location locatoin, String keyWord, int radius) {
		String searchType = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|"
				+ "医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|"
				+ "金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";

		PoiSearch.Query query = new PoiSearch.Query(keyWord, searchType, locatoin.getCity());
		int page_size = 50;
		query.setPageSize(page_size);
		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(context, query);
		poiSearch.setOnPoiSearchListener(this);
		lastPoint = new LatLonPoint(locatoin.getLatitude(), locatoin.getLongitude());
		poiSearch.setBound(new PoiSearch.SearchBound(lastPoint, radius, true));
		List<PointInfo> infos = new ArrayList<PointInfo>();
		try {
			infos.addAll(toPointInfos(poiSearch.searchPOI()));
		} catch (AMapException e) {
			e.printStackTrace();
		}
		return infos;
	}

	@Override
	public List<PointInfo> searchPoiNearby(Location location, String KeyWord, int page) {
		String searchType = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|"
				+ "医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|"
				+ "金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";
		PoiSearch.Query query = new PoiSearch.Query(KeyWord, searchType, location.getCity());
		// 设置每页最多返回多少条poiitem
		int page_size = 50;
		query.setPageSize(page_size);
		// 设置查询页码
		query.setPageNum(page);
		PoiSearch poiSearch = new PoiSearch(context, query);
		poiSearch.setOnPoiSearchListener(this);
		lastPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
		poiSearch.setBound(new PoiSearch.SearchBound(lastPoint, 1500, true));
		List<PointInfo> infos = new ArrayList<PointInfo>();
		try {
			infos.addAll(toPointInfos(poiSearch.searchPOI()));
		} catch (AMapException e) {
			e.printStackTrace();
		}
		return infos;

	}

	private boolean receiverRegistered = false;

	private LocationSource.OnLocationChangedListener mapListener;

	@Override
	public int getState() {
		// Returns the same fixed value whatever the client is doing.
		return 50;
	}

	/**
	 * 激活定位
	 * */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// This only builds a client when none exists, then starts it. This path sets no interval,
		// so the SDK default applies. Fixes go to the callback and to the listener passed in.
		mapListener = listener;
		if (locationClient == null) {
			locationClient = new AMapLocationClient(context);
			locationOption = new AMapLocationClientOption();
			// 设置定位监听
			locationClient.setLocationListener(locationListener);
			// 设置为高精度定位模式
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			locationClient.setLocationOption(locationOption);
		}
		locationClient.startLocation();
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Unlike destroy2, this does not unregister locationListener or the fence receiver, and it
		// also drops the map listener so later fixes reach only the callback.
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
		mapListener = null;
	}

	@Override
	public void onPoiSearched(PoiResult arg0, int arg1) {
		Logger.log(logTag, "-------------------onPoiSearched");
		List<PointInfo> infos = new ArrayList<PointInfo>();
		// The code treats 1000 as success. Any other code still calls onPoints, with an empty
		// list, so the caller always gets an answer.
		if (arg1 == 1000) {
			infos.addAll(toPointInfos(arg0));
			if (arg0.getQuery() == null) {
				Logger.log(logTag, "-------------------no_result--onPoiSearched");
			}
		}

		if (callback != null) {
			callback.onPoints(infos);
		}

	}

	private List<PointInfo> toPointInfos(PoiResult result) {
		List<PointInfo> infos = new ArrayList<PointInfo>();
		// Null or empty results give an empty list. Each item keeps title, snippet as address,
		// coordinates and distance.
		List<PoiItem> poiitems = result.getPois();
		if (poiitems != null && poiitems.size() > 0) {
			for (int i = 0; i < poiitems.size(); i++) {
				PointInfo info = new PointInfo();
				PoiItem item = poiitems.get(i);
				info.setLatitude(item.getDistance());
				info.setPoiName(item.getTitle());
				info.setAddress(item.getSnippet());
				LatLonPoint point = item.getLatLonPoint();
				// This replaces the latitude set from the distance a few lines above, so the
				// coordinate is the value kept.
				info.setLatitude(point.getLatitude());
				info.setLongitude(point.getLongitude());
				info.setDistance(item.getDistance());
				infos.add(info);
			}

		}
		return infos;
	}

	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {
		Logger.log(logTag, "-------------------onPoiItemSearched");

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult reg, int code) {
		if (callback != null) {
			// A 1000 code with no formatted address only logs, so the callback hears nothing in
			// that case; any other code reaches the callback through onAddress.
			if (code == 1000) {
				if (reg != null && reg.getRegeocodeAddress() != null
						&& reg.getRegeocodeAddress().getFormatAddress() != null) {
					Location location = new Location();
					location.setAddress(reg.getRegeocodeAddress().getFormatAddress());
					location.setLatitude(reg.getRegeocodeQuery().getPoint().getLatitude());
					location.setLongitude(reg.getRegeocodeQuery().getPoint().getLongitude());
					List<PoiItem> poies = reg.getRegeocodeAddress().getPois();
					if (poies != null && poies.size() > 0) {
						// Only the first nearby POI's title is kept as the place name.
						location.setPoiName(poies.get(0).getTitle());
					}
					// When the city is empty, the province is used as the city as well.
					if (!StringUtils2.isEmpty((CharSequence) reg.getRegeocodeAddress().getCity())) {
						location.setCity(reg.getRegeocodeAddress().getCity());
					} else {
						location.setCity(reg.getRegeocodeAddress().getProvince());
					}
					location.setProvince(reg.getRegeocodeAddress().getProvince());
					location.setDistrict(reg.getRegeocodeAddress().getDistrict());
					location.setLocType(reg.getRegeocodeQuery().getLatLonType());
					location.setRadius(reg.getRegeocodeQuery().getRadius());
					// Coordinates times 100000 are cut to int; for example, longitude 116.375257
					// becomes 11637525.
					location.setPointX((int) (reg.getRegeocodeQuery().getPoint().getLongitude() * 100000));
					location.setPointY((int) (reg.getRegeocodeQuery().getPoint().getLatitude() * 100000));
					callback.onLocationSaved(location);
				} else {
					Logger.log(logTag, StringResources.get(R.string.duibuqi_meiyousousuodaoxiang));
				}
			} else {
				callback.onAddress(StringResources.get(R.string.nidilijiexishibai_qingshao));
				Logger.log(logTag, StringResources.get(R.string.nidilijiexishibai_qingshao1) + code);
			}
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geo, int code) {
		if (callback != null) {
			if (code == 1000) {
				if (geo != null && geo.getGeocodeAddressList() != null && geo.getGeocodeAddressList().size() > 0) {
					// Only the first of several matches is used. An empty or missing list reports
					// null through onLocationChecked, and a failure code reports through onName.
					GeocodeAddress geocd = geo.getGeocodeAddressList().get(0);
					Location loc = new Location();
					loc.setAddress(geocd.getFormatAddress());
					loc.setLatitude(geocd.getLatLonPoint().getLatitude());
					loc.setLongitude(geocd.getLatLonPoint().getLongitude());
					loc.setPointX((int) (geocd.getLatLonPoint().getLongitude() * 100000));
					loc.setPointY((int) (geocd.getLatLonPoint().getLatitude() * 100000));
					loc.setCity(geocd.getCity());
					loc.setProvince(geocd.getProvince());
					loc.setDistrict(geocd.getDistrict());
					callback.onLocationChecked(loc);
				} else {
					callback.onLocationChecked((Location) null);
					Logger.log(logTag, StringResources.get(R.string.duibuqi_meiyousousuodaoxiang));
				}
			} else {
				callback.onName(StringResources.get(R.string.dilijiexishibai_qingshaohou));
				Logger.log(logTag, StringResources.get(R.string.dilijiexishibai_qingshaohou1) + code);
			}
		}
	}

	/**
	 * 定位监听
	 */
	public AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// Passes each fix to the analytics agent before any checks, so even null or failed
			// fixes are reported there.
			VdsAgent.onLocationChanged(this, aMapLocation);
			if (aMapLocation != null) {
				if (aMapLocation.getErrorCode() == 0) {
					Log.d("gaode@@@@LocationGaode", aMapLocation.getAddress() + aMapLocation.getPoiName()
							+ aMapLocation.toStr());
					if (mapListener != null) {
						// The map listener gets the raw SDK fix, while the callback gets a
						// converted Location.
						mapListener.onLocationChanged(aMapLocation);
					}
					if (callback != null) {
						Location loc = new Location();
						loc.setLatitude(aMapLocation.getLatitude());
						loc.setLongitude(aMapLocation.getLongitude());
						loc.setLocType(aMapLocation.getLocationType() + "");
						loc.setAddress(aMapLocation.getAddress());
						loc.setPointX((int) (aMapLocation.getLongitude() * 100000));
						loc.setPointY((int) (aMapLocation.getLatitude() * 100000));
						loc.setProvince(aMapLocation.getProvince());
						loc.setCity(aMapLocation.getCity());
						loc.setDistrict(aMapLocation.getDistrict());
						callback.onLocation(loc);
						// On success, the client stops only when a callback is set; with only a
						// map listener it keeps running at its interval.
						if (!continuousMode) {
							// 非持续定位模式下，定位成功后停止定位
							stop();
						}
					}
				} else {
					Log.e("AmapErr", StringResources.get(R.string.dingweishibai_) + aMapLocation.getErrorCode() + ": "
							+ aMapLocation.getErrorInfo());
					if (callback != null) {
						// A failed fix calls onStart rather than an error method, and the stop
						// below runs whether or not a callback is set.
						callback.onStart();
					}
					if (!continuousMode) {
						// 非持续定位模式下，定位失败后停止定位
						stop();
					}
				}
			}
		}
	};
}
