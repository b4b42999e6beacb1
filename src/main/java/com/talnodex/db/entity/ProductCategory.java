package com.talnodex.db.entity;

public class ProductCategory {

    private String name;

    public String getName() {
        return name;
    }
}
