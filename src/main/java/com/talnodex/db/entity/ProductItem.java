/*
 * Bean for a product or category row whose fields use underscore names but are reached through
 * camel-case accessors, for example name_py through getNamePy and setNamePy. Every value,
 * including supply_price and is_sale, is a String kept exactly as set, with no parsing or checks.
 */
package com.talnodex.db.entity;

/**
 * 类描述：产品信息表
 */
public class ProductItem implements ProductCategory {

	private String id;

	private String code;

	private String name;

	private String name_py;

	private String customer_code;

	private String is_product;

	private String actionType;

    private String levels;

    /**
     * Kept as a String, so any price arithmetic needs an explicit parse and must cope with null or
     * non-numeric text.
     */
    private String supply_price;//供货价

    /**
     * Links a row to its parent by code so callers can build the tree; levels is stored separately
     * and nothing here keeps the two consistent.
     */
    private String parent_code;//父类节点

    private String is_sale;//是否可售

    public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNamePy() {
		return name_py;
	}

	public void setNamePy(String name_py) {
		this.name_py = name_py;
	}

	public String getCustomerCode() {
		return customer_code;
	}

	public void setCustomerCode(String customer_code) {
		this.customer_code = customer_code;
	}

	public String getIsProduct() {
		return is_product;
	}

	public void setIsProduct(String is_product) {
		this.is_product = is_product;
	}

    public String getLevels() {
        return levels;
    }

    public void setLevels(String levels) {
        this.levels = levels;
    }

    public String getSupplyPrice() {
        return supply_price;
    }

    public void setSupplyPrice(String supply_price) {
        this.supply_price = supply_price;
    }

    public String getParentCode() {
        return parent_code;
    }

    public void setParentCode(String parent_code) {
        this.parent_code = parent_code;
    }

    public String getIsSale() {
        return is_sale;
    }

    public void setIsSale(String is_sale) {
        this.is_sale = is_sale;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * Declared after the other accessors but an ordinary field; the raw text is stored and
     * returned without parsing.
     */
    private String config_json;  //产品扩展信息config_json

    public String getConfigJson() {
        return config_json;
    }

    public void setConfigJson(String config_json) {
        this.config_json = config_json;
    }
}
