/*
 * Paged activity lists, either ordered by a sort type or filtered by a keyword.
 */
package com.talnodex.customer.fromcrm.data;

import com.talnodex.homepage.data.entity.ActivityItem;

import io.reactivex.Single;

import java.util.List;

public interface VipRepository {

    Single<List<ActivityItem>> queryPage(int sortType, int page, int size);

    Single<List<ActivityItem>> queryPage(String keyword, int page, int size);
}
