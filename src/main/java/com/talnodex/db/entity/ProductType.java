/*
 * An immutable code and name pair: both fields are final, set once in the constructor, with no
 * setters and no null checks.
 */
package com.talnodex.db.entity;

/**
 * A product category: its code and name.
 */
public class ProductType {

    private final String code;
    private final String name;

    public ProductType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
