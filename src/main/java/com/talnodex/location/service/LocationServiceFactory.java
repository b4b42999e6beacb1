/*
 * Maps a provider name to a LocationService. Each name is created once per factory instance and
 * then returned from a HashMap cache. The three known names pick the Baidu-all provider, the Baidu
 * service or the Gaode provider, and any other name yields null.
 */
package com.talnodex.location.service;

import android.content.Context;

import com.talnodex.location.baidu.BaiduLocationProvider;
import com.talnodex.location.baidu.BaiduLocationService;
import com.talnodex.location.baidu.GaodeLocationProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 定位服务提供者
 */
public class LocationServiceFactory { 
	
	/** 已创建的服务缓存 */
	private Map<String, LocationService> serviceCache = new HashMap<String, LocationService>();
 
	/**
	 * 根据名字得到服务实现对象
	 * @param name 服务名字
	 */
	public LocationService getService(Context context, String name) {
		LocationService service = this.serviceCache.get(name);
		// A null result is cached too, but get still returns null for it, so an unknown name is
		// tried again on every call.
		if(service == null) {
			service = createService(context, name);
			serviceCache.put(name, service);
		}
		return service;
	}
	
	/**
	 * 根据名字创建服务实现对象，名字未知时返回null
	 */
	private LocationService createService(Context context, String name){
		LocationService service = null;
        switch (name) {
            case "com.talnodex.sales.baidu.all":
                service = new BaiduLocationProvider(context);
                break;
            case "com.talnodex.sales.baidu":
			    service = new BaiduLocationService(context);
			    break;
            case "com.talnodex.sales.gaode":
                service = new GaodeLocationProvider(context);
                break;
            default:
                break;
        }
		return service;
	}
}
