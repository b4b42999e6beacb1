/*
 * Person record returned to plugin queries: string fields and a resigned flag are set one at a
 * time, then toJson turns them into a JSONObject keyed by the field names.
 */
package com.talnodex.plugin.localdata;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件查询的人员信息
 */
public class UserInfoItem {
    private String deviceId;
    private String name;
    private String headImg;
    private String remark;
    private String imAccount;
    private String mobile;
    private String orgName;
    private int resigned;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setImAccount(String imAccount) {
        this.imAccount = imAccount;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setResigned(int resigned) {
        this.resigned = resigned;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            // putOpt drops null values, so string fields left unset are absent from the output
            // rather than null.
            obj.putOpt("deviceId", deviceId);
            obj.putOpt("name", name);
            obj.putOpt("headImg", headImg);
            obj.putOpt("remark", remark);
            obj.putOpt("imAccount", imAccount);
            obj.putOpt("mobile", mobile);
            obj.putOpt("orgName", orgName);
            // The int is written with put because it can never be null; if it was never set it
            // goes out as 0.
            obj.put("resigned", resigned);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
