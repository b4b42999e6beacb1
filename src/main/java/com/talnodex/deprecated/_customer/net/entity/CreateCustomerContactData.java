/*
 * Records one contact as the server returns it. It is filled in by Gson by reflection, because it
 * has no setters or constructor.
 */
package com.talnodex.deprecated._customer.net.entity;

import com.google.gson.JsonObject;

import java.util.List;

public class CreateCustomerContactData {

    private String contacts_id;
    /**
     * A long, while updateon is held as a String, so the two times cannot be compared directly.
     */
    private long createon;
    private String customer_code;
    private String customer_name;
    private JsonObject deployColumn;
    private String ent_code;
    private FixedColumn fixedColumn;
    private String id;
    private String templateId;
    private String updateon;
    private String isFollowed;
    private List<CustomColumn> customColumn;

    /**
     * 客户联系人ID
     */
    public String getContactsId() {
        return contacts_id;
    }

    @Override
    public String toString() {
        return "CreateCustomerContactData{" +
                "contacts_id='" + contacts_id + '\'' +
                ", createon=" + createon +
                ", customColumn=" + customColumn +
                ", customer_code='" + customer_code + '\'' +
                ", customer_name='" + customer_name + '\'' +
                ", deployColumn=" + deployColumn +
                ", ent_code='" + ent_code + '\'' +
                ", fixedColumn=" + fixedColumn +
                ", id='" + id + '\'' +
                ", templateId='" + templateId + '\'' +
                ", updateon='" + updateon + '\'' +
                ", isFollowed='" + isFollowed + '\'' +
                '}';
    }

    public boolean isFollowed() {
        // True only for the exact string "1". Null, "0" or "true" all give false.
        return "1".equals(isFollowed);
    }
}
