package com.talnodex.dao;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * A shared link as a chat message carries it in its "link" attribute (JSON).
 */
public class LinkBean {

    public String title;
    public String content;
    public String url;
    public List<String> imageUrls;

    /** The link in the JSON, or an empty link when the text is empty or not a link. */
    public static LinkBean createFromJson(String json) {
        LinkBean link = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                link = new Gson().fromJson(json, LinkBean.class);
            } catch (JsonSyntaxException e) {
                link = null;
            }
        }
        return link == null ? new LinkBean() : link;
    }
}
