/*
 * Customer entry for plugin queries; toJson returns a new, empty JSON object.
 */
package com.talnodex.plugin.localdata;

import org.json.JSONObject;

/**
 * 插件查询的客户信息
 */
public class CustomerItem {

    public JSONObject toJson() {
        return new JSONObject();
    }
}
