/*
 * Holds one check-in snapshot: the enterprise and employee codes, a timestamp, network type and
 * carrier, on/off flags for Wi-Fi, GPS and mobile data, the IMEI and IMSI, battery level, a
 * package id and the security-tool info. Values are filled through the setters and then moved to a
 * database row with toContentValues or loaded back with readFromCursor. Both methods use the same
 * thirteen column names, so a column renamed in one must be renamed in the other.
 */
package com.talnodex.location.locators;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 用来描述位置签到所需要的所有数据，包括定位数据，以及附属信息数据等
 */
public class LocationRecord {
    private String entCode;
    private String employeeCode;
    /**
     * Capture time. It has a setter but no getter, so outside this class it is only read back
     * through toContentValues.
     */
    private long time;

    /* 网络环境 */
    private String netType;
    /* 运营商类型，移动，联通，电信等 */
    private String operatorType;

    /* WIFI是否打开 */
    private int wifiEnabled;
    /* GPS是否打开 */
    private int gpsEnabled;
    /* 移动网络是否打开 */
    private int mobileEnabled;

    /* 手机IMEI号码 */
    private String imei;
    /* sim卡的IMSI号码 */
    private String imsi;

    /* 电池电量 */
    private int battery;

    /* 包名 */
    private String packageId;
    /* 安全卫士 */
    private String safeTools;

    public void setTime(long time) {
        this.time = time;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getEntCode() {
        return entCode;
    }

    public void setEntCode(String entCode) {
        this.entCode = entCode;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public int getWifiEnabled() {
        return wifiEnabled;
    }

    public void setWifiEnabled(int wifiEnabled) {
        this.wifiEnabled = wifiEnabled;
    }

    public int getGpsEnabled() {
        return gpsEnabled;
    }

    public void setGpsEnabled(int gpsEnabled) {
        this.gpsEnabled = gpsEnabled;
    }

    public int getMobileEnabled() {
        return mobileEnabled;
    }

    public void setMobileEnabled(int mobileEnabled) {
        this.mobileEnabled = mobileEnabled;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getSafeTools() {
        return safeTools;
    }

    public void setSafeTools(String safeTools) {
        this.safeTools = safeTools;
    }

    /** 数据库存储 */
    public ContentValues toContentValues(){
        // Each field goes under a column key of the same name, except the three flags, which are
        // stored as isWifiEnabled, isGpsEnabled and isMobileEnabled; null strings are stored as
        // SQL null.
        ContentValues values = new ContentValues();
        values.put("entCode", entCode);
        values.put("employeeCode", employeeCode);
        values.put("time", time);
        values.put("netType", netType);
        values.put("operatorType", operatorType);
        values.put("isWifiEnabled", wifiEnabled);
        values.put("isGpsEnabled", gpsEnabled);
        values.put("isMobileEnabled", mobileEnabled);
        values.put("imei", imei);
        values.put("imsi", imsi);
        values.put("battery", battery);
        values.put("packageId", packageId);
        values.put("safeTools", safeTools);
        return values;
    }

    /** 数据库读取 */
    public void readFromCursor(Cursor cursor) {
        entCode = cursor.getString(cursor.getColumnIndex("entCode"));
        employeeCode = cursor.getString(cursor.getColumnIndex("employeeCode"));
        time = cursor.getLong(cursor.getColumnIndex("time"));
        netType = cursor.getString(cursor.getColumnIndex("netType"));
        operatorType = cursor.getString(cursor.getColumnIndex("operatorType"));
        // Flags are read from the "is"-prefixed columns written by toContentValues, not from
        // columns named after the fields.
        wifiEnabled = cursor.getInt(cursor.getColumnIndex("isWifiEnabled"));
        gpsEnabled = cursor.getInt(cursor.getColumnIndex("isGpsEnabled"));
        mobileEnabled = cursor.getInt(cursor.getColumnIndex("isMobileEnabled"));
        imei = cursor.getString(cursor.getColumnIndex("imei"));
        imsi = cursor.getString(cursor.getColumnIndex("imsi"));
        battery = cursor.getInt(cursor.getColumnIndex("battery"));
        packageId = cursor.getString(cursor.getColumnIndex("packageId"));
        safeTools = cursor.getString(cursor.getColumnIndex("safeTools"));
    }
}
