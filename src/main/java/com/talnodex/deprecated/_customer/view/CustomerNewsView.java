package com.talnodex.deprecated._customer.view;

import com.talnodex.dao.News;

import java.util.List;

public interface CustomerNewsView {

    void back();

    /**
     * lists is every news item loaded so far.
     */
    void showNews(List<News> lists, boolean hasMore);

    void showEmpty();

    void showContent();

    void openUrl(String newsUrl);

    void dismissLoading();

    void showLoading();
}
