/*
 * Implements VipRepository by passing both page queries to CustomerSearchSource. The sorted query
 * sends a null keyword and the keyword query sends sort type 0, so each request carries only one
 * of the two.
 */
package com.talnodex.customer.fromcrm.cache;

import com.talnodex.customer.fromcrm.cache.source.CustomerSearchSource;
import com.talnodex.customer.fromcrm.data.VipRepository;
import com.talnodex.homepage.data.entity.ActivityItem;

import io.reactivex.Single;

import java.util.List;

public class CustomerSearchCache implements VipRepository {

    private final CustomerSearchSource source;

    public CustomerSearchCache(CustomerSearchSource source) {
        this.source = source;
    }

    @Override
    public Single<List<ActivityItem>> queryPage(int sortType, int page, int size) {
        return source.query(null, sortType, page, size);
    }

    @Override
    public Single<List<ActivityItem>> queryPage(String keyword, int page, int size) {
        return source.query(keyword, 0, page, size);
    }
}
