/*
 * Presenter for choosing info-type subscriptions. initTitle sets the screen title from a string
 * resource. submitSelection shows loading and calls dataSource.loadRecentItems on the cached
 * thread pool, with the shared callback from the base class filtering the results and showing
 * them.
 */
package com.talnodex.homepage.addsubscription;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.homepage.data.entity.SubscriptionItem;
import com.talnodex.homepage.data.source.HomePageDataSource;
import com.talnodex.mgm.R;

import java.util.List;

/**
 * description : 首页:添加信息类型订阅页面Presenter
 */

public class InfoSubscriptionPresenter extends BaseSubscriptionPresenter {

    public InfoSubscriptionPresenter(SubscriptionContract.SubscriptionView view, HomePageDataSource dataSource, List<SubscriptionItem> selectedItems) {
        super(view, dataSource,selectedItems);
    }

    @Override
    public void submitSelection() {
        getView().showLoading();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.loadRecentItems(callback);
            }
        });
    }

    @Override
    public void initTitle() {
        getView().setTitle(StringResources.getString(R.string.xuanzexinxi));
    }
}
