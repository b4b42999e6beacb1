/*
 * Maps each verification purpose to the reqType string that is sent. LOGIN and RESET_PASSWORD
 * share "resetpw"; CREATE_ENT and REGISTER share "register".
 */
package com.talnodex.user.data.auth;

public enum RequestType {
	LOGIN("resetpw"),
	CREATE_ENT("register"),
	REGISTER("register"),
	RESET_PASSWORD("resetpw"),
	RESET_PHONE_NUMBER("resetphone");

	private final String type;

	public String getType() {
		return type;
	}

	private RequestType(String type) {
		this.type = type;
	}
}
