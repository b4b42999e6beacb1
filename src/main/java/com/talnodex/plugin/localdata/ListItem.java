/*
 * One row of a plugin local-data query, such as an organization, employee, product or dictionary
 * entry, kept as strings that callers set one by one before calling toJson.
 */
package com.talnodex.plugin.localdata;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件本地数据查询的一行：组织、员工、产品、字典等
 */
public class ListItem {
    private String code;
    private String name;
    private String isEmployee;
    private String deviceIds;
    private String price;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsEmployee(String isEmployee) {
        this.isEmployee = isEmployee;
    }

    public void setDeviceIds(String deviceIds) {
        this.deviceIds = deviceIds;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            // putOpt skips null values, so any field that was never set is left out of the JSON
            // instead of being written as null.
            obj.putOpt("code", code);
            obj.putOpt("name", name);
            obj.putOpt("isEmployee", isEmployee);
            obj.putOpt("deviceIds", deviceIds);
            obj.putOpt("price", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
