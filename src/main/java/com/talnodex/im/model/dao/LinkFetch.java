/*
 * get hands fetch to a cached thread pool and passes the result string to the callback on that
 * pool thread, not on the caller's thread.
 */
package com.talnodex.im.model.dao;

import com.google.gson.Gson;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.ResultCallback;
import com.talnodex.dao.LinkBean;
import com.talnodex.log.Logger;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;

/**
 * 抓取网页的标题、描述和首图，以LinkBean的JSON交给回调；抓取失败时给"{}"
 */
public class LinkFetch {

    /**
     * Limit for the Jsoup connection and read, in milliseconds.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    public void get(final String url, final ResultCallback callback) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(fetch(url));
            }
        });
    }

    private String fetch(String url) {
        LinkBean link = new LinkBean();
        try {
            String target = url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url;
            Document document = Jsoup.connect(target).timeout(TIMEOUT_MILLIS).get();
            link.url = target;
            link.title = document.title();
            Element description = document.selectFirst("meta[name=description]");
            // A missing description gives an empty string. The image list holds at most the first
            // img that has a src, resolved to an absolute address against the page.
            link.content = description != null ? description.attr("content") : "";
            link.imageUrls = new ArrayList<>();
            Element image = document.selectFirst("img[src]");
            if (image != null) {
                link.imageUrls.add(image.absUrl("src"));
            }
        } catch (Exception e) {
            Logger.info("LinkFetch", "fetch " + url + " failed: " + e.getMessage());
            return "{}";
        }
        return new Gson().toJson(link);
    }
}
