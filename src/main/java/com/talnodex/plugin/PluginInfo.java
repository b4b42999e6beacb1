/*
 * Holds one plugin record as a plain bean: identity, suite, display text, the two parts of the
 * page address, download and checksum data, and a seen flag. Besides the getter and setter pairs,
 * some read-only aliases map generic names onto fields: getId and getCode both return appId,
 * getCategory returns suiteId, and getType returns appType. getUrl and isPersistent derive their
 * values instead of storing them. PluginLauncher reads these values to filter by category, to
 * match page URLs against urlPre, and to find cached files by id.
 */
package com.talnodex.plugin;

import com.talnodex.plugin.config.ShareInfo;

/**
 * 插件记录：id、名称、分类和页面地址，本地保存在v40_plug_record表
 */
public class PluginInfo {

    private int appId;
    private String appName;
    private int suiteId;
    private String suiteName;
    private String icon;
    private String desc;
    private ShareInfo compaign;
    private String index;
    private int installType;
    private int appType;
    private String rpUrl;
    private int vers;
    private String urlPre;
    private String dlUrl;
    private String checksum;
    private boolean cacheFileDownload;
    private boolean hasSeen;

    /**
     * Same value as getCode and getAppId; PluginLauncher looks plugins up by this id and names
     * each plugin's cache folder after it.
     */
    public int getId() {
        return appId;
    }

    public int getCode() {
        return appId;
    }

    public String getName() {
        return appName;
    }

    public int getType() {
        return appType;
    }

    /**
     * PluginLauncher.getPlugins filters on this, so a plugin's category is its suiteId and not its
     * appType.
     */
    public int getCategory() {
        return suiteId;
    }

    /**
     * 插件页面地址：地址前缀加入口路径
     */
    public String getUrl() {
        // A null part counts as empty: urlPre "a/" with rpUrl "b.html" gives "a/b.html", urlPre
        // "a/" with rpUrl null gives "a/", and both null give "".
        return (urlPre == null ? "" : urlPre) + (rpUrl == null ? "" : rpUrl);
    }

    /**
     * 安装方式为0的插件只打开一次
     */
    public boolean isPersistent() {
        // Any nonzero installType, negative values included, counts as persistent.
        return installType != 0;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getSuiteId() {
        return suiteId;
    }

    public void setSuiteId(int suiteId) {
        this.suiteId = suiteId;
    }

    public String getSuiteName() {
        return suiteName;
    }

    public void setSuiteName(String suiteName) {
        this.suiteName = suiteName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ShareInfo getCompaign() {
        return compaign;
    }

    public void setCompaign(ShareInfo compaign) {
        this.compaign = compaign;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getInstallType() {
        return installType;
    }

    public void setInstallType(int installType) {
        this.installType = installType;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getRpUrl() {
        return rpUrl;
    }

    public void setRpUrl(String rpUrl) {
        this.rpUrl = rpUrl;
    }

    public int getVers() {
        return vers;
    }

    public void setVers(int vers) {
        this.vers = vers;
    }

    public String getUrlPre() {
        return urlPre;
    }

    public void setUrlPre(String urlPre) {
        this.urlPre = urlPre;
    }

    public String getDlUrl() {
        return dlUrl;
    }

    public void setDlUrl(String dlUrl) {
        this.dlUrl = dlUrl;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    /**
     * When this is false, PluginLauncher.interceptRequest serves nothing from local files for this
     * plugin.
     */
    public boolean isCacheFileDownload() {
        return cacheFileDownload;
    }

    public void setCacheFileDownload(boolean cacheFileDownload) {
        this.cacheFileDownload = cacheFileDownload;
    }

    public boolean isHasSeen() {
        return hasSeen;
    }

    /**
     * PluginLauncher.markUsed sets this to true and saves the record, but only when it was false.
     */
    public void setHasSeen(boolean hasSeen) {
        this.hasSeen = hasSeen;
    }
}
