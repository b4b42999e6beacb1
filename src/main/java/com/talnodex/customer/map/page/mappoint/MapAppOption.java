package com.talnodex.customer.map.page.mappoint;

/**
 * Description :地图帮助类
 *
 */
public abstract class MapAppOption {
    /**
     * The label is shown in the chooser. navigate receives only the origin; each subclass supplies
     * its own destination.
     */
    private String label;

    /**
     * @param label 标签
     */
    public MapAppOption(String label) {
        this.label = label;
    }

    /**
     * @return 标签
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param originLatitude 原始纬度
     * @param originLongitude 原始经度
     */
    public abstract void navigate(double originLatitude, double originLongitude);
}
