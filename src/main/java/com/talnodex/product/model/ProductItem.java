/*
 * Plain view model for one product, filled by the logic classes from local database rows, with no
 * behaviour beyond accessors.
 */
package com.talnodex.product.model;

import com.google.gson.JsonObject;

import java.util.List;

/***
 * 产品分支的产品项模型
 *
 */
public class ProductItem {

	private String id;
	private String name;

	// 所属分类名称
	private String type;
	/**
	 * Sale flag copied as a string from the stored row; its values are not interpreted here.
	 */
	private String isSales;

	private String code;
	private String parentCode;
	/**
	 * Spec rows listed under this product's code; the shown loaders set an empty list rather than
	 * null.
	 */
	private List<ProductSpec> productStandardList;
	/**
	 * Parsed config JSON; left null when the stored config is empty or "{}".
	 */
	private JsonObject templateJson;

	// 是否被选中
	private boolean isSelect;

	/**
	 * isSelect and isSelected read the same flag under two accessor names.
	 */
	public boolean isSelect() {
		return isSelect;
	}

	public boolean isSelected() {
		return isSelect;
	}

	/**
	 * getClassic returns the same category name as getType, and getSpecs below returns the same
	 * list as getProductStandardList.
	 */
	public String getClassic() {
		return type;
	}

	public List<ProductSpec> getSpecs() {
		return productStandardList;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public JsonObject getTemplateJson() {
		return templateJson;
	}

	public void setTemplateJson(JsonObject templateJson) {
		this.templateJson = templateJson;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsSales() {
		return isSales;
	}

	public void setIsSales(String isSales) {
		this.isSales = isSales;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public List<ProductSpec> getProductStandardList() {
		return productStandardList;
	}

	public void setProductStandardList(List<ProductSpec> productStandardList) {
		this.productStandardList = productStandardList;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
