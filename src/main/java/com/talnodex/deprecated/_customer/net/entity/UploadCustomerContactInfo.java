/*
 * Carries an uploaded contact in the same three parts as ContactJson, plus a contact index. Fields
 * are set by setters and have no getters, so the object is meant to be written and then
 * serialized.
 */
package com.talnodex.deprecated._customer.net.entity;

import com.google.gson.JsonObject;

import java.util.List;

public class UploadCustomerContactInfo {
    //固定字段
    private FixedColumn fixedColumn;
    //部署字段
    private JsonObject deployColumn;
    //企业自定义字段
    private List<CustomColumn> customColumn;

    //联系人索引
    private String contactIndex;

    public void setFixedColumn(FixedColumn fixedColumn) {
        this.fixedColumn = fixedColumn;
    }

    public void setDeployColumn(JsonObject deployColumn) {
        this.deployColumn = deployColumn;
    }

    public void setCustomColumn(List<CustomColumn> customColumn) {
        this.customColumn = customColumn;
    }

    @Override
    public String toString() {
        return "UploadCustomerContactInfo{" +
                "fixedColumn=" + fixedColumn +
                ", deployColumn=" + deployColumn +
                ", customColumn=" + customColumn +
                ", contactIndex='" + contactIndex + '\'' +
                '}';
    }
}
