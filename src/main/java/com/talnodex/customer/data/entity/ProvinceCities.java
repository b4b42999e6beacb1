/*
 * Groups one province RegionInfo with its list of city RegionInfo entries and offers lookups by
 * region code. addCity builds the city list lazily and containsCity searches it. The two static
 * methods scan a list of groups for a province code, skipping null groups and groups without a
 * province.
 */
package com.talnodex.customer.data.entity;

import android.text.TextUtils;

import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ProvinceCities {
    private RegionInfo province;
    private List<RegionInfo> cities;

    public RegionInfo getProvince() {
        return province;
    }

    public void setProvince(RegionInfo province) {
        this.province = province;
    }

    public List<RegionInfo> getCities() {
        return cities;
    }

    @Override
    public String toString() {
        return "Province{" +
                "province=" + province +
                ", cities=" + cities +
                '}';
    }

    /**
     * Creates the list on first use so a new instance can be filled without setup, and returns
     * this to allow chained calls; null entries are accepted.
     */
    public ProvinceCities addCity(RegionInfo regionInfo) {
        if (cities == null) {
            cities = new ArrayList<>();
        }
        cities.add(regionInfo);
        return this;
    }

    public boolean containsCity(String cityCode) {
        // An empty or null cityCode never matches, and cities with an empty code are skipped as
        // well.
        if (CollectionUtils.isEmpty(cities) || TextUtils.isEmpty(cityCode)) {
            return false;
        }

        for (RegionInfo city : cities) {
            if (city == null) {
                continue;
            }
            String code = city.getCode();
            if (TextUtils.isEmpty(code)) {
                continue;
            }
            if (code.equals(cityCode)) {
                return true;
            }
        }

        return false;
    }

    public static boolean containsProvince(List<ProvinceCities> provinceCities, String provinceCode) {
        if (CollectionUtils.isEmpty(provinceCities) || TextUtils.isEmpty(provinceCode)) {
            return false;
        }

        for (ProvinceCities province : provinceCities) {
            if (province == null) {
                continue;
            }
            RegionInfo p = province.getProvince();
            if (p == null) {
                continue;
            }
            // Calling equals on the argument tolerates a province whose code is null.
            if (provinceCode.equals(p.getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same scan as containsProvince but returns the first matching group. For example,
     * with [null, group with code "11"] and "11", it skips the null and returns the second entry;
     * it returns null when nothing matches.
     */
    public static ProvinceCities findProvince(List<ProvinceCities> provinceCities, String provinceCode) {
        if (CollectionUtils.isEmpty(provinceCities) || TextUtils.isEmpty(provinceCode)) {
            return null;
        }

        for (ProvinceCities province : provinceCities) {
            if (province == null) {
                continue;
            }
            RegionInfo p = province.getProvince();
            if (p == null) {
                continue;
            }
            if (provinceCode.equals(p.getCode())) {
                return province;
            }
        }
        return null;
    }
}
