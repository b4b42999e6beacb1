/*
 * A selectable filter option with a type, code, display name, description, value, icon resource
 * and selection flag. Several accessors are aliases for one field: getGroupKey and setGroupKey use
 * type, getExtra returns name, getLabel and setLabel use desc, and all icon methods share iconRes.
 */
package com.talnodex.sifting.model;

import java.util.Objects;

public class FilterItem {
    private String type;
    private String code;
    private String name;
    private String desc;
    private String value;
    private int iconRes;
    private boolean selected;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupKey() {
        return type;
    }

    public void setGroupKey(String groupKey) {
        this.type = groupKey;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtra() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLabel() {
        return desc;
    }

    public void setLabel(String label) {
        this.desc = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getIconResId() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FilterItem)) {
            return false;
        }
        FilterItem other = (FilterItem) o;
        // Compares only type and code. Name, value and selection are ignored, so a selected item
        // equals an unselected one with the same type and code, and a set keeps only the first of
        // the two.
        return Objects.equals(type, other.type) && Objects.equals(code, other.code);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal items always have equal hash
        // codes in hash-based collections.
        return Objects.hash(type, code);
    }
}
