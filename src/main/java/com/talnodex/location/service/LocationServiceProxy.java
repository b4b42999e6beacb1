/*
 * Forwards calls to one LocationService chosen by name. switchProvider builds a new factory each
 * time, so services are not shared between switches, and it attaches the stored callback to the
 * chosen service. Until a service is set, most methods do nothing and return null or 0.
 */
package com.talnodex.location.service;

import android.content.Context;

import com.talnodex.dao.PointInfo;
import com.talnodex.location.callback.LocationCallback;
import com.talnodex.location.entity.Location;

import java.util.List;

public class LocationServiceProxy {
	
	private Context context = null;
	
	private LocationService service = null;
	
	private LocationCallback listener = null;
	
	public LocationServiceProxy(Context context, LocationCallback listener){
		this.context = context;
		this.listener = listener;
	}
	
	public void switchProvider(String serviceName){
		LocationServiceFactory factory = new LocationServiceFactory();
		// Each call uses a fresh factory, so switching back to a name creates a new service
		// instance.
		service = factory.getService(context, serviceName);
        service.setListener(listener);
	}

	public void start(){
		if(service != null){
			service.start2();
		}
	}
	
	public void stop(){
		if(service != null){
			service.stop();
		}
	}
	
	public void updateLocation(Location l){
		if(service != null){
			service.updateLocation(l);
		}		
	}

	public void setParams(String key, String value){
		if(service != null){
			service.setParams(key, value);
		}
	}
	
	public List<PointInfo> searchPoiByKeyword(String keyword, String cityCode){
		if(service != null) {
			return service.searchPoiByKeyword(keyword, cityCode);
		}
		return null;
	}
	
	public void queryAddress(Location l){
		if(service != null){
			service.queryAddress(l);
		}		
	}
	
	public void refreshLocation(Location location, int radius){
		if(service != null){
			service.refreshLocation(location, radius);
		}		
	}

	public List<PointInfo> searchPoi(Location location, String keyword, int range){
		if(service != null) {
			return service.searchPoi(location, keyword, range);
		}
		return null;		
	}
	
	public List<PointInfo> searchPoiNearby(Location location, String keyword, int range){
		if(service != null){
			return service.searchPoiNearby(location, keyword, range);
		}
		return null;		
	}
	
	public void forceStop(){
		// Unlike stop, this has no null check, so it needs switchProvider to have run first.
		service.stop();
	}
	
	public void destroy(){
		// Also needs switchProvider to have run first. It calls destroy, which clears the
		// service's listener.
		service.destroy();
	}

	public int getState(){
		if (service != null){
			return service.getState();
		}
		return 0;
	}
}
