package com.talnodex.location.service;

import com.talnodex.dao.PointInfo;
import com.talnodex.location.callback.LocationCallback;
import com.talnodex.location.entity.Location;

import java.util.List;

/**
 * 定位解析接口
 */
public interface LocationService {
	
	/** 设置回调动作监听 */
	void setListener(LocationCallback listener);	
	
	/** 开始定位 */
	void start2();
	
	/** 停止定位，取消定位请求*/
	void stop();
	
    /** 重新反查当前位置的地址信息*/
	void updateLocation(Location location); 
	
	/** 设置参数*/
	void setParams(String key, String value);
	
	/** 关键字搜索*/
	List<PointInfo> searchPoiByKeyword(String keyword, String cityCode);
	
	/** 地址解析*/
	void queryAddress(Location location);
	
	/** 重新反查当前位置的地址信息*/
	void refreshLocation(Location location, int distance); 
	
	/** 地址解析搜索 */
	List<PointInfo> searchPoi(Location location, String cityCode, int range);
	
	/** 附近地址搜索*/
	List<PointInfo> searchPoiNearby(Location location, String keyword, int range);
	
	/** 注销所有相关资源 */ 
	void destroy();	
	
	/** 当前状态 */
	int getState();
}
