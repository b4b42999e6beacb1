package com.talnodex.map.navigation;

// 地图层级
public class MapLevels {


    // 地图层级定义
    public enum AdminLevel {
        /**
         * Declared from largest area to smallest, so ordinal order follows the hierarchy.
         */
        COUNTRY, // 国家
        PROVINCE, // 省
        CITY, // 市
        DISTRICT, // 区县
        STREET // 街道办
    }

    public interface LevelProvider {
        AdminLevel getLevel();
    }

}
