/*
 * Fetches pages of news for the customer name from the intent on a background pool and posts each
 * result back to the view, collecting the pages in newsList. loadData restarts from page 0 and
 * bumps generation, so results from earlier runs are dropped. loadMore moves to the next page only
 * while no request is pending. An empty or failed page rolls page back, so the next loadMore asks
 * for it again.
 */
package com.talnodex.deprecated._customer.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.dao.News;
import com.talnodex.deprecated._customer.view.CustomerNewsView;
import com.talnodex.util.NewsFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the news about one customer, searched by the customer's name. Pages count from 0;
 * an empty page ends the list.
 */
public class CustomerNewsPresenter extends BasePresenter<CustomerNewsView> {

    private final String customerName;
    private final List<News> newsList = new ArrayList<>();
    private int page;
    private boolean loading;
    /**
     * Each loadData increments this. A callback whose captured value differs belongs to a
     * superseded load and is ignored.
     */
    private int generation;

    public CustomerNewsPresenter(CustomerNewsView view, Intent intent) {
        attachView(view);
        customerName = intent.getStringExtra("customer_name");
    }

    public void loadData() {
        generation++;
        page = 0;
        newsList.clear();
        getView().showLoading();
        loadPage();
    }

    public void loadMore() {
        // Returns early while a page is pending, so repeated scroll triggers cannot request the
        // same next page twice.
        if (loading) {
            return;
        }
        page++;
        loadPage();
    }

    private void loadPage() {
        loading = true;
        final int requested = page;
        final int gen = generation;
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                List<News> result = null;
                try {
                    // An empty customer name skips the network and is handled like an empty page.
                    result = TextUtils.isEmpty(customerName) ? null : NewsFetcher.fetchNews(customerName, requested);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<News> fetched = result;
                postIfReady(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation) {
                            return;
                        }
                        loading = false;
                        boolean hasMore = fetched != null && !fetched.isEmpty();
                        if (hasMore) {
                            newsList.addAll(fetched);
                        } else if (requested > 0) {
                            // Rolls page back. For example, if page 2 comes back empty, page
                            // returns to 1 and the next loadMore asks for page 2 again. Page 0 is
                            // never decremented.
                            page--;
                        }
                        getView().dismissLoading();
                        if (newsList.isEmpty()) {
                            getView().showEmpty();
                        } else {
                            getView().showContent();
                            // Passes a copy, so later pages added to newsList do not change the
                            // list the view already holds.
                            getView().showNews(new ArrayList<>(newsList), hasMore);
                        }
                    }
                }, false);
            }
        });
    }

    public void onNewsClicked(News news) {
        if (!TextUtils.isEmpty(news.getLink())) {
            getView().openUrl(news.getLink());
        }
    }

    public void back() {
        getView().back();
    }
}
