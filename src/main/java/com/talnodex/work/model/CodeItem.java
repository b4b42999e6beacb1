/*
 * Read-only holder for one coded entry: an id, code, display name and order number, exposed only
 * through getters.
 */
package com.talnodex.work.model;

/**
 * 客户类别code
 */
public class CodeItem {

	private String id;
	private String code;
	private String name;
	private String orderNo;

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getOrderNo() {
		return orderNo;
	}
}
