package com.talnodex.deprecated._customernew.entity;

import java.util.List;

public class FilterGroup {
    private String title;
    private List<FilterItem> items;

    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<FilterItem> getItems() {
        return items;
    }

    public void setItems(List<FilterItem> items) {
        this.items = items;
    }
}
