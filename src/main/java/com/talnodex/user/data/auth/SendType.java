/*
 * Delivery channel for a verification code, sent as "0" for SMS or "1" for voice.
 */
package com.talnodex.user.data.auth;

public enum SendType {
	SMS("0"), VOICE("1");
	private final String type;
	private SendType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
