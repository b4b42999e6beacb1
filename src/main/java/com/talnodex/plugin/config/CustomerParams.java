/*
 * Builds a URL query string from the shared static customer code, name and optional location.
 */
package com.talnodex.plugin.config;

import android.text.TextUtils;

import com.talnodex.dao.PointInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CustomerParams {
	public static String CUSTOMER_CODE = "";
	public static String CUSTOMER_NAME = "";
	private static PointInfo pointInfo;
	
	public static void setPointInfo(PointInfo info) {
		pointInfo = info;
	}
	
	/**
	 * Returns name=value& with the value URL-encoded as UTF-8; an empty or null value gives
	 * name=&. For example, ("customerName", "A B") gives customerName=A+B&.
	 */
	private static String appendParam(String paramName, String value) {
		String result = paramName + "=";
		if (!TextUtils.isEmpty(value)) {
			try {
				value = new String(value.getBytes(), "UTF-8");
				result += URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return result + ("&");
	}
	
	public static String getParams() {
		String params = appendParam("customerCode", CUSTOMER_CODE) + appendParam("customerName", CUSTOMER_NAME);
		// Location pairs are added only after setPointInfo has stored a non-null point, and the
		// result always ends with &.
		if (pointInfo != null) {
			params += appendParam("longitude", pointInfo.getLongitude() + "") 
					+ appendParam("latitude" , pointInfo.getLatitude() + "") 
					+ appendParam("address" , pointInfo.getAddress());
		
		}
		
		return params;
	}
}
