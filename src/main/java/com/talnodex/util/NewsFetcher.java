/*
 * Builds the customer news URL for one page and returns the News list HttpHelper.fetchList parses
 * from it.
 */
package com.talnodex.util;

import com.talnodex.config.BaseUrls;
import com.talnodex.dao.News;
import com.talnodex.util.http.HttpHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 按关键字（客户名称）同步取一页相关新闻，在后台线程调用
 */
public class NewsFetcher {

    public static List<News> fetchNews(String keyword, int page) throws UnsupportedEncodingException {
        // UTF-8 encoding keeps spaces and non-ASCII names intact in the query; a null keyword
        // throws NullPointerException.
        String url = BaseUrls.getApiBaseUrl() + "sales/customer/news.do?keyword="
                + URLEncoder.encode(keyword, "UTF-8") + "&page=" + page;
        return HttpHelper.fetchList(url, "customer_news", News.class);
    }
}
