/*
 * Flat, mutable form of one sign record, built by fromRecordItem from an
 * AttendConfig.SignRecordItem and returned in lists by SignDataService for SignDetailPresenter to
 * show. flag, read only through isSignIn and isSignOut, tells sign-in from sign-out.
 */
package com.talnodex.report.module.sign.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SignRecord {
    private String time;
    private String hasTime;
    private String flag;
    private String remark;
    private String signFlag;
    private String poiName;
    private String poiAddress;
    private String lon;
    private String lat;
    private String imageUrl;
    private String dateTime;
    private String className;

    /**
     * Gson reads and writes this field under the JSON key "signStatus", so the Java name can
     * change freely but the annotation value must keep matching the data.
     */
    @SerializedName("signStatus")
    private String exLabel;



    public String getExLabel() {
        return exLabel;
    }

    public void setExLabel(String exLabel) {
        this.exLabel = exLabel;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * flag "0" is sign-in and "1" sign-out; null or any other value makes both checks false.
     */
    public boolean isSignIn() {
        return TextUtils.equals("0", flag);
    }

    public boolean isSignOut() {
        return TextUtils.equals("1", flag);
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHasTime() {
        return hasTime;
    }

    public void setHasTime(String hasTime) {
        this.hasTime = hasTime;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSignFlag(String signFlag) {
        this.signFlag = signFlag;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getPoiAddress() {
        return poiAddress;
    }

    public void setPoiAddress(String poiAddress) {
        this.poiAddress = poiAddress;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Copies each field one to one, except that timeDate goes to dateTime and signStatus to
     * exLabel; className is not copied and stays null. recordItem is dereferenced at once, so a
     * null argument throws NullPointerException.
     */
    public static SignRecord fromRecordItem(AttendConfig.SignRecordItem recordItem) {
        SignRecord signRecord = new SignRecord();
        signRecord.setTime(recordItem.getTime());
        signRecord.setHasTime(recordItem.getHasTime());
        signRecord.setFlag(recordItem.getFlag());
        signRecord.setRemark(recordItem.getRemark());
        signRecord.setSignFlag(recordItem.getSignFlag());
        signRecord.setPoiName(recordItem.getPoiName());
        signRecord.setPoiAddress(recordItem.getPoiAddress());
        signRecord.setLon(recordItem.getLon());
        signRecord.setLat(recordItem.getLat());
        signRecord.setImageUrl(recordItem.getImageUrl());
        signRecord.setDateTime(recordItem.getTimeDate());
        signRecord.setExLabel(recordItem.getSignStatus());
        return signRecord;
    }
}
