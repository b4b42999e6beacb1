/*
 * A news item of content, link, time and title, all text and read-only, since no setters exist.
 */
package com.talnodex.dao;

public class News {

    private String content;
    private String link;
    private String time;
    private String title;

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }
}
