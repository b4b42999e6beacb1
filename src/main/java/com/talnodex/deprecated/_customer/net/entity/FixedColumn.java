/*
 * Holds the fixed contact fields: name, name pinyin, phone and card URL. These are mapped to JSON
 * by Gson and are Java-Serializable so they can be passed as a serialized object.
 */
package com.talnodex.deprecated._customer.net.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 固定字段
 */
public class FixedColumn implements Serializable {

    public FixedColumn() {
    }

    /**
     * Leaves namePinyin and cardUrl null, so a Gson write leaves out their keys.
     */
    public FixedColumn(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    private String name;
    /**
     * Gson reads and writes this field under the JSON key "name_py". With no getter or setter
     * here, it is reached only through Gson.
     */
    @SerializedName("name_py")
    private String namePinyin;
    private String phone;
    @SerializedName("card_url")
    private String cardUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    @Override
    public String toString() {
        // Labels fields with their JSON key names rather than their Java names.
        return "FixedColumn{" +
                "name='" + name + '\'' +
                ", name_py='" + namePinyin + '\'' +
                ", phone='" + phone + '\'' +
                ", card_url='" + cardUrl + '\'' +
                '}';
    }
}
