/*
 * Serializable holder for a map point with longitude, latitude and a name; toString prints the two
 * coordinates. It does not extend BaseParam.
 */
package com.talnodex.plugin.bridge.model;

import java.io.Serializable;

/**
 * 打开地图的参数
 */
public class ParamOpenMap implements Serializable{

    private double longitude;

    private double latitude;

    private String name;

    @Override
    public String toString() {
        return "ParamOpenMap{" +
                "longitude=" + longitude +
                ", latitude=" + latitude +
                '}';
    }
}
