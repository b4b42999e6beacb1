/*
 * Runs VIP keyword searches for BaseSearchCache, fetching pages of thirty ActivityItems from a
 * VipRepository.
 */
package com.talnodex.customer.vip.presenter;

import com.talnodex.customer.fromcrm.data.VipRepository;
import com.talnodex.fromcrm.cache.BaseSearchCache;
import com.talnodex.fromcrm.factory.CacheFactory;
import com.talnodex.fromcrm.util.RxUtils;
import com.talnodex.homepage.data.entity.ActivityItem;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class VipSearchPresenter extends BaseSearchCache<ActivityItem> {

    private VipRepository repository;

    public VipSearchPresenter() {
        super();

        repository = CacheFactory.create();
    }

    @Override
    public String getKeyword() {
        // The same constant for every search, handed to BaseSearchCache through this override.
        return "vip_search_key";
    }

    @Override
    public List<ActivityItem> loadPage(String word, int page) {
        final List<ActivityItem> result = new ArrayList<>();

        // No scheduler is applied here. The returned list holds only the items delivered before
        // subscribe returns, and it stays empty when the query fails or yields null.
        repository.queryPage(word, page, 30)
                .subscribe(new Consumer<List<ActivityItem>>() {
                    @Override
                    public void accept(List<ActivityItem> items) {
                        if (items != null) {
                            result.addAll(items);
                        }
                    }
                }, RxUtils.createErrorConsumer());

        return result;
    }

}
