/*
 * Holds one search hit: a code, the name shown in the list and highlighted by the adapter, and an
 * arbitrary raw object. The raw object is carried along so that whoever receives the selected
 * result can read it back through getRaw.
 */
package com.talnodex.customer.contacts.selectcustomer.datasearch;

/**
 * 查询结果
 */
public class DataSearchResult {

    /** 唯一标识 */
    private String code;
    /** 显示名称 */
    private String name;
    /** 原对象 */
    private Object raw;

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getRaw() {
        return raw;
    }

    public void setRaw(Object raw) {
        this.raw = raw;
    }

    @Override
    public String toString() {
        return "DataSearchResult{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", raw=" + raw +
                '}';
    }
}
