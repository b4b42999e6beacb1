/*
 * Per-city customer count with position, level and the same ALL/NEW status enum as
 * BriefCustomerInfo; num is held as text, and toString labels the output "CityCustomeNumber".
 */
package com.talnodex.deprecated._customer.bean;

import android.graphics.Point;

public class CityCustomerNumber {
    public String cityName;

    public String clientCityId;

    public String num;

    public String levelCode;

    public Point latlon;

    public BriefCustomerInfo.CustomerStatus customerStatus;

    @Override
    public String toString() {
        return "CityCustomeNumber [cityName=" + cityName + ", clientCityId="
                + clientCityId + ", num=" + num + ", levelCode=" + levelCode
                + ", latlon=" + latlon + ", customerStatus=" + customerStatus
                + "]";
    }
}
