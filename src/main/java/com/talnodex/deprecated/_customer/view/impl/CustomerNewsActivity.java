/*
 * Shows a paged list of news items for a customer and delegates all loading and navigation
 * decisions to a CustomerNewsPresenter. The base activity's lifecycle hooks run in order: initData
 * builds the presenter and an adapter over the shared newsList, initViews wires up the layout, and
 * initListeners starts the first load. The presenter calls back through the CustomerNewsView
 * methods, which post most of their UI work to the main thread. Switching between empty and
 * content states also adds or removes an extra list footer, tracked by a flag so it is attached at
 * most once.
 */
package com.talnodex.deprecated._customer.view.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.adapter.NewsListAdapter;
import com.talnodex.application.SOSApplication;
import com.talnodex.dao.News;
import com.talnodex.deprecated._customer.presenter.CustomerNewsPresenter;
import com.talnodex.deprecated._customer.view.CustomerNewsView;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.share.view.impl.WebBrowserActivity;
import com.talnodex.user.common.LoginViewUtils;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class CustomerNewsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CustomerNewsView, LoadMoreListView.OnMoreRefreshListener {

    private Activity activity;
    private Context context;

    private TextView backButton;
    private ClassicLoadMoreListView listView;
    private NewsListAdapter adapter;
    private LinearLayout emptyLayout;
    private LinearLayout contentLayout;
    /**
     * Owned by this activity and shared with the adapter; it is only mutated in place so the
     * adapter keeps seeing the same list.
     */
    private ArrayList<News> newsList;

    private CustomerNewsPresenter presenter;
    private LoadingDialog loadingDialog;

    /**
     * True while footerView is attached to the list, so showContent and showEmpty never add or
     * remove it twice.
     */
    private boolean footerAdded;
    private TextView footerView;


    @Override
    public void initData(Bundle savedInstanceState) {
        activity = this;
        context = getApplicationContext();
        // The presenter reads its arguments from the launching intent, so it must be created
        // before initListeners calls loadData.
        presenter = new CustomerNewsPresenter(this, getIntent());
        newsList = new ArrayList<>();
        adapter = new NewsListAdapter(activity, newsList);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_customer_news_more_info);
        backButton = (TextView) findViewById(R.id.tv_back);
        backButton.setOnClickListener(this);
        emptyLayout = (LinearLayout)findViewById(R.id.ll_empty);
        contentLayout = (LinearLayout) findViewById(R.id.ll_news_content);
        listView = (ClassicLoadMoreListView) findViewById(R.id.lv_news_list);
        listView.setOnMoreRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        footerView = (TextView) LayoutInflater.from(this).inflate(R.layout.list_footer_text,
                null);
        // The footer is inflated here but attached only when content is shown, with its height
        // fixed at 40dp converted to pixels.
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)LoginViewUtils.dpToPx(SOSApplication.getAppContext(), 40.0F)));
    }

    @Override
    public void initListeners() {
        presenter.loadData();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view.getId() == R.id.tv_back) {
            // The back button goes through the presenter, which can then call back() to finish the
            // activity.
            presenter.back();
        }
    }

    @Override
    public void back() {
        this.finish();
    }

    @Override
    public void showNews(final List<News> lists, final boolean hasMore) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces the contents rather than appending, so the presenter must pass the full
                // accumulated list on each page. hasMore controls whether the list keeps offering
                // to load more.
                newsList.clear();
                newsList.addAll(lists);
                adapter.notifyDataSetChanged();
                listView.setHasMore(hasMore);
            }
        });
    }

    @Override
    public void showEmpty() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                // Detaches the extra footer and resets the flag, so a later showContent attaches
                // it again.
                if (footerAdded) {
                    footerAdded = false;
                    listView.removeFooterView(footerView);
                }
            }
        });

    }

    @Override
    public void showContent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                // 加载的底部栏
                if(!footerAdded) {
                    footerAdded = true;
                    // The load-more footer is taken off and put back after footerView so it stays
                    // last, below the text footer.
                    View loadMoreFooter = listView.getLoadMoreFooter();
                    listView.removeFooterView(loadMoreFooter);
                    listView.addFooterView(footerView);
                    listView.addFooterView(loadMoreFooter);
                }
            }
        });


    }

    @Override
    public void openUrl(String newsUrl) {
        WebBrowserActivity.start(this, newsUrl);
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onScrollIdle() {

    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        VdsAgent.onItemClick(this, adapterView, view, i, l);
        Object item = adapter.getItem(i);
        // The instanceof test also rejects null, so clicks on footers or other non-News rows are
        // ignored.
        if (item != null && item instanceof News) {
            News news = (News) item;
            presenter.onNewsClicked(news);
        }
    }

    @Override
    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    /**
     * Unlike the other view callbacks, this touches the dialog directly, so it must be called on
     * the main thread. A single dialog is reused; if it is already showing, it is dismissed and
     * shown again.
     */
    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }
}
