/*
 * A named filter group that holds a type and its items.
 */
package com.talnodex.sifting.model;

import java.util.List;

public class FilterGroup {
    private String name;
    private String type;
    private List<FilterItem> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes the same field as setName.
     */
    public void setTitle(String title) {
        this.name = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Writes type, the same field as setType; the class has no separate code field.
     */
    public void setCode(String code) {
        this.type = code;
    }

    public List<FilterItem> getItems() {
        return items;
    }

    public void setItems(List<FilterItem> items) {
        this.items = items;
    }
}
