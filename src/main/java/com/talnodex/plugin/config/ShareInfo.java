/*
 * Share data with title, cover image, header and content; only getters are declared, so no setter
 * here fills them.
 */
package com.talnodex.plugin.config;

/**
 * 类描述：分享数据
 */
public class ShareInfo {
    //标题
    private String title;
    //封面图
    private String img;
    private String header;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getHeader() {
        return header;
    }

    public String getContent() {
        return content;
    }


}
