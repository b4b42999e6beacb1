/*
 * Holds a url, a JSON string and a function type, all as strings.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

public class ParamFunctionCall extends BaseParam {

	private String url;

	private String jsonObj;

	private String functionType;

	public String getUrl() {
		return url;
	}

	public String getJsonObj() {
		return jsonObj;
	}

	public String getFunctionType() {
		return functionType;
	}

	@Override
	public boolean isValid() {
		// All three must be non-null and non-empty; any single empty value makes it invalid.
		return !(TextUtils.isEmpty(url) || TextUtils.isEmpty(functionType) || TextUtils.isEmpty(jsonObj));
	}
}
