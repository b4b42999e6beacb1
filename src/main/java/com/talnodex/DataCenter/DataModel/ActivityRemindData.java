/*
 * A BaseData record holding an activity reminder's header, content, image URL and plugin id. The
 * class exposes setters only, and none of them checks its input.
 */
package com.talnodex.DataCenter.DataModel;

/**
 * 活动提醒：文章标题、正文、封面图和插件
 */
public class ActivityRemindData extends BaseData {

    private String header;
    private String content;
    private String imgUrl;
    private int pluginId;

    public void setHeader(String header) {
        this.header = header;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setPluginId(int pluginId) {
        this.pluginId = pluginId;
    }
}
