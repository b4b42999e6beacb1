/*
 * Stores the last chosen city id in a private preferences file, opened lazily on first use, and
 * wraps the login check in LoginChecks. appContext is filled from SOSApplication when still null.
 */
package com.talnodex.visit.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnodex.application.SOSApplication;
import com.talnodex.usercenter.check.LoginChecks;

public class CommonHelper {

    public static Context appContext;
    
    public static class LastLocationStore {
    	/**
    	 * Cached after the first getPrefs call, so later calls reuse one instance.
    	 */
    	private static SharedPreferences prefs;
    	
    	private static SharedPreferences getPrefs() {
    		if (prefs == null) {
    			if(appContext == null) {
        			appContext = SOSApplication.getAppContext();
        		}
    			prefs = appContext.getSharedPreferences("CustomerLocationInfo", Context.MODE_PRIVATE);
    		}
    		return prefs;
    	}
    	
    	public static void saveLastCityId(String cityId) {
    		SharedPreferences p = getPrefs();
    		SharedPreferences.Editor editor = p.edit();
    		editor.putString("lastLocCityId", cityId);
    		editor.apply();
    	}
    	
    	public static String getLastCityId() {
    		// Returns "1" until a city id has been saved.
    		return getPrefs().getString("lastLocCityId", "1");
    	}
    }
    
    public static boolean checkLogin() {
		return LoginChecks.shouldNotify();
	}
    
}
