/*
 * Quick-operation entry with a type, code, title and icon resource; getId returns the type, getKey
 * the code, getName the title and getImageResId the icon.
 */
package com.talnodex.quickoperation.config;

public class QuickOperationItem {
    private int type;
    private String code;
    private String title;
    private int iconResId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getKey() {
        return code;
    }

    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImageResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use only type, so items with the same type but a different code or
        // title count as one in a set or map.
        return o instanceof QuickOperationItem && ((QuickOperationItem) o).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
