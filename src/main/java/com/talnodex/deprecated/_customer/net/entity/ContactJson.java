/*
 * Carries a contact in three parts: typed fixed fields, deploy fields kept as a raw Gson
 * JsonObject, and a list of custom title/value columns. toJson3 serializes the whole object to a
 * JSON string.
 */
package com.talnodex.deprecated._customer.net.entity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

public class ContactJson {
    //固定字段
    private FixedColumn fixedColumn;
    //部署字段
    private JsonObject deployColumn;
    //企业自定义字段
    private List<CustomColumn> customColumn;

    public FixedColumn getFixedColumn() {
        return fixedColumn;
    }

    public void setFixedColumn(FixedColumn fixedColumn) {
        this.fixedColumn = fixedColumn;
    }

    public JsonObject getDeployColumn() {
        return deployColumn;
    }

    public void setDeployColumn(JsonObject deployColumn) {
        this.deployColumn = deployColumn;
    }

    public List<CustomColumn> getCustomColumn() {
        return customColumn;
    }

    public void setCustomColumn(List<CustomColumn> customColumn) {
        this.customColumn = customColumn;
    }

    @Override
    public String toString() {
        return "ContactJson{" +
                "fixedColumn=" + fixedColumn +
                ", deployColumn=" + deployColumn +
                ", customColumn=" + customColumn +
                '}';
    }

    public String toJson3() {
        // A plain Gson writes the field names as keys and leaves out null fields. The FixedColumn
        // fields marked with @SerializedName come out as name_py and card_url.
        return new Gson().toJson(this);
    }
}
