/*
 * Holds a brief customer record as public mutable fields, with a readable dump and value equality.
 * equals and hashCode look only at code, latlonPoint, levelCode, name, poiId and typeCode. Records
 * that differ only in latlon, levelText, typeText, clientCityId or status are equal and hash
 * alike. A null field matches only null and adds 0 to the hash.
 */
package com.talnodex.deprecated._customer.bean;

import android.graphics.Point;

/**
 * 客户简要信息.
 *
 */
public class BriefCustomerInfo {
    /** 客户名称 */
    public String name;

    /** 客户编码 */
    public String code;

    /** 客户位置 */
    public String poiId;

    /** 客户经纬度度分 */
    public String latlon;

    /** 客户经纬度 */
    public Point latlonPoint;

    /** 客户级别 */
    public String levelCode;

    /** 客户级别 */
    public String levelText;

    /** 客户类型 */
    public String typeCode;

    /** 客户类型 */
    public String typeText;

    /** 城市ID */
    public String clientCityId;

    /** 客户状态，全部/新增 */
    public CustomerStatus status;

    public enum CustomerStatus {

        ALL, // 全部

        NEW; // 新增
    }

    @Override
    public String toString() {
        return "BriefCustomerInfo [name=" + name + ", code=" + code
                + ", poiId=" + poiId + ", latlon=" + latlon + ", latlonPoint="
                + latlonPoint + ", levelCode=" + levelCode + ", levelText="
                + levelText + ", typeCode=" + typeCode + ", typeText="
                + typeText + ", clientCityId=" + clientCityId + ", status="
                + status + "]";
    }

    /**
     * Folds the fields in the same order equals checks them, multiplying by 31 each step with int
     * wrap-around. For example, with only code "A" set: 31*1+65 = 96, then the value is multiplied
     * by 31 once for each of the five later null fields.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((code == null) ? 0 : code.hashCode());
        result = prime * result
                + ((latlonPoint == null) ? 0 : latlonPoint.hashCode());
        result = prime * result
                + ((levelCode == null) ? 0 : levelCode.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((poiId == null) ? 0 : poiId.hashCode());
        result = prime * result + ((typeCode == null) ? 0 : typeCode.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Exact class match, so an instance of a subclass never equals a plain BriefCustomerInfo
        // even with identical fields.
        if (getClass() != obj.getClass()) {
            return false;
        }

        BriefCustomerInfo other = (BriefCustomerInfo) obj;

        // Each field below uses the same null-safe pattern: both null passes, one null fails,
        // otherwise String/Point equals decides.
        if (code == null) {
            if (other.code != null) {
                return false;
            }
        } else if (!code.equals(other.code)) {
            return false;
        }

        if (latlonPoint == null) {
            if (other.latlonPoint != null) {
                return false;
            }
        } else if (!latlonPoint.equals(other.latlonPoint)) {
            return false;
        }

        if (levelCode == null) {
            if (other.levelCode != null) {
                return false;
            }
        } else if (!levelCode.equals(other.levelCode)) {
            return false;
        }

        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }

        if (poiId == null) {
            if (other.poiId != null) {
                return false;
            }
        } else if (!poiId.equals(other.poiId)) {
            return false;
        }

        if (typeCode == null) {
            if (other.typeCode != null) {
                return false;
            }
        } else if (!typeCode.equals(other.typeCode)) {
            return false;
        }

        return true;
    }
}
