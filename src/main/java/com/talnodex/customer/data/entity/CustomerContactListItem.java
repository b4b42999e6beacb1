/*
 * Describes one row of a customer contact list: the contact's id, name, phone, unit and email, the
 * owning customer's code and name, a raw JSONObject of deployed columns, and an untyped list of
 * custom options. Only id, name and the customer code and name have getters; the other fields
 * appear only in toString.
 */
package com.talnodex.customer.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

public class CustomerContactListItem {
    private String id;
    /**
     * 联系人
     */
    private String name;
    /**
     * 联系人电话
     */
    @SerializedName("phone")
    private String phoneNumber;
    /**
     * 所属单位
     */
    private String entName;
    /**
     * 联系人邮箱
     */
    private String email;

    private String customerCode;
    private String customerName;
    private JSONObject deployColumn;
    @SerializedName("customOption")
    private List<Object> customOptions;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    @Override
    public String toString() {
        return "CustomerContactListItem{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", entName='" + entName + '\'' +
                ", email='" + email + '\'' +
                ", customerCode='" + customerCode + '\'' +
                ", customerName='" + customerName + '\'' +
                ", deployColumn=" + deployColumn +
                ", customOptions=" + customOptions +
                '}';
    }
}
