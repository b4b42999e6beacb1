/*
 * Serializable settings for sending a duang: delivery style, whether it goes now or at a set time,
 * the time itself, two receiver lists, a URL, content, the Gaoguan flag and a business-type
 * extension. The style and time-type constants are localized display strings, resolved once when
 * the class loads, so their values depend on the locale active at that moment. bizJson is
 * transient; writeObject writes it as JSON text after the default fields, and readObject rebuilds
 * it in that same order. getIconUrl and getBizContent read named fields out of bizJson.
 */
package com.talnodex.duang.entity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.mgm.R;
import com.talnodex.StringResources;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class DuangSendConfig implements Serializable {
    public static final String SENDSTYLE_TYPE_PHONE   = StringResources.get(R.string.dianhua);

    public static final String SENDSTYLE_TYPE_SMS     = StringResources.get(R.string.duanxin);

    public static final String SENDSTYLE_TYPE_IN      = StringResources.get(R.string.yingyongnei);

    public static final String SENDTIME_TYPE_NOW      = StringResources.get(R.string.lijifasong);
    public static final String SENDTIME_TYPE_SETTIME  = StringResources.get(R.string.dingshifasong);
    /**
     * Fixed, so serialized instances stay readable across builds while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 2124231639011042619L;

    private String sendStyle;
    private String sendTime_type;
    private long sendTime_time = 0;
    /**
     * Both MenuItem lists go through default serialization, so their elements must themselves be
     * Serializable, or writing throws NotSerializableException.
     */
    private List<MenuItem> receviers;
    private String url;
    private List<MenuItem> trueReceviers;
    private boolean isGaoguan;

    public boolean isGaoguan() {
        return isGaoguan;
    }

    public void setGaoguan(boolean gaoguan) {
        isGaoguan = gaoguan;
    }

    public List<MenuItem> getTrueReceviers() {
        return trueReceviers;
    }

    public void setTrueReceviers(List<MenuItem> trueReceviers) {
        this.trueReceviers = trueReceviers;
    }

    public List<MenuItem> getReceviers() {
        return receviers;
    }

    public void setReceviers(List<MenuItem> receviers) {
        this.receviers = receviers;
    }

    public String getSendStyle() {
        return sendStyle;
    }

    public void setSendStyle(String sendStyle) {
        this.sendStyle = sendStyle;
    }

    public String getSendTime_type() {
        return sendTime_type;
    }

    public void setSendTime_type(String sendTime_type) {
        this.sendTime_type = sendTime_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSendTime_time() {
        return sendTime_time;
    }

    public void setSendTime_time(long sendTime_time) {
        this.sendTime_time = sendTime_time;
    }

    // /////////////////////////////////////////////////////
    // 提供业务扩展支持


    private int bizType;

    /**
     * Left out of default serialization; the custom writeObject and readObject persist it as JSON
     * text instead.
     */
    private transient JsonElement bizJson;


    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public JsonElement getBizJson() {
        return bizJson;
    }

    public void setBizJson(JsonElement bizJson) {
        this.bizJson = bizJson;
    }


    /**
     * Returns the string value of key, or null when bizJson is absent, is not a JSON object, or
     * lacks the key. A nested object or array value, or an explicit JSON null, makes Gson's
     * getAsString throw instead of returning null.
     */
    private String getJsonField(String key){
        if (bizJson == null || !bizJson.isJsonObject()){
            return null;
        }

        JsonObject bizObject = bizJson.getAsJsonObject();
        if (!bizObject.has(key)){
            return null;
        }

        return bizObject.get(key).getAsString();
    }

    /**
     * Only bizType 1 or 2 yields a URL: case 1 falls through to case 2, which appends the icon
     * field to the image base URL. For example, base B and icon a.png give Ba.png. Any other type
     * returns null.
     */
    public String getIconUrl(){
        String url = null;
        switch (bizType){
            case 1:
            case 2:
                String icon = getJsonField("icon");
                url = ApiUrls.getImageBaseUrl() + icon;
            default:
                break;
        }

        return url;
    }


    /**
     * Maps a missing content field to an empty string, so callers need no null check.
     */
    public String getBizContent(){
        String content = getJsonField("content");
        return content == null ? "" : content;
    }

    /**
     * Writes the default fields first, then bizJson as JSON text, or an empty string when it is
     * null. readObject must read in exactly this order.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();

        String outDate = bizJson != null ? bizJson.toString() : "";
        // writeUTF throws UTFDataFormatException when the encoded text exceeds 65535 bytes.
        out.writeUTF(outDate);
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        String json = in.readUTF();
        // Gson parses an empty string to null, so a null bizJson round-trips as null.
        bizJson = new Gson().fromJson(json, JsonElement.class);
    }


}
