/*
 * Carries the fields of one sign-in or sign-out upload, filled through setters and turned into
 * request parameters by AttendancePresenter.buildParams. Every field starts as an empty string or
 * zero, so getters return non-null values unless a setter was given null.
 */
package com.talnodex.location.page.newattendance.data;

public class SignUploadData {
    /**
     * "0" marks a sign-in and "1" a sign-out; buildParams then sends flag plus sign_in_place_acq
     * or sign_out_place_acq, and any other value sends neither. It must not be null, since
     * buildParams calls equals on it.
     */
    private String flag = "";
    private String signFlag = "";
    private double lat = 0;
    private double lng = 0;
    private long renderTime = 0;
    private String imageName = "";
    /**
     * A non-empty path is attached to the upload as a file; with the default empty string no file
     * is sent.
     */
    private String imagePath = "";
    private String address = "";
    /**
     * Only the field matching flag is sent: this one for "0", sign_out_place_acq for "1".
     */
    private String sign_in_place_acq = "";
    private String sign_out_place_acq = "";
    private String poiName = "";
    /**
     * buildParams sends range only when it is zero or more, so the default 0 is sent and a
     * negative value such as -1 leaves it out of the request.
     */
    private int range = 0;
    private String timeBucketCode = "";
    private String remark = "";
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getSignFlag() {
        return signFlag;
    }

    public void setSignFlag(String signFlag) {
        this.signFlag = signFlag;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public long getRenderTime() {
        return renderTime;
    }

    public void setRenderTime(long renderTime) {
        this.renderTime = renderTime;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSignInPlaceAcq() {
        return sign_in_place_acq;
    }

    public void setSignInPlaceAcq(String signInPlaceAcq) {
        this.sign_in_place_acq = signInPlaceAcq;
    }

    public String getSignOutPlaceAcq() {
        return sign_out_place_acq;
    }

    public void setSignOutPlaceAcq(String signOutPlaceAcq) {
        this.sign_out_place_acq = signOutPlaceAcq;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public String getTimeBucketCode() {
        return timeBucketCode;
    }

    public void setTimeBucketCode(String timeBucketCode) {
        this.timeBucketCode = timeBucketCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * uploadSignData writes this text to the attendance log before building parameters, so every
     * field, including imagePath, appears there.
     */
    @Override
    public String toString() {
        return "SignUploadDataWrapper{" +
                "flag='" + flag + '\'' +
                ", signFlag='" + signFlag + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                ", renderTime=" + renderTime +
                ", imageName='" + imageName + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", address='" + address + '\'' +
                ", sign_in_place_acq='" + sign_in_place_acq + '\'' +
                ", sign_out_place_acq='" + sign_out_place_acq + '\'' +
                ", poiName='" + poiName + '\'' +
                ", range=" + range +
                ", timeBucketCode='" + timeBucketCode + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
