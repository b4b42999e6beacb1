/*
 * Carries the fields that describe a customer to be created: name and its pinyin form, codes,
 * level, coordinate, mark flag, location text, contacts, creator, share type and industry. No
 * constructor or setter assigns any of these fields, and only getCode reads one back; all the
 * others are visible only through toString.
 */
package com.talnodex.customer.data.entity;

import java.util.List;

public class CreateCustomerData {

    private String address;
    private String code;
    private String configurationJSON;
    private String id;
    private String name;
    private String name_py;
    private String customer_code;
    private String cust_level_code;
    private String coordinate;
    private String ent_code;
    private String is_mark;
    private String loc_desc;
    /**
     * The element type is Object, so toString prints each contact through whatever toString its
     * runtime class provides.
     */
    private List<Object> contactList;
    private String creatorName;
    private String shareType;
    private String industry;

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "CreateCustomerData{" +
                "address='" + address + '\'' +
                ", code='" + code + '\'' +
                ", configurationJSON='" + configurationJSON + '\'' +
                ", contactList=" + contactList +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", name_py='" + name_py + '\'' +
                ", customer_code='" + customer_code + '\'' +
                ", cust_level_code='" + cust_level_code + '\'' +
                ", coordinate='" + coordinate + '\'' +
                ", ent_code='" + ent_code + '\'' +
                ", is_mark='" + is_mark + '\'' +
                ", loc_desc='" + loc_desc + '\'' +
                ", creatorName='" + creatorName + '\'' +
                ", shareType='" + shareType + '\'' +
                ", industry='" + industry + '\'' +
                '}';
    }
}
