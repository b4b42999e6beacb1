package com.talnodex.dao;

/**
 * One axis of the rank chart: its title, value and icon.
 */
public class TitleValueEntity {

    private String title;
    private float value;
    private int iconRes;

    public TitleValueEntity(String title, float value, int iconRes) {
        this.title = title;
        this.value = value;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public float getValue() {
        return value;
    }

    public int getIconRes() {
        return iconRes;
    }
}
