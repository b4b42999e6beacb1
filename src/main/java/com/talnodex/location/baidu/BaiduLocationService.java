/*
 * Gets device fixes from the Baidu location client and, through the mapbar PoiQuery and
 * ReverseGeocoder engines wrapped by a NearbyPoiSearcher, nearby POIs and reverse-geocoded
 * addresses, then reports them as LocationCallback events. SDK callbacks and the searcher hand
 * results to messageHandler as Message objects. handleMessage updates the shared fix fields, retry
 * count and address, then calls the private notify methods, so listener callbacks run on the
 * thread whose Looper the handler is bound to. start2 begins fixing, and stop, cleanup or destroy
 * halt the client and drop every queued message.
 */
package com.talnodex.location.baidu;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.StringResources;
import com.talnodex.dao.PointInfo;
import com.talnodex.geo.BaseDataHandler;
import com.talnodex.geo.NearbyPoiSearcher;
import com.talnodex.location.callback.LocationCallback;
import com.talnodex.location.entity.Location;
import com.talnodex.location.service.LocationService;
import com.talnodex.log.Logger;
import com.talnodex.mapevent.MapEnvInitializer;
import com.talnodex.mgm.R;
import com.mapbar.poiquery.PoiQuery;
import com.mapbar.poiquery.PoiQueryInitParams;
import com.mapbar.poiquery.ReverseGeocoder;
import com.mapbar.poiquery.ReverseGeocoderDetail;

import java.util.ArrayList;
import java.util.List;

/** 位置服务 */
public class BaiduLocationService implements LocationService, BaseDataHandler.MessageListener,
		PoiQuery.EventHandler, ReverseGeocoder.EventHandler {

	private String TAG = "LocationBaidu"; // log tag

	private Context context = null; // Application Context
	private LocationClient locationClient = null; // 定位客户端
    private BaiduLocationReceiver baiduListener = null; // 百度定位事件监听

	private LocationCallback listener = null; // 回调处理

	// 我的位置属性
	private double longitude;
	private double latitude;
	/**
	 * Written both by each fix and by each reverse-geocode result (message 10003), so it holds
	 * whichever of the two ran last.
	 */
	private String address;
	/**
	 * Only a GPS-type fix gives "gps"; every other loc type, error types included, is labelled
	 * "network".
	 */
	private String locationSource;
	/**
	 * Also read by initPoiQuery during construction, when no fix has arrived and it is still 0.
	 */
	private float radius;

	/** 定位扫描间隔 */
	private int scanIntervalMs = 180000;	

	/** 定位失败的提示信息 */
	public static final String ADDRESS_FAILED_MSG = StringResources.getString(R.string.dizhihuoqushibai);

	/** 尝试获取定位次数 */
	private int retryCount = 1;

	/** POI查询管理，完成地址反查和周边搜索 */
	private NearbyPoiSearcher locationHandler;

	/** 消息管理，处理定位相关逻辑 */
	private Handler messageHandler = new Handler() {
		
		// Kept across messages and replaced by each 10003 result.
		private String poiName;		
		private ArrayList<PointInfo> poiList = new ArrayList<PointInfo>();
				
		// Runs on the handler's Looper thread, so every listener callback below is delivered there
		// rather than on the SDK callback thread.
		public void handleMessage(android.os.Message msg) {
			// Codes 0 and 1 come from the location receiver, and 10003 and 10012 come from the
			// reverse-geocode callback. 10009 and 10010 are never posted in this class, so they
			// can only arrive through sendMessage.
			switch (msg.what) {
			case 0: { // locationFailed
				retryCount++;
				// retryCount is reset to 1 by startLocation, so the first failure makes it 2 and
				// is tolerated, while the second makes it 3 and stops the client.
				if (retryCount > 2) {
					Log.i(TAG, "trying to location is out of limit");					
					// 强制停止定位
					stopLocation();
					notifyLocationFailed();
				}
				break;
			}
			case 1: { // locationSuccess
				Log.i(TAG, "location success");
				notifyLocationSuccess();
				// The receiver has already stopped the client, and the isStarted guard in
				// stopLocation makes this second call a no-op.
				stopLocation();
				break;
			}
			case 10009: { // poi result list
				// Unchecked cast, so the poster must put an ArrayList of PointInfo in obj.
				poiList = (ArrayList<PointInfo>) msg.obj;
				notifyPoiList(poiList);
				break;
			}
			case 10010: { // poi query error
				notifyPoiError();
				break;
			}
			case 10003: { // poi query address
				ReverseGeocoderDetail detail = (ReverseGeocoderDetail) msg.obj;
				if (TextUtils.isEmpty(detail.poiAddress.trim())) {
					// With no POI address, city, area, road name and road direction are joined
					// with no separators.
					address = detail.city + detail.area + detail.roadName + detail.roadDirection;
				} else {
					address = detail.poiAddress;
					// The fix is scaled to 1e-5-degree integers, truncated: longitude 116.397128
					// gives 11639712.
					String centerName = locationHandler.buildAddress(new Point((int)(longitude * 100000),(int)(latitude * 100000)));					
					// The center name is added as a prefix only when it is absent, so it never
					// appears twice.
					if(!address.contains(centerName)){ // 过滤中点地址中已存在的地址
						address = centerName + address;
					}					
				}		
				poiName = detail.poiName;
				
				PointInfo center = new PointInfo();
				center.setLongitude(longitude);
				center.setLatitude(latitude);
				center.setDistance(0);
				center.setAddress(address);
				center.setPoiName(poiName);
				// The searcher is given the resolved center, at distance 0, before the listener is
				// told.
				locationHandler.setMyPoint(center);				
				
				notifyPoiResult(center);
				break;
			}
			case 10012: { // query error message
				String errMsg = (String) msg.obj;
				// onReverseGeoRequest starts errMsg at "" and leaves it empty for unknown error
				// codes, which then get this default text.
				if(TextUtils.isEmpty(errMsg)) {
					errMsg = StringResources.getString(R.string.dilimingchenghuoqushibai);
				}
				notifyError(errMsg);
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public BaiduLocationService(Context context) {		
		// Both init steps run here, so the client and the POI engines exist before any public
		// method is called.
		this.context = context;
		// 初始化定位客户端
		initLocationClient();
		initPoiQuery();
	}
	
	/** 百度定位成功回调 */
	class BaiduLocationReceiver implements BDLocationListener {
	    	 
	    /**
	     * 接收异步返回的定位结果，参数是BDLocation类型参数
	     */ 
		@Override
		public void onReceiveLocation(BDLocation location) {
        	VdsAgent.onReceiveLocation(this, location);
			int errorCode = location.getLocType();
			// 获取具体位置信息 
			address = location.getAddrStr();
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			// Compares the loc type already stored in errorCode, so a network fix and every error
			// type both give "network".
			locationSource = (errorCode == BDLocation.TypeGpsLocation) ? "gps" : "network";
			radius = location.getRadius();
			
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
			
			// The per-type details below are only logged. They do not affect the result.
			switch (location.getLocType()) {
			case BDLocation.TypeGpsLocation:
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\nheight : ");
				sb.append(location.getAltitude());
				sb.append("\ndirection : ");
				sb.append(location.getDirection());
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				sb.append("\ndescribe : ");
				sb.append("gps定位成功");
				break;
			case BDLocation.TypeNetWorkLocation:
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
				sb.append("\ndescribe : ");
				sb.append(StringResources.getString(R.string.wangluodingweichenggong));
				break;
			case BDLocation.TypeOffLineLocation:
				sb.append("\ndescribe : ");
				sb.append(StringResources.getString(R.string.lixiandingweichenggong_lixianding));
				break;
			case BDLocation.TypeServerError:
				sb.append("\ndescribe : ");
				sb.append(StringResources.getString(R.string.fuwuduanwangluodingweishibai_));
				break;
			case BDLocation.TypeNetWorkException:
				sb.append("\ndescribe : ");
				sb.append(StringResources.getString(R.string.wangluobutongdaozhidingweishibai));
				break;
			case BDLocation.TypeCriteriaException:
				sb.append("\ndescribe : ");
				sb.append(StringResources.getString(R.string.wufahuoquyouxiaodingweiyiju));
				break;
			default:
				break;
			}
			 
			Log.i(TAG, sb.toString());
			 
			// The SDK may report a missing address as the literal text "null". The failure path
			// does not stop the client, so it keeps scanning every scanIntervalMs and a second
			// failure reaches the limit in case 0.
			if (TextUtils.isEmpty(address) || "null".equals(address)) {				
				address = ADDRESS_FAILED_MSG;
				if (messageHandler != null) {
					messageHandler.sendEmptyMessage(0);
				}
			} else {										
				// Queued location messages are cleared, so this must run before sending 1, or the
				// success message would be removed; POI messages stay queued.
				stopLocation(); // 可以及时停止定位监听
				if (messageHandler != null) {
					// Dropping pending 0 and 1 messages means a stale failure cannot count toward
					// the retry limit, and only one success notification is queued.
					messageHandler.removeMessages(0);
					messageHandler.removeMessages(1);
					messageHandler.sendEmptyMessage(1);
				}
			}
		}
	}
	
    /** 实现实时位置回调监听 */
	public void setListener(LocationCallback listener){
		this.listener = listener;
	}	

	@Override
	public void start2() {
		// Has no effect while the client is already started, and the retry count is not reset
		// then.
		startLocation();
	}
	
	/** 停止定位，取消定位请求*/
	public void stop(){
		stopLocation();
		// Removes every queued message, including pending POI and address results, so none of them
		// reach the listener.
		cancelPendingMessages();
	}
	
    /** 重新反查当前位置的地址信息 */
	public void updateLocation(Location location) {
		if (locationHandler != null) {
			Point curPoint = new Point(location.getPointX(), location.getPointY());
			// The result comes back through onReverseGeoRequest event 2 and then message 10003.
			locationHandler.reverseGeocode(curPoint);
		} else {
			Logger.warn(TAG, "mLocationHandler is null");
		}
	}
	
	public void setParams(String key, String value) {
		
	}
	
	public List<PointInfo> searchPoiByKeyword(String keyword, String cityCode) {
		return null;
	}
	
	/** 地址解析 */
	public void queryAddress(Location l) {
		if (null != l) {
			if (null != locationHandler) {
				Point point = new Point(l.getPointX(), l.getPointY());
				// A null location, or a searcher that failed to initialise, is only logged.
				locationHandler.queryNearby(point);
			} else {
				Logger.warn(TAG, "mLocationHandler is null");
			}
		} else {
			Logger.warn(TAG, "location is null");
		}
	}

	public void refreshLocation(Location location, int radius) {
		// The radius argument is not used; only a nearby query is run.
		queryAddress(location);
	}

	public List<PointInfo> searchPoi(Location location, String cityCode, int range){
		return null;
	}
	
	public List<PointInfo> searchPoiNearby(Location location, String keyword, int range){
		return null;
	}
	
	@Override
	public int getState() {
		return 0;
	}
	
	/** 资源清除，防止内存泄露 */
	public void cleanup() {
		cancelPendingMessages();
		stopLocation(); 
	}
	
	public void destroy(){
        cleanup();
		// Clearing the listener makes every notify method a no-op if an SDK callback posts a
		// message after cleanup.
		listener = null;
	}

	/** 初始化定位服务 */
	private void initLocationClient() {
		locationClient = new LocationClient(context);		

		baiduListener = new BaiduLocationReceiver();  		
		locationClient.registerLocationListener(baiduListener);	// 注册位置监听  		
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02"); // 设置坐标类型
        option.setProdName("com.example.sales.4.0");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);	// 设置定位模式
		option.setIsNeedAddress(true); // true 设置包含地址信息
		option.setOpenGps(true); // open GPS
		// 180000 ms, so after a failed fix the next attempt comes about three minutes later.
		option.setScanSpan(scanIntervalMs); // scan locate interval
		
		locationClient.setLocOption(option);
	}  

	/** 开始定位 */
	private void startLocation() {		
		Log.i(TAG, "startLocation");
		if (locationClient != null && !locationClient.isStarted()) {
			// The retry count is reset only on a real start, never while a run is in progress.
			retryCount = 1;
			locationClient.start();				
		}
	} 
	
	/** 停止定位 */
	private void stopLocation() {			
		Log.i(TAG, "stopLocation");
		// The guard makes repeated stops no-ops.
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
		}		
	}

	/** 定位成功 */
	private void notifyLocationSuccess(){
		if(listener != null){
			Location l = new Location();
			l.setLatitude(latitude);
			l.setLongitude(longitude);
			l.setLocType(locationSource);
			l.setAddress(address);
			l.setRadius(radius);
			// Same 1e-5-degree scaling as the handler uses: latitude 39.908692 gives 3990869.
			l.setPointX((int)(longitude * 100000));
			l.setPointY((int)(latitude * 100000));
			listener.onLocation(l); 
		}
	}
	

	/** 定位失败 */ 
	private void notifyLocationFailed(){
		if(listener != null){
			// Failure is reported through onStart and carries no location data.
			listener.onStart();
		}
	}

	/** 逆地理查询成功返回地址信息 */
	private void notifyPoiResult(PointInfo p) {
		if (listener != null) {
			Location l = new Location();
			l.setLatitude(p.getLatitude());
			l.setLongitude(p.getLongitude());
			l.setAddress(p.getAddress());
			l.setPoiName(p.getPoiName());
			l.setPointX((int)(p.getLongitude() * 100000));
			l.setPointY((int)(p.getLatitude() * 100000));
			// Reverse-geocode results go to onLocationSaved, while fixes go to onLocation.
			listener.onLocationSaved(l);
		}
	}

	/** 查询失败返回的错误信息 */
	private void notifyError(String msg) {
		if (listener != null) {
			listener.onAddress(msg);
		}
	}
	
	/** 批量搜索后点位列表信息回调处理*/	
	private void notifyPoiList(List<PointInfo> paths){
		if (listener != null) {
			listener.onPoints(paths);
		}
	}
	
	/** 批量搜索数据有误信息回调处理*/	
	private void notifyPoiError(){
		if (listener != null) {
			listener.onMessage("poi查询失败");
		}
	}
	
	/** 注销定位剩余等待消息 */
	private void cancelPendingMessages() {
		if (messageHandler != null) {
			// A null token removes all messages and callbacks on this handler, not just the
			// location codes.
			messageHandler.removeCallbacksAndMessages(null);
		}
	}
	

	private void initPoiQuery() {
		// The map environment is set up before the PoiQuery singleton is fetched and initialised.
		MapEnvInitializer.initMapEnv(context.getApplicationContext());
    	poiQuery = PoiQuery.getInstance();
		PoiQueryInitParams params = new PoiQueryInitParams();
		params.pageSize = 20;
		// radius is still 0 here, so the range is Math.round(0 + 150) = 150.
		params.searchRange = Math.round(this.radius + 150);	
		try {
			// An init failure is only printed, and setup continues with the same instance.
			poiQuery.init(params);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		poiQuery.setMode(0);
		poiQuery.setCallback(this);
		poiQuery.setQueryParams(7, Math.round(this.radius + 150));
		poiQuery.setQueryParams(18, 1);
		poiQuery.setQueryParams(1, 20);
		
		reverseGeocoder = new ReverseGeocoder(this);
		reverseGeocoder.setMode(0);
		
		locationHandler = new NearbyPoiSearcher(poiQuery, reverseGeocoder);
		locationHandler.setListener(this);
		// Matches the 150 search range set above.
		locationHandler.setMaxDistance(150.0F);
	}
	

	private PoiQuery poiQuery;
	private ReverseGeocoder reverseGeocoder;	
	
	@Override
	public void onPoiQuery(int event, int error , Object result) {   
		String errMsg = null;
		try {			
			switch (event) {
			case 0:
			case 1:
			case 3:
				break;
			case 2:
			case 5:
				// 把错误码转换为提示信息
				switch (error) {
				// An unmapped error code leaves errMsg null, and finishSearch receives null.
				case 0:
					errMsg = StringResources.getString(R.string.wucuowu);
					break;
				case 1:
					errMsg = StringResources.getString(R.string.quxiaosousuocaozuo);
					break;
				case 2:
					errMsg = StringResources.getString(R.string.wusousuojieguo);
					break;
				case 3:
					errMsg = StringResources.getString(R.string.meiyoubendilixianshuju);
					break;	
				case 4:
					errMsg = StringResources.getString(R.string.buzhichidegongnengcaozuo);
					break;
				case 5:
					errMsg = StringResources.getString(R.string.qinglianjiewangluo);
					break;
				}
				System.out.println("poi query msg ============" + errMsg);	
				// Called directly on the callback thread rather than through messageHandler.
				locationHandler.finishSearch(errMsg);
				break;
			case 4:
				retryQuery();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onReverseGeoRequest(ReverseGeocoder geocoder, int event, int error, Object result) {
		try {
			// Starts empty rather than null, so an unmapped code still posts a message, and the
			// handler then swaps in its default text.
			String errMsg = "";
			switch (event) {
			case 0:
			case 3:
				// 把错误码转换为提示信息
				switch (error) {
				case 0:
					errMsg = StringResources.getString(R.string.wucuowu);
					break;
				case 1:
					errMsg = StringResources.getString(R.string.quxiaosousuocaozuo);
					break;
				case 2:
					errMsg = StringResources.getString(R.string.wusousuojieguo);
					break;
				case 3:
					errMsg = StringResources.getString(R.string.meiyoubendilixianshuju);
					break;	
				case 4:
					errMsg = StringResources.getString(R.string.qinglianjiewangluo);
					break;
				case 5:
					errMsg = StringResources.getString(R.string.wusousuoquanxian);
					break;
				}
				Message msg = new Message();
				msg.obj = errMsg;
				msg.what = 10012;
				// Errors are handed to messageHandler so the listener hears of them on the
				// handler's thread.
				messageHandler.sendMessage(msg);
				break;
			case 2:		
				// On event 2 the geocoder's result is read and posted as message 10003.
				sendReverseGeoResult();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public <T> void sendMessage(T message) {
		// Lets the searcher feed messages into the same handler. The argument must be an
		// android.os.Message, or the cast throws.
		messageHandler.sendMessage((Message)message);
	}
	
	private void retryQuery() {
    	// Runs when onPoiQuery receives event 4.
    	locationHandler.loadResults();
    }
	
	/** 逆地理查询后批量处理 */
	private void sendReverseGeoResult(){
		Message msg = new Message();
		// obj must be a ReverseGeocoderDetail, because case 10003 casts it to one.
		msg.obj = reverseGeocoder.getResult();
		msg.what = 10003;
		messageHandler.sendMessage(msg);
	}

}
